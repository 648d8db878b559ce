/*
 * Checks that the game view's ShowBrowser with 0 starts a view intent on the market search URI
 * asserted below.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	@org.junit.Test
	public void moreGamesOpensTheStoreSearch() throws Exception {
		Test activity = Host.startGame().get();
		Host.gameView(activity).ShowBrowser(0);
		// Robolectric records started activities instead of running them; this takes the one that
		// ShowBrowser sent.
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=welberex", search.getDataString());
	}
}
