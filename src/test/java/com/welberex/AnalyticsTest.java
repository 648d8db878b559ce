/*
 * Checks that starting the Test activity opens an analytics session with the key from resources
 * and that stopping it ends the session, reading the messages logged under the FlurryAgent tag.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@org.junit.Test
	public void startOpensTheSessionWithTheKeyAndStopEndsIt() {
		ActivityController<Test> controller = Robolectric.buildActivity(Test.class).create().start();
		String key = controller.get().getString(R.string.flurryAPIKey);
		// Only create and start have run, so exactly one session message is expected.
		assertEquals(List.of("session started with key " + key), sessions());
		controller.stop();
		assertEquals(List.of("session started with key " + key, "session ended"), sessions());
	}

	private static List<String> sessions() {
		List<String> sessions = new ArrayList<String>();
		// Messages are collected in log order, so the list's order is the order of the calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			sessions.add(item.msg);
		}
		return sessions;
	}
}
