/*
 * Checks that, with no server listening, accepting the first-start download ends in the
 * connection-failed dialog and that its OK button finishes the activity.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {
	@org.junit.Test
	public void noServerShowsConnectionFailedAndItsOkQuits() throws Exception {
		final Test activity = Robolectric.buildActivity(Test.class).setup().get();
		AlertDialog failed = Host.acceptDownload();
		assertEquals(activity.getString(R.string.ConnectionFailed), shadowOf(failed).getMessage().toString());

		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the main looper time to run what the click posts before finishing is checked.
		Host.idle(20);
		assertTrue(activity.isFinishing());
	}
}
