package com.pelrovia.zge;

/**
 * One event for the audio thread. Sounds are found by their offset in the audio pack.
 */
public class AudioSystemEvent {
	public int mType;
	public int mOffset;
	public int mSize;
	/**
	 * Neither constructor sets mValue, so it starts at 0.0.
	 */
	public double mValue;

	/**
	 * Sounds are matched by offset, so offset must be the sound's position in the audio pack.
	 */
	public AudioSystemEvent(int type, int id, int offset, int size) {
		mType = type;
		mOffset = offset;
		mSize = size;
	}

	/**
	 * A command on one sound, given by its offset, or on all sounds.
	 */
	public AudioSystemEvent(int type, int offset, String name) {
		mType = type;
		mOffset = offset;
	}
}
