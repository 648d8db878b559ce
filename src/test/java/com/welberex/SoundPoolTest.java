/*
 * Starts six sounds, offset 1 with first argument 1 and offsets 2 to 6 with 0. It checks that a
 * seventh sound takes over the player of offset 2, the earliest of the 0 sounds, while the others
 * keep playing. The players' lock, read from AudioSystem by reflection, shows that the new sound
 * waits for that lock before it evicts anything.
 */
package com.welberex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.pelrovia.zge.AudioSystem;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolTest {
	@org.junit.Test
	public void aSeventhSoundTakesThePlayerOfTheOldestOneShot() throws Exception {
		final GameView view = Host.gameView(Host.startGameWithSounds(60000).get());
		view.PlaySound(1, 1, 2);
		for (int offset = 2; offset <= 6; offset++) {
			view.PlaySound(0, offset, 2);
		}
		Host.waitFor(() -> view.IsSoundPlaying(6));
		MediaPlayer oldestOneShot = Host.playerOf(2);

		// While a completion holds the players' lock, a new sound waits for it before evicting.
		ReentrantLock lock = ReflectionHelpers.getStaticField(AudioSystem.class, "mPlayersMapLock");
		lock.lock();
		view.PlaySound(0, 7, 2);
		// hasQueuedThreads turns true once the audio side blocks on the held lock, so sound 2 is
		// checked while the seventh request is stuck.
		Host.waitFor(lock::hasQueuedThreads);
		assertTrue(view.IsSoundPlaying(2));
		lock.unlock();
		Host.waitFor(() -> view.IsSoundPlaying(7));
		assertTrue(view.IsSoundPlaying(1));
		assertFalse(view.IsSoundPlaying(2));
		for (int offset = 3; offset <= 6; offset++) {
			assertTrue(view.IsSoundPlaying(offset));
		}
		assertSame(oldestOneShot, Host.playerOf(7));
	}
}
