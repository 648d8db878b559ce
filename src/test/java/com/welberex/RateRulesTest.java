/*
 * Covers the rating prompt's answers and the stored rated flag. The neutral button leaves the flag
 * false, so the prompt appears again. The negative button sets the flag, after which no new dialog
 * appears. A null profile neither reads as rated nor writes a preference.
 */
package com.welberex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateRulesTest {
	@org.junit.Test
	public void laterAsksAgainAndNoNeverAgain() throws Exception {
		Test activity = Host.startGame().get();
		GameView view = Host.gameView(activity);
		view.ShowToRatingRequest();
		Host.idle(10);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle(10);
		// With a default of true, only a stored false passes, so the neutral answer must write the
		// key rather than leave it unset.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Playeris_rated", true));

		view.ShowToRatingRequest();
		Host.idle(10);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(10);
		// Here the default is false, so only a stored true passes.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Playeris_rated", false));

		view.ShowToRatingRequest();
		Host.idle(10);
		// No new dialog was created, so the latest one is still the second.
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@org.junit.Test
	public void aNullProfileReadsAsNotRatedAndStoresNothing() {
		Context context = RuntimeEnvironment.getApplication();
		ProfileManager.setIsRated(null, context, true);
		assertFalse(ProfileManager.getIsRated(null, context));
		// The empty preference file shows that the call with a null profile wrote no key at all.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
	}
}
