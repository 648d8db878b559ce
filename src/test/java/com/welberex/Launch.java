package com.welberex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, left out of the test run: Robolectric plays Android, which makes GameApp, then
 * creates, starts and resumes Test; the main looper runs and the first screen is printed.
 * Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@org.junit.Test
	public void start() {
		// No packs are placed here, so no postCreate; the idle lets the posted work show the
		// prompt.
		Robolectric.buildActivity(Test.class).create().start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric's storage is new each run, so this is always a first start: the download prompt.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		System.out.println("[" + shadowOf(dialog).getTitle() + "]\n" + shadowOf(dialog).getMessage()
				+ "\n  (" + button.getText() + ")");
		// Ends GameApp's AudioSystem, which its onCreate made at the start of this run.
		GameApp.getAudioSystem().shutdown();
	}
}
