/*
 * Plays one sound and sends command events by its offset: 3 pauses its player, 4 resumes it and 2
 * stops it. After the stop the sound is gone, and its player is idle and back among the free
 * players.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.pelrovia.zge.AudioSystem;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundStopTest {
	@org.junit.Test
	public void commandsFindTheSoundByItsOffset() throws Exception {
		final GameView view = Host.gameView(Host.startGameWithSounds(60000).get());
		view.PlaySound(0, 7, 2);
		Host.waitFor(() -> view.IsSoundPlaying(7));
		final MediaPlayer player = Host.playerOf(7);

		AudioSystem.postCommandEvent(3, 7);
		Host.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED);
		AudioSystem.postCommandEvent(4, 7);
		Host.waitFor(() -> player.isPlaying());

		AudioSystem.postCommandEvent(2, 7);
		Host.waitFor(() -> !view.IsSoundPlaying(7));
		// IDLE means the player was reset, not only stopped, before it went back to the free list.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		assertTrue(Host.freePlayers().contains(player));
	}
}
