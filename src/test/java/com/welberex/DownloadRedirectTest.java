/*
 * Runs a local HTTP server on the first pack URL's port that answers every request with a 302 to
 * the same URL over https. It then checks that the download fails with the connection-failed
 * dialog and never reaches the logo screen.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.welberex.gourmania.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class DownloadRedirectTest {
	@org.junit.Test
	public void aRedirectThatIsNotFollowedFailsTheDownload() throws Exception {
		String firstUrl = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.urls)[0];
		// Binding the port of the first configured URL makes the app's first request land on this
		// server.
		HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(firstUrl).getPort()), 0);
		// A redirect to another protocol, which the connection does not follow itself.
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Location", firstUrl.replace("http:", "https:"));
			// A length of -1 sends no body, so the client sees only the status and the Location
			// header.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		try {
			final Test activity = Robolectric.buildActivity(Test.class).setup().get();
			AlertDialog failed = Host.acceptDownload();
			assertEquals(activity.getString(R.string.ConnectionFailed), shadowOf(failed).getMessage().toString());
			// The logo layout is absent, so the app did not get past the failed download.
			assertNull(activity.findViewById(R.id.LogoLayoutInMain));
		} finally {
			// Stopping in finally frees the port even when an assertion fails, so later tests can
			// bind it.
			server.stop(0);
		}
	}
}
