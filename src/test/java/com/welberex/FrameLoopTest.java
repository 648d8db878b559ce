/*
 * Drives the GL renderer by hand on a started game. It checks that the first frame calls nothing
 * native and that the second calls nativeInit with the folders and three pack descriptors, then
 * nativeResize. It also checks that keys, the touch and the text edit reach the engine only on the
 * next frame, keys first, then the touch, then the text. The engine's calls are read from the log
 * file that ENGINE_LOG names.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {
	@org.junit.Test
	public void framesInitTheEngineThenDeliverKeysTouchesAndText() throws Exception {
		Test activity = Host.startGame().get();
		Host.clearEngineLog();
		GameView view = Host.gameView(activity);
		assertNotNull(view);
		// The touch in startGame skipped the logos, so the game view is already in place.
		assertEquals(View.GONE, activity.findViewById(R.id.LogoLayoutInMain).getVisibility());

		// The GL thread's part: the surface's size, then frames.
		GameRenderer renderer = new GameRenderer(view);
		// A 470 by 320 surface; the nativeResize line below pairs it with the platform's 480x320.
		renderer.onSurfaceChanged(null, 470, 320);
		renderer.onDrawFrame(null);
		// The first frame calls no native method; init comes on the second.
		assertEquals("", Host.engineLog());
		renderer.onDrawFrame(null);
		String user = activity.getFilesDir() + "/Gourmania/user";
		assertTrue(new File(user).isDirectory());
		String pack = "offset=0 length=4";
		// Each pack holds the four bytes that startGame wrote, so every descriptor covers offset 0
		// and length 4; the fd numbers vary, so \d+ matches any.
		assertTrue(Host.engineLog(), Host.engineLog().matches("nativeInit\\(en, " + activity.getFilesDir() + "/Gourmania, " + user
				+ ", data\\[fd=\\d+ " + pack + "\\], localization\\[fd=\\d+ " + pack + "\\], audio\\[fd=\\d+ " + pack + "\\], 0\\)\n"
				+ "nativeResize\\(470, 320, 480, 320\\)\n"));
		// The packs' descriptors stay open for the engine: a collection finalizes none of those that init opened.
		System.gc();
		System.runFinalization();
		// A descriptor finalized without being closed leaves a warning whose stack trace shows
		// where it was opened, and none may point into initOpenGL.
		for (Throwable leak : ReflectionHelpers.<Set<Throwable>>getStaticField(ShadowCloseGuard.class, "warnedThrowables")) {
			assertFalse(Log.getStackTraceString(leak).contains("initOpenGL"));
		}

		Host.clearEngineLog();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The home key press does not appear in the engine log expected below.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		view.showEditText();
		// Lets the posted work of showEditText run so that the field and the soft keyboard are
		// visible.
		Host.idle(10);
		EditText edit = activity.findViewById(R.id.EditText);
		assertEquals(View.VISIBLE, edit.getVisibility());
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		edit.setText("Ann");
		// Two edits before a frame reach the engine as one nativeOnTextEdited with the last text,
		// Anna.
		edit.setText("Anna");
		// Nothing reaches the engine until a frame runs.
		assertEquals("", Host.engineLog());

		renderer.onDrawFrame(null);
		// The keys come first, in arrival order, then the touch, then the text, even though the
		// touch arrived first.
		assertEquals("nativeOnKeyEvent(0, 4, 0)\nnativeOnKeyEvent(1, 4, 0)\nnativeOnTouchEvent(0, 10.0, 20.0)\n"
				+ "nativeOnTextEdited(Anna)\n", Host.engineLog());

		view.hideEditText();
		Host.idle(10);
		assertEquals(View.GONE, edit.getVisibility());
	}
}
