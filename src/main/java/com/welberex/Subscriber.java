/*
 * Shows a newsletter form inside a given layout, checks the email on the device, then posts the
 * game name, name and email as a form on a background thread. On success the form gives way to a
 * thank-you panel, and on failure an error dialog shows. showView resets and raises the panel and
 * tells the listener, and the back and thank buttons both close it through hideView. The request's
 * outcome returns through a Handler made with the object, so the constructor must run on a thread
 * with a looper, normally the main one.
 */
package com.welberex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welberex.gourmania.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The newsletter form: name and email, sent to the newsletter service, then a thank-you.
 */
public class Subscriber {
	public interface SubscriberListener {
		void OnSubscriberShow();
		void OnSubscriberHide();
	}

	private final String mGameName;
	private final Activity mActivity;
	private final ViewGroup mLayout;
	private final View mSubscribeLayout;
	private final View mThankLayout;
	private final EditText mNameEdit;
	private final EditText mEmailEdit;
	/**
	 * Bound to the constructing thread's looper; the worker thread posts the request's outcome
	 * here, so the dialog and panels are changed on that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Optional; while null, showing and hiding notify no one.
	 */
	private SubscriberListener mListener = null;

	public Subscriber(String gameName, Activity activity, ViewGroup layout) {
		mGameName = gameName;
		mActivity = activity;
		mLayout = layout;

		// Inflation attaches the form to layout, so the ids below are looked up inside it; the
		// whole layout stays hidden until showView.
		activity.getLayoutInflater().inflate(R.layout.welberex_subscriber_layout, layout);
		mLayout.setVisibility(View.GONE);

		mSubscribeLayout = layout.findViewById(R.id.welberex_subscriber_SubscribeLayout);
		mThankLayout = layout.findViewById(R.id.welberex_subscriber_ThankLayout);
		mNameEdit = layout.findViewById(R.id.welberex_subscriber_NameEditText);
		mEmailEdit = layout.findViewById(R.id.welberex_subscriber_EmailEditText);

		// One listener serves the back and thank buttons, because both close the panel the same
		// way.
		View.OnClickListener hideListener = new View.OnClickListener() {
			public void onClick(View v) {
				hideView();
			}
		};
		layout.findViewById(R.id.welberex_subscriber_BackButton).setOnClickListener(hideListener);
		layout.findViewById(R.id.welberex_subscriber_ThankButton).setOnClickListener(hideListener);
		layout.findViewById(R.id.welberex_subscriber_SubscribeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subscribe();
			}
		});
	}

	public void setSubscriberListener(SubscriberListener listener) {
		mListener = listener;
	}

	public void showView() {
		// Each opening starts with empty fields and the form rather than the thank-you panel, even
		// after an earlier success.
		mNameEdit.setText("");
		mEmailEdit.setText("");
		mSubscribeLayout.setVisibility(View.VISIBLE);
		mThankLayout.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		// Raises the panel above its siblings in the parent so that it covers whatever was drawn
		// over it before.
		mLayout.bringToFront();

		if (mListener != null) {
			mListener.OnSubscriberShow();
		}
	}

	private void hideView() {
		mLayout.setVisibility(View.GONE);

		if (mListener != null) {
			mListener.OnSubscriberHide();
		}
	}

	private void subscribe() {
		final String name = mNameEdit.getText().toString();
		final String email = mEmailEdit.getText().toString();

		// A malformed address such as abc only shows an error: nothing is sent and no wait dialog
		// opens.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showError(R.string.welberex_subscriber_invalid_email_text);
			return;
		}

		// Indeterminate and shown before the thread starts; the posted runnable dismisses it
		// whatever the outcome.
		final ProgressDialog waitDialog = ProgressDialog.show(mActivity, null,
				mActivity.getString(R.string.welberex_subscriber_wait), true);

		// sendSubscription blocks until the server answers, so it runs off the main thread; a
		// failure reaches the UI only as a false result.
		new Thread(new Runnable() {
			public void run() {
				final boolean sent = sendSubscription(name, email);

				mHandler.post(new Runnable() {
					public void run() {
						waitDialog.dismiss();
						if (sent) {
							mSubscribeLayout.setVisibility(View.GONE);
							mThankLayout.setVisibility(View.VISIBLE);
						} else {
							showError(R.string.welberex_subscriber_request_failed);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Returns true only for a 2xx status; any IOException, including a malformed URL or an
	 * unreachable host, gives false.
	 */
	private boolean sendSubscription(String name, String email) {
		try {
			String form = "game=" + URLEncoder.encode(mGameName, "UTF-8")
					+ "&name=" + URLEncoder.encode(name, "UTF-8")
					+ "&email=" + URLEncoder.encode(email, "UTF-8");
			URL url = new URL(mActivity.getString(R.string.welberex_subscriber_url));

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// The body is written before the status is asked for; getResponseCode then blocks
			// until the server answers.
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();

			int statuscode = connection.getResponseCode();
			connection.disconnect();
			Log.i("Test", "subscription answered " + statuscode);

			// Redirects and error statuses both fall outside 200 to 299 and count as failure.
			return statuscode >= 200 && statuscode < 300;
		} catch (IOException e) {
			Log.w("Test", "subscription failed: " + e);
			return false;
		}
	}

	/**
	 * Builds a one-button dialog with the shared error title; msgId chooses the message, and OK
	 * only dismisses it.
	 */
	private void showError(int msgId) {
		AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		alertDialog.setTitle(R.string.welberex_subscriber_error_title);
		alertDialog.setMessage(mActivity.getString(msgId));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getString(R.string.welberex_subscriber_ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
