/*
 * Takes a started game through pause and resume and reads the engine call log. Pause and resume
 * reach the engine at once, while init and resize are called again only on a frame drawn after
 * resume.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {
	@org.junit.Test
	public void pauseReachesTheEngineAndTheFrameAfterResumeInitsAgain() throws Exception {
		ActivityController<Test> controller = Host.startGame();
		GameRenderer renderer = new GameRenderer(Host.gameView(controller.get()));
		renderer.onSurfaceChanged(null, 470, 320);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// Clearing drops whatever the setup frames logged, so the assertions see only the calls
		// made from the pause onward.
		Host.clearEngineLog();

		controller.pause();
		assertEquals("nativeOnPause()\n", Host.engineLog());
		controller.resume();
		// This first frame after resume adds nothing to the log; init and resize appear only with
		// the next frame.
		renderer.onDrawFrame(null);
		assertEquals("nativeOnPause()\nnativeOnResume()\n", Host.engineLog());
		renderer.onDrawFrame(null);
		String log = Host.engineLog();
		// The pattern fixes the language as en, leaves the rest of the init arguments open, and
		// expects the 470x320 surface size followed by 480x320.
		assertTrue(log, log.matches("nativeOnPause\\(\\)\nnativeOnResume\\(\\)\nnativeInit\\(en, .*\\)\nnativeResize\\(470, 320, 480, 320\\)\n"));
	}
}
