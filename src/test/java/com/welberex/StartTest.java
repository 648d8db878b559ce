/*
 * Checks a first start of the activity: the application is a GameApp with a running audio thread,
 * and the data folder exists. The dialog shown carries the expected title and the resource message
 * asking for a download.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@org.junit.Test
	public void firstStartMakesTheAppThenShowsTheDownloadPrompt() {
		Robolectric.buildActivity(Test.class).setup();

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
		assertTrue(GameApp.getAudioSystem().isAlive());
		assertTrue(Host.dataFolder().isDirectory());
		// getLatestDialog is cast to AlertDialog, so the test fails with a cast error if the last
		// dialog shown is of another kind.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Gourmania", shadowOf(prompt).getTitle().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(com.welberex.gourmania.R.string.NeedToDownloadMsg),
				shadowOf(prompt).getMessage().toString());
	}
}
