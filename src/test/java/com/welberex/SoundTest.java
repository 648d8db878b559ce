/*
 * Starts sounds of one second, offset 1 with first argument 0 and offset 2 with 1. The volume set
 * on offset 2 reaches its player. After a second and a half, offset 1 has ended and its player is
 * free, while offset 2 still plays.
 */
package com.welberex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@org.junit.Test
	public void oneShotIsFreedAtItsEndAndTheLoopedSoundPlaysOn() throws Exception {
		final GameView view = Host.gameView(Host.startGameWithSounds(1000).get());

		view.PlaySound(0, 1, 2);
		view.PlaySound(1, 2, 2);
		Host.waitFor(() -> view.IsSoundPlaying(1) && view.IsSoundPlaying(2));
		MediaPlayer once = Host.playerOf(1);
		final MediaPlayer looped = Host.playerOf(2);
		assertTrue(once.isPlaying());
		assertTrue(looped.isPlaying());

		view.SetSoundVolume(2, 0.5);
		Host.waitFor(() -> shadowOf(looped).getLeftVolume() == 0.5f);

		// 1500 ms is past the 1000 ms length given at start, so a sound that does not repeat has
		// finished by now.
		Host.idle(1500);
		assertFalse(view.IsSoundPlaying(1));
		assertTrue(Host.freePlayers().contains(once));
		assertTrue(view.IsSoundPlaying(2));
		assertTrue(looped.isPlaying());
	}
}
