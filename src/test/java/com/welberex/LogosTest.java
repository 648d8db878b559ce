/*
 * Builds Test with packs in place and checks the logo sequence. At create the first logo shows and
 * there is no game view. After start and one idle the clock has moved at least 8 seconds and the
 * last logo has faded and gone. The loading screen, its progress bar, the game view and the
 * keep-screen-on flag are then in place.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogosTest {
	@org.junit.Test
	public void logosFadeInAndOutThenTheLoadingScreenAndTheGameView() throws Exception {
		Host.placePacks("pack".getBytes(), "data.pack", "localization.pack", "dataAudio.pack");
		ActivityController<Test> controller = Robolectric.buildActivity(Test.class).create();
		Test activity = controller.get();
		View logos = activity.findViewById(R.id.LogoLayoutInMain);
		assertEquals(R.drawable.logo_welberex, shadowOf(logos.getBackground()).getCreatedFromResId());
		// The game view is not made at create; it appears only after the logos.
		assertNull(Host.gameView(activity));

		// Robolectric's frames move the clock on: one idle plays every fade to its end.
		long start = SystemClock.uptimeMillis();
		controller.start().resume().visible();
		Host.idle(10);
		// At least 8000 ms of fades ran within the single idle.
		assertTrue(SystemClock.uptimeMillis() - start >= 8000);
		assertEquals(R.drawable.logo_fridays, shadowOf(logos.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, logos.getVisibility());
		View loading = activity.findViewById(R.id.BlackBackground);
		assertEquals(R.drawable.load_game, shadowOf(loading.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LogoProgressBarInMain).getVisibility());
		assertNotNull(Host.gameView(activity));
		// Masking keeps only the keep-screen-on bit, so other window flags do not affect the
		// check.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
