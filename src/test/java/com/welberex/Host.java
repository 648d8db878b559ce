package com.welberex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.pelrovia.zge.AudioSystem;
import com.welberex.gourmania.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Queue;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: the data folder, the stand-in server, the main looper and the
 * engine stand-in's log (the file that ENGINE_LOG names).
 */
final class Host {
	/** The data folder of the platform that Robolectric's 320x470 display picks. */
	static File dataFolder() {
		// Robolectric's storage is new each run, so this folder starts out empty.
		return new File(Environment.getExternalStorageDirectory(),
				"android/data/com.welberex.gourmania/Gourmania/data/480x320");
	}

	/**
	 * Every name gets the same content, and an existing file is overwritten.
	 */
	static void placePacks(byte[] content, String... names) throws IOException {
		dataFolder().mkdirs();
		for (String name : names) {
			Files.write(new File(dataFolder(), name).toPath(), content);
		}
	}

	/**
	 * Starts Test with the platform's English packs in place; a touch skips the logos before
	 * Robolectric's frames play them out.
	 */
	static ActivityController<Test> startGame() throws IOException {
		// Each pack holds the 4 bytes "pack", which FrameLoopTest expects as length=4.
		placePacks("pack".getBytes(), "data.pack", "localization.pack", "dataAudio.pack");
		ActivityController<Test> controller = Robolectric.buildActivity(Test.class).create();
		controller.get().findViewById(R.id.LogoLayoutInMain).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// postCreate gets null because there is no saved state to restore.
		return controller.start().postCreate(null).resume().visible();
	}

	/** Starts the game with sounds that last this long, as a device's decoder would know them. */
	static ActivityController<Test> startGameWithSounds(int durationMillis) throws IOException {
		// Every source gets this duration; the 0 lets prepare finish with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
		return startGame();
	}

	/** Starts the game, whose engine then opens the newsletter form. */
	static Test openNewsletter() throws IOException {
		Test activity = startGame().get();
		gameView(activity).OpenEmailApp();
		idle(10);
		return activity;
	}

	static GameView gameView(Test activity) {
		// The game view is found by id 777; this returns null until it is added.
		return activity.findViewById(777);
	}

	/** The player that AudioSystem gave the sound at this offset, or null. */
	static MediaPlayer playerOf(int offset) {
		// Reads private fields by name, so renaming mAudioEvents, file_offset or mplayer breaks
		// this only when it runs. toArray takes a copy, so the audio thread can change the list
		// during the loop.
		Vector<?> sounds = ReflectionHelpers.getStaticField(AudioSystem.class, "mAudioEvents");
		for (Object sound : sounds.toArray()) {
			if (ReflectionHelpers.<Integer>getField(sound, "file_offset") == offset) {
				return ReflectionHelpers.getField(sound, "mplayer");
			}
		}
		return null;
	}

	static Queue<MediaPlayer> freePlayers() {
		return ReflectionHelpers.getStaticField(AudioSystem.class, "mFreePlayersQueue");
	}

	/** Starts stubs/server on the port that the urls setting names, and waits until it serves. */
	static Process startServer(File subscribers) throws IOException {
		String firstUrl = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.urls)[0];
		// Runs the server's source file with this JVM; its arguments are the port and the file it
		// writes subscribers to.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PackServer.java",
				String.valueOf(URI.create(firstUrl).getPort()), subscribers.getPath()).redirectErrorStream(true).start();
		// Blocks until the server's first output line; errors are merged in, so a server that
		// fails to start unblocks this too.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return server;
	}

	/** Accepts the download prompt of a first start and waits for the dialog that follows it. */
	static AlertDialog acceptDownload() throws InterruptedException {
		final AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Compares by identity: it waits until some other dialog becomes the latest.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != prompt);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Lets time pass on the main looper: its frames and the work due by then run. */
	static void idle(long millis) {
		// Runs every task due within this much looper time and moves the clock forward by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms looper time plus 20 ms real sleep, about 10 s of wall time,
		// before the assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void clearEngineLog() {
		// ENGINE_LOG must be set; a null path throws here.
		new File(System.getenv("ENGINE_LOG")).delete();
	}

	static String engineLog() throws IOException {
		File log = new File(System.getenv("ENGINE_LOG"));
		// A missing file reads as an empty log.
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}
}
