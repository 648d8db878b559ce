/*
 * Holds one key event's action code, key code and Unicode character as plain public fields.
 */
package com.welberex;

public class KeyEventData {
	public int ActionCode;
	public int KeyCode;
	public int UniChar;

	public KeyEventData(int actionCode, int keyCode, int uniChar) {
		ActionCode = actionCode;
		KeyCode = keyCode;
		UniChar = uniChar;
	}
}
