/*
 * Takes a started game through pause, stop and destroy, and checks that the audio thread ends and
 * that the engine sees a pause followed by a shutdown.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrovia.zge.AudioSystem;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	@org.junit.Test
	public void destroyEndsTheAudioThreadAndShutsTheEngineDown() throws Exception {
		ActivityController<Test> controller = Host.startGame();
		AudioSystem audio = GameApp.getAudioSystem();
		assertTrue(audio.isAlive());
		Host.clearEngineLog();

		controller.pause().stop().destroy();
		// The join waits at most five seconds, so if the thread keeps running the next assertion
		// fails instead of the test hanging.
		audio.join(5000);
		assertFalse(audio.isAlive());
		assertEquals("nativeOnPause()\nnativeShutdown()\n", Host.engineLog());
	}
}
