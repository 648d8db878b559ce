/*
 * Shows the rating prompt on a started game and checks its title and message against the string
 * resources. It then presses the positive button and checks that the rated flag is stored and that
 * a view intent opens the rate page.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
	@org.junit.Test
	public void yesRemembersTheProfileAndOpensTheRatePage() throws Exception {
		Test activity = Host.startGame().get();
		Host.gameView(activity).ShowToRatingRequest();
		Host.idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_me_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.rate_me_text), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(10);
		// The default of false means this passes only if the click stored true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Playeris_rated", false));
		// getNextStartedActivity returns the intent that the click launched; its action and the
		// link it carries are checked next.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://bit.ly/Gourmania-Android-Rate", rate.getDataString());
	}
}
