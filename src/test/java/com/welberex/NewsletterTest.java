/*
 * Opens the newsletter form with the pack server running, fills in a name and a valid email, and
 * subscribes. It checks that a wait dialog shows while the request runs and that the thank-you
 * panel then replaces the form with the dialog gone. The server must have recorded one
 * tab-separated line of game, name and email. The thank button then closes the form and the game
 * layout shows again.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.welberex.gourmania.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@org.junit.Test
	public void aGoodSubscriptionIsSentAndThanked() throws Exception {
		File subscribers = new File(mTemp.getRoot(), "subscribers.txt");
		Process server = Host.startServer(subscribers);
		try {
			final Test activity = Host.openNewsletter();
			// While the form is open, the game layout and the loading background are hidden.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.NewsletterLayout).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.GameLayout).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.BlackBackground).getVisibility());

			((EditText) activity.findViewById(R.id.welberex_subscriber_NameEditText)).setText("Ann");
			((EditText) activity.findViewById(R.id.welberex_subscriber_EmailEditText)).setText("ann@example.com");
			activity.findViewById(R.id.welberex_subscriber_SubscribeButton).performClick();
			// The click shows the wait dialog at once, before the request finishes.
			ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			assertEquals(activity.getString(R.string.welberex_subscriber_wait), shadowOf(wait).getMessage().toString());

			// The thank-you panel appears only after the worker's result is posted to the main
			// looper, which waitFor runs.
			Host.waitFor(() -> activity.findViewById(R.id.welberex_subscriber_ThankLayout).getVisibility() == View.VISIBLE);
			assertFalse(wait.isShowing());
			assertEquals(View.GONE, activity.findViewById(R.id.welberex_subscriber_SubscribeLayout).getVisibility());
			// One line per subscription: game, name and email separated by tabs and ended by a
			// newline.
			assertEquals("Gourmania\tAnn\tann@example.com\n", new String(Files.readAllBytes(subscribers.toPath())));

			activity.findViewById(R.id.welberex_subscriber_ThankButton).performClick();
			assertEquals(View.GONE, activity.findViewById(R.id.NewsletterLayout).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.GameLayout).getVisibility());
		} finally {
			server.destroy();
		}
	}
}
