/*
 * Holds one touch event's action code and its X and Y position.
 */
package com.welberex;

public class TouchEventData {
	public int ActionCode;
	public float X;
	public float Y;

	public TouchEventData(int actionCode, float x, float y) {
		ActionCode = actionCode;
		X = x;
		Y = y;
	}
}
