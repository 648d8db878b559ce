/*
 * Checks that a progress value shows the loading screen with the bar in percent and that stopping
 * the logos reveals the game layout and hides loading and logos. It also checks that a later
 * progress value hides the game again behind the loading screen.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@org.junit.Test
	public void progressShowsTheLoadingScreenAndStopLogosTheGame() throws Exception {
		Test activity = Host.startGame().get();
		GameView view = Host.gameView(activity);
		ProgressBar bar = activity.findViewById(R.id.LogoProgressBarInMain);
		View loading = activity.findViewById(R.id.BlackBackground);
		View game = activity.findViewById(R.id.GameLayout);

		// 0.5 reaches the bar as 50, that is, the value times 100.
		view.SetProgressValue(0.5);
		// The view's updates are posted to the main looper and run during this idle.
		Host.idle(10);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(50, bar.getProgress());

		view.StopLogos(true);
		Host.idle(10);
		assertEquals(View.VISIBLE, game.getVisibility());
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LogoLayoutInMain).getVisibility());

		// A later load brings the loading screen back over the game.
		view.SetProgressValue(0.25);
		Host.idle(10);
		assertEquals(View.GONE, game.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		// This is the same load_game picture as the first loading screen.
		assertEquals(R.drawable.load_game, shadowOf(loading.getBackground()).getCreatedFromResId());
		assertEquals(25, bar.getProgress());
	}
}
