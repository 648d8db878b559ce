/*
 * Starts the pack server from stubs/server, accepts the first-start download and waits until the
 * logo layout appears. It then checks that the three packs for the 480x320 platform were saved
 * byte for byte with nothing else in the folder. It also checks that the progress display ended on
 * the audio pack with the bar full, and that the activity is still running.
 */
package com.welberex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welberex.gourmania.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@org.junit.Test
	public void firstStartDownloadsThePlatformsPacksThenShowsTheLogos() throws Exception {
		// While paused, Robolectric's frames do not move the clock on by themselves, so the logos
		// are not played out before the checks.
		ShadowChoreographer.setPaused(true);
		// The temporary file would only receive newsletter entries; this test needs the server for
		// its packs.
		Process server = Host.startServer(mTemp.newFile());
		try {
			final Test activity = Robolectric.buildActivity(Test.class).setup().get();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle(20);
			TextView progressTxt = activity.findViewById(R.id.progressTxt);
			ProgressBar progressBar = activity.findViewById(R.id.progressBar1);
			assertNotNull(progressBar);

			// The download finishes on other threads, and the logo layout appearing marks its end.
			Host.waitFor(() -> activity.findViewById(R.id.LogoLayoutInMain) != null);

			for (String pack : new String[] { "480x320/data.pack", "480x320/localization.pack", "dataAudio.pack" }) {
				// Packs are saved under their file name alone, so 480x320/data.pack ends up as
				// data.pack in the data folder.
				File saved = new File(Host.dataFolder(), new File(pack).getName());
				assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/packs", pack)), Files.readAllBytes(saved.toPath()));
			}
			assertEquals(3, Host.dataFolder().list().length);
			// The label keeps the last pack's name after the download ends, and the bar stands at
			// its maximum.
			assertEquals("downloading dataAudio.pack", progressTxt.getText().toString());
			assertEquals(progressBar.getMax(), progressBar.getProgress());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.LogoLayoutInMain).getVisibility());
			assertFalse(activity.isFinishing());
		} finally {
			server.destroy();
		}
	}
}
