/*
 * Opens the newsletter form with the pack server running and checks both error paths. A malformed
 * email shows the invalid-email dialog and writes nothing to the subscribers file. A valid one
 * sent after the server is gone ends in the request-failed dialog. The back button then closes the
 * form and shows the game layout again.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.welberex.gourmania.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NewsletterErrorsTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@org.junit.Test
	public void aBadEmailIsNotSentAndAFailedRequestIsSaid() throws Exception {
		File subscribers = new File(mTemp.getRoot(), "subscribers.txt");
		Process server = Host.startServer(subscribers);
		try {
			final Test activity = Host.openNewsletter();
			EditText email = activity.findViewById(R.id.welberex_subscriber_EmailEditText);

			email.setText("abc");
			activity.findViewById(R.id.welberex_subscriber_SubscribeButton).performClick();
			AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.welberex_subscriber_error_title), shadowOf(error).getTitle().toString());
			assertEquals(activity.getString(R.string.welberex_subscriber_invalid_email_text), shadowOf(error).getMessage().toString());
			// Waits in case a request went out anyway; the subscribers file would then exist.
			Thread.sleep(500);
			assertFalse(subscribers.exists());

			// The server is stopped and its exit awaited, so the next request finds nothing
			// listening on the port.
			server.destroy();
			server.waitFor();
			email.setText("ann@example.com");
			activity.findViewById(R.id.welberex_subscriber_SubscribeButton).performClick();
			// The failure comes back from the worker thread through the main looper, so the looper
			// is run until the dialog shows.
			Host.waitFor(() -> activity.getString(R.string.welberex_subscriber_request_failed).equals(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

			activity.findViewById(R.id.welberex_subscriber_BackButton).performClick();
			// Back closes the form, and the game layout is shown again.
			assertEquals(View.GONE, activity.findViewById(R.id.NewsletterLayout).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.GameLayout).getVisibility());
		} finally {
			server.destroy();
		}
	}
}
