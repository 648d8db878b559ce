package com.welberex;

import android.app.Application;

import com.pelrovia.zge.AudioSystem;

/**
 * The application: it makes the one AudioSystem that the activity and the game view share.
 */
public class GameApp extends Application {
	private static AudioSystem mAudioSystem = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Made once per process here, so getAudioSystem returns null until onCreate has run.
		mAudioSystem = new AudioSystem(this);
	}

	public static AudioSystem getAudioSystem() {
		return mAudioSystem;
	}
}
