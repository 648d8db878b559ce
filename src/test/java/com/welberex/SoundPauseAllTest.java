/*
 * Starts sound 7 and pauses the activity, then checks three things: the sound's player pauses, a
 * sound requested while paused never starts, and the first player plays again after resume.
 */
package com.welberex;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPauseAllTest {
	@org.junit.Test
	public void pausedActivityDropsSoundEventsUntilResume() throws Exception {
		ActivityController<Test> controller = Host.startGameWithSounds(60000);
		final GameView view = Host.gameView(controller.get());
		view.PlaySound(1, 7, 2);
		Host.waitFor(() -> view.IsSoundPlaying(7));
		final MediaPlayer player = Host.playerOf(7);

		controller.pause();
		Host.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED);
		// Sound 9 is requested while paused. It is checked only once player 7 plays again, which
		// gives a dropped request time to show.
		view.PlaySound(0, 9, 2);
		controller.resume();
		Host.waitFor(() -> player.isPlaying());
		assertFalse(view.IsSoundPlaying(9));
	}
}
