/*
 * Android activity that chooses a screen-resolution tier, downloads any missing per-resolution and
 * per-language data files to external storage, then fades two logos before creating the GameView
 * and handing it to the audio system. onCreate sets the static tier and the data folder. It then
 * either asks to download (preDownload, runDownload on a worker thread, afterDownload) or goes
 * straight to LoadGame. The download thread posts progress and results to the main thread through
 * mHandler. The public show and hide methods send message codes to mViewCommandHandler, so the
 * view changes they trigger run on the main thread.
 */
package com.welberex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welberex.gourmania.R;
import com.pelrovia.zge.AudioSystem;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;

public class Test extends Activity implements TextWatcher, Subscriber.SubscriberListener {
	/**
	 * Chunk size for the download's buffered streams and for each read.
	 */
	static final int BUFFER_SIZE = 8192;
	
	/**
	 * Each entry holds one tier's width and height. The array is static, so it is filled once per
	 * process and shared by every instance of this activity.
	 */
	public final static Point mResolutions[] = new Point[4];
	/**
	 * Index into mResolutions chosen in onCreate. It also picks the "WIDTHxHEIGHT" folder name
	 * used for data paths.
	 */
	public static int mPlatformType;
	
	private ViewGroup mGameLayout = null;
	private ViewGroup mLogoLoading = null;
	private ViewGroup mBlackBackground = null;
	private ProgressBar mProgressBar = null;
	private GameView mGameView = null;
	private EditText mTextEdit = null;
	private EditText mTextEdit2 = null;

	private String mResolution = null;
	/**
	 * Set in onCreate. Every destination path is this folder plus a bare file name, so it ends
	 * with a slash.
	 */
	private String mAppPathOnSDCard = null;
	private String mDataFolder = null;	
	/**
	 * Created while the activity is built on the main thread, so runnables posted here from the
	 * download thread run on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set when the logo screen is touched, so the game starts only once even if the fade-out later
	 * finishes.
	 */
	private boolean mSkipLogo = false;
	private int mResLogoWelberex = 0;
	private int mResLogoFridays = 0;
	private int mResLoadingScreen = 0;

	protected static final int EDIT_SHOW = 0;
	protected static final int EDIT_HIDE = 1;
	protected static final int URL_MORE_GAMES = 0;
	protected static final int URL_RATE_ME = 2;
	protected static final int SPLASH_SHOW = 2;
	protected static final int SPLASH_HIDE = 3;
	protected static final int RATE_SHOW = 4;
	protected static final int SUBSCRIBER_SHOW = 5;
	protected static final int LOADING_SCREEN_SHOW = 6;
	
	private Subscriber mWelberexSubscriber = null;

	/**
	 * Turns the message codes sent by showEditText, hideEditText, showRateMyApp,
	 * showNewsSubscriber and SetProgressValue into view changes on the main thread.
	 */
	private Handler mViewCommandHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT_SHOW:
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// The text is cleared only when the field was hidden, so a repeated show keeps
				// what was typed. The soft keyboard is requested either way.
				if (mTextEdit.getVisibility() == View.INVISIBLE || mTextEdit.getVisibility() == View.GONE) {
					mTextEdit.setText("");
					mTextEdit.setVisibility(View.VISIBLE);
					mTextEdit.requestFocus();
				}
				mgr.showSoftInput(mTextEdit, InputMethodManager.SHOW_FORCED);

				break;
			case EDIT_HIDE:
				// Focus moves to the game layout first, so the field does not keep focus once it
				// is gone.
				mGameLayout.requestFocus();
				mTextEdit.setVisibility(View.GONE);				
				break;
			case RATE_SHOW:			
				createRateMyApp();
				break;
			case SUBSCRIBER_SHOW:
				launchSubscriberActivity();
				break;
			case LOADING_SCREEN_SHOW:
				launchLoadingScreen();
				break;				
			default:
				break;
			}
		}
	};

	/**
	 * Sent by StopLogos: brings the game layout to the front and hides both the black background
	 * and the logo layer.
	 */
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mGameLayout.setVisibility(View.VISIBLE);
			mGameLayout.bringToFront();
			mBlackBackground.setVisibility(View.INVISIBLE);
			mLogoLoading.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Set once the game starts. It stops AnimateBackground from queuing more logo animations.
	 */
	private boolean mStopAnim = false;

	public String getDestinationFileName(String resFileName) {
		return getDataFolder() + resFileName;
	}

	public final String getDataFolder() {
		return mDataFolder;
	}

	/**
	 * Gives "" unless a dot sits after the first character and at least one character follows it.
	 * For example, "menu.pack" gives "menu", while ".pack" and "menu." both give "".
	 */
	public String getFileNameWithoutExtension(String fileName) {
		int index = fileName.lastIndexOf('.'); 
		if ((index > 0) && (index <= fileName.length() - 2)) 
			return fileName.substring(0, index);
		return "";
	}
	
	/**
	 * Returns everything after the last dot, so "a.b.pack" gives "pack". A name with no dot gives
	 * "".
	 */
	private final String getFileExtension(String fileName) {
		int dotPlace = fileName.lastIndexOf('.');
		if (dotPlace >= 0) {
			return fileName.substring(dotPlace + 1);
		} else
			return "";
	}

	/**
	 * Decides whether a URL's file must be downloaded. The URL path must contain the current
	 * resolution folder or "dataAudio", and no file of that name may exist yet in the data folder.
	 * Any exception counts as not needed.
	 */
	private boolean isNeedFile(String curLanguage, String fileName) {
		try {
			if (!fileName.contains("/" + mResolution + "/") && !fileName.contains("dataAudio")) {
				return false;
			}
	
			int p = fileName.lastIndexOf('/');
			String resName = fileName.substring(p + 1);
			String destination = getDestinationFileName(resName);
	
			File destinationFile = new File(destination);
			if (destinationFile.exists()) {
				return false;
			}
			
			// Language filter for ".pack" files whose base name is longer than two characters and
			// has no "data". For English, names with an underscore are skipped. For other
			// languages, names not ending in the language code are skipped. With "de",
			// "menu_de.pack" is kept and "menu_ru.pack" is skipped.
			String ffn = destinationFile.getName();
			String fn = getFileNameWithoutExtension(ffn);
			if (fn.length() > 2 && 
				getFileExtension(ffn).compareToIgnoreCase("pack") == 0 &&
			   (fn.indexOf("data") == -1) &&
			   ((curLanguage.compareToIgnoreCase("en") == 0 && fn.indexOf("_") != -1) ||
			    (curLanguage.compareToIgnoreCase("en") != 0 && !fn.endsWith(curLanguage)))
               ) {
					return false;
			}
			
			Log.v("engine", "Need to download file " + destination);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Shorthand for processException with the default "error" log tag.
	 */
	public void processException( Exception e)
	{
		processException(null, e);
	}
	
	/**
	 * Renders the full stack trace into a string by printing it through a PrintWriter over a
	 * StringWriter.
	 */
	public static final String getStackTrace(Throwable throwable)
	{
	    Writer writer = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(writer);
	    throwable.printStackTrace(printWriter);
	    return writer.toString();
	}

	
	/**
	 * Logs the trace under the given tag, or "error" when the tag is null, and also shows the
	 * trace to the user in a dismissable dialog.
	 */
	public void processException(String cat, Exception e)
	{
		String tag = cat == null ? "error" : cat;
		
		Log.e(tag, getStackTrace(e));
		
		showMessage(getStackTrace(e));
	}
	
	/**
	 * Looks in the current content view, so it finds the bar only after runDownload has set the
	 * download layout. It returns null on failure.
	 */
	public ProgressBar getDownloadProgressBar( )
	{
		ProgressBar progressBar = null;
		
		try	{
			progressBar = findViewById(R.id.progressBar1);
		} catch (Exception e) {
			processException("getDownloadProgressBar", e);
		}
		
		return progressBar;
	}
	
	public TextView getDownloadProgressTxt( )
	{
		TextView progressTxt = null;
		
		try	{
			progressTxt = findViewById(R.id.progressTxt);
		} catch (Exception e) {
			processException("getDownloadProgressBar", e);
		}
		
		return progressTxt;
	}
	
	public String getDownloadTxt(String resFileName) {
		String downloadingMsg = getString(R.string.downloading);
		return downloadingMsg + " " + resFileName;

	}
	
	/**
	 * Asks the user before downloading. OK starts runDownload, and cancelling the dialog finishes
	 * the activity.
	 */
	public void preDownload() {
		try {		
			final Resources resources = getResources();			
	
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();	
			alertDialog.setTitle(R.string.app_name);	   
			alertDialog.setMessage(resources.getString(R.string.NeedToDownloadMsg));	
			
			alertDialog.setButton (  resources.getString(R.string.OK), new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int which) {
					runDownload();
				} });
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			alertDialog.show();
		}
		catch ( Exception e) {
			processException("preDownload",e);
		}				
	}
	

	
	/**
	 * Closing the dialog by either the button or cancel finishes the activity. showMessage below
	 * only dismisses it.
	 */
	public void showMessageAndQuit(String msg) {
		
		AlertDialog alertDialog = new AlertDialog.Builder( this ).create();	
		alertDialog.setTitle(R.string.app_name);			
		alertDialog.setMessage(msg);			
		alertDialog.setButton ( "OK", new DialogInterface.OnClickListener () { 
			public void onClick ( DialogInterface dialog, int which ) { 
				dialog .dismiss (); 
				Test.this.finish ();
			} 
		} );		
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			public void onCancel(DialogInterface dialog) {
				dialog .dismiss (); 
				Test.this.finish ();
			}
		});
		
		alertDialog.show();
	}

	public void showMessage(String msg) {
		
		AlertDialog alertDialog = new AlertDialog.Builder( this ).create();	
		alertDialog.setTitle(R.string.app_name);			
		alertDialog.setMessage(msg);			
		alertDialog.setButton ( "OK", new DialogInterface.OnClickListener () { 
			public void onClick ( DialogInterface dialog, int which ) { 
				dialog .dismiss (); 
			} 
		} );		
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			public void onCancel(DialogInterface dialog) {
				dialog .dismiss (); 
				
			}
		});
		alertDialog.show();
	}

	/**
	 * The download layout must be set before the thread starts, because the thread looks up its
	 * progress bar and text view in it.
	 */
	public void runDownload() {		
		setContentView(R.layout.download);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				final ProgressBar progressBar = getDownloadProgressBar();
				final TextView progressTxt = getDownloadProgressTxt();
				
				try {
					mHandler.post(new Runnable() {
						public void run() {
							if (progressBar != null)
								progressBar.setProgress(0);														
						}
					});	
											
					// asking clients current language
					final Resources resources = getResources();
					// Checks every configured URL with the same rules onCreate used, and downloads
					// the needed ones one after another on this thread.
					String[] urls = resources.getStringArray(R.array.urls);
					String language = resources.getConfiguration().locale.getLanguage();
					URL url;
					
					for (int i = 0; i < urls.length; i++) {
						String file = urls[i];
						
						if (isNeedFile(language, file)) {
							int p = file.lastIndexOf('/');
							String resName = file.substring(p + 1);
	
							Log.v("java", "downloading " + resName);
							Log.v("java", "from " + file);
	
							url = new URL(file);
							downloadFile(progressBar, progressTxt, url, resName);
							Log.v("java", "downloading " + resName + " done");
						}
					}

					// After every file is done, afterDownload runs on the main thread and loads
					// the game.
					mHandler.post(new Runnable() {

						public void run() {
							try {
								afterDownload();
							} catch (Exception e) {								
								processException(e);
							}
						}
					});
				} catch (Exception e) {		

					// Any failure, including an HTTP redirect, ends in a connection-failed dialog
					// that quits the activity.
					mHandler.post(new Runnable() {

						public void run() {
							showMessageAndQuit( getString(R.string.ConnectionFailed));
						}
					});							
				}
			}

			// Streams one URL into the data folder, posting the file name and the running byte
			// count to the UI as it goes.
			private void downloadFile(final ProgressBar progressBar, final TextView progressTxt, final URL url, final String resFileName)
					throws IOException, FileNotFoundException {
				mHandler.post(new Runnable() {
					public void run() {
						progressTxt.setText(getDownloadTxt(resFileName));
					}
				});			

				URLConnection connection = url.openConnection();
				
	    		HttpURLConnection httpConnection = (HttpURLConnection) connection;
	            httpConnection.setInstanceFollowRedirects(true);
	                
	            int statuscode = httpConnection.getResponseCode();
	            
	            Log.v("engine", httpConnection.getResponseMessage());
	            Log.v("engine", "code:" + statuscode);

	            // Redirect statuses 301, 302, 303 and 307 are treated as failure: the IOException
	            // reaches the catch in run.
	            if (statuscode == HttpURLConnection.HTTP_MOVED_TEMP || statuscode == HttpURLConnection.HTTP_MOVED_PERM || statuscode == HttpURLConnection.HTTP_SEE_OTHER || statuscode == 307) {
		            Log.v("engine", httpConnection.getResponseMessage());
	            	throw new IOException(httpConnection.getResponseMessage());
	            }

	            // Data goes to destination + ".tmp" and is renamed only after the streams close. A
	            // partial file therefore never has the final name that isNeedFile checks.
	            final String destination = getDestinationFileName(resFileName);
				String tmp = destination + ".tmp";
				final File fout = new File(tmp);
				// The progress maximum is the server's content length in bytes, and each chunk
				// sets the progress to the total bytes read so far.
				final int len = connection.getContentLength();
				progressBar.setMax(len);

				BufferedInputStream in = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
				
				fout.createNewFile();
				FileOutputStream fos = new FileOutputStream(fout);
				BufferedOutputStream bout = new BufferedOutputStream(fos, BUFFER_SIZE);

				byte[] data = new byte[BUFFER_SIZE];
				int downloaded = 0;

				try {
					while (true) {
						int x = in.read(data, 0, BUFFER_SIZE);
						if (x < 0)
							break;

						bout.write(data, 0, x);
						downloaded += x;

						// Copied into a final local so the posted runnable shows this chunk's
						// total, not a later one.
						final int pos = downloaded;

						mHandler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(pos);
							}
						});
					}
				} finally {
					bout.close();
					in.close();
				}
				fout.renameTo(new File(destination));
			}
		}, "1");

		t.start();
	}

	/**
	 * Called on the main thread after all needed files are downloaded.
	 */
	public void afterDownload() {
		LoadGame();
	}
	
	/**
	 * Linear search: true if the tier index appears anywhere in the platforms array.
	 */
	boolean IsPlatformResourcesAvaible(int[] platforms, int platform)
	{
		for(int i = 0; i < platforms.length; i++)
		{
			if(platforms[i] == platform)
			{
				return true;
			}
		}		
		return false;
	}
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Test", "activity constructor");
		super.onCreate(savedInstanceState);
		
		Resources resources = getResources();
		int[] resolutions = resources.getIntArray(R.array.resolutions);					
		
		// The resolutions resource is read as four width and height pairs, so it needs at least
		// eight values.
		if(mResolutions[0] == null)
		{
			mResolutions[0] = new Point(resolutions[0], resolutions[1]);		
			mResolutions[1] = new Point(resolutions[2], resolutions[3]);
			mResolutions[2] = new Point(resolutions[4], resolutions[5]);
			mResolutions[3] = new Point(resolutions[6], resolutions[7]);

		}
		
		int[] platforms = resources.getIntArray(R.array.platforms);
				
		HashMap<String, Integer> resourcesHash = new HashMap<String, Integer>();
		// The audio system is initialised with an empty resource map.
		GameApp.getAudioSystem().init(resourcesHash);
		
		WindowManager wm = getWindowManager();	
		
		Display d = wm.getDefaultDisplay();
		
		// The longer display side is compared with tier widths, so orientation does not matter.
		int displayWidth = Math.max(d.getWidth(), d.getHeight());
		
		
		// An exact width match picks that tier, and the first wider tier picks the one below it.
		// With widths 480, 800, 1024 and 1280, a 960-pixel display gets index 1, and a 400-pixel
		// display gets index 0.
		for(int i = 0; i < mResolutions.length; i++)
		{
			int res = mResolutions[i].x; 
			
			if(displayWidth == res)
			{
				mPlatformType = i;
				break;
			}
			else if(displayWidth < res)
			{
				mPlatformType = (i > 0) ? i - 1 : i;
				break;
			}
		}
	
		// A display wider than the widest tier gets the last tier.
		if(displayWidth > mResolutions[mResolutions.length - 1].x)
		{
			mPlatformType = mResolutions.length - 1;			
		}

		// Walks down from the chosen tier to the first one listed in platforms. If none is listed,
		// the tier is left as chosen. An empty platforms array forces tier 0.
		if(platforms.length != 0)
		{	
			for(int i = mPlatformType; i >= 0; i--)
			{
				if(IsPlatformResourcesAvaible(platforms, i))
				{
					mPlatformType = i;
					break;
				}
			}
		}
		else
		{
			mPlatformType = 0;		
		}
		
		Log.w("Test", "Platform type=" + mPlatformType + " width=" + mResolutions[mPlatformType].x + " height=" + mResolutions[mPlatformType].y);			
		
		
		// Folder name such as "800x480". isNeedFile also looks for it in URLs.
		mResolution = mResolutions[mPlatformType].x + "x" + mResolutions[mPlatformType].y;
	
		mAppPathOnSDCard = Environment.getExternalStorageDirectory().getPath() + "/android/data/" + getPackageName().toLowerCase();		
	    
		mDataFolder = mAppPathOnSDCard + "/" + getResources().getString(R.string.app_name) + "/data/" + mResolution + "/"; 
		
		Log.w("Test", "sdcardpath : " + mDataFolder);

		// The data folder is created up front so downloads and existence checks have a directory
		// to use.
		new File(mDataFolder).mkdirs();

		boolean needToDownload = false;
		
		String language = resources.getConfiguration().locale.getLanguage();
		
		String[] urls = resources.getStringArray(R.array.urls);
		
		// Stops at the first URL that still needs downloading.
		for (int i = 0; i < urls.length; i++) {
			String file = urls[i];
			needToDownload = isNeedFile(language, file);			
			if(needToDownload)
			{
				break;
			}
		}	
		
		try {			
			
			// The download is offered only when data is missing and the project's "Files" assets
			// do not already include the raw data. Otherwise the game loads at once.
			if (needToDownload && !GameResourcesHasher
					.IsRawDataIncludedInProject(getAssets().list("Files"))) {
				preDownload();
			} else {
				LoadGame();
			}
		} catch (IOException e) {

		}
	}
	
	/**
	 * Posts to progressHandler, so the logo and background layers are hidden on the main thread.
	 */
	public void StopLogos(boolean hideLogo) {				
		Message m = progressHandler.obtainMessage();						
		m.arg1 = 1;
		progressHandler.sendMessage(m);		
	}
	
	/**
	 * Run through LOADING_SCREEN_SHOW: hides the game and shows the load-game picture with the
	 * progress bar.
	 */
	private void launchLoadingScreen() {
		mGameLayout.setVisibility(View.GONE);
		mBlackBackground.setVisibility(View.VISIBLE);
		mBlackBackground.setBackgroundResource(R.drawable.load_game);
		mBlackBackground.bringToFront();		
		mProgressBar.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * val is a fraction. For example, 0.37 becomes progress 37, and the value is applied on the
	 * main thread.
	 */
	public void SetProgressValue(double val) {
		if(!mBlackBackground.isShown()) {
			mViewCommandHandler.sendEmptyMessage(LOADING_SCREEN_SHOW);
		}
		
		final int pos = (int) (val * 100);
		mHandler.post(new Runnable() {
			public void run() {
				mProgressBar.setProgress(pos);
			}
		});
	}
	
	/**
	 * Moves from the logos to the loading picture chosen by localizePictures, with the progress
	 * bar shown.
	 */
	private void StartProgress() {
		mBlackBackground.bringToFront();
		mBlackBackground.setBackgroundResource(mResLoadingScreen);
		mProgressBar.setVisibility(View.VISIBLE);
		mLogoLoading.setVisibility(View.GONE);
	}
	
	/**
	 * Setting mStopAnim first keeps a pending logo fade-out from starting another animation.
	 */
	private void StartGame() {
		mStopAnim = true;
		
		mGameView = new GameView(this);
		mGameView.setId(777);
		mGameView.setFocusable(true);
		mGameView.setFocusableInTouchMode(true);
		mGameLayout.addView(mGameView);
		
		// Keeps the screen on while the game view exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The audio system gets the game view's audio data descriptor and the view itself. Both
		// need mGameView, so this must come after it is created.
		GameApp.getAudioSystem().SetDataFileDescriptor(mGameView.GetDataAudioFileDescriptor());
		GameApp.getAudioSystem().SetGameView(mGameView);
	}
	
	/**
	 * Fades the given logo in and then out over two seconds each. After the first logo it calls
	 * itself with the second one. After the second, unless the user skipped, it starts the loading
	 * screen and the game.
	 */
	private void AnimateBackground(final int resId) {
		if(!mStopAnim) {
			mLogoLoading.setBackgroundResource(resId);
	
			AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
			fadeInAnim.setDuration(2000);
			
			Animation.AnimationListener animListIn = new Animation.AnimationListener() {
	            @Override
	            public void onAnimationEnd(Animation arg0) {
	            	AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
	            	fadeOutAnim.setDuration(2000);
	            	
	        		Animation.AnimationListener animListOut = new Animation.AnimationListener() {
	        			 @Override
	        	            public void onAnimationEnd(Animation arg0) {
	        				 	// When the user skipped, this falls to the else branch, but that
	        				 	// call returns at once because StartGame already set mStopAnim.
	        				 	if (resId == mResLogoFridays && !mSkipLogo) {
	        				 		mStopAnim = true;
	        				 		StartProgress();
	        				 		StartGame();

		        				} else 
		        					AnimateBackground(mResLogoFridays);	            				 	
	        			 }
	        			 
	     				 @Override
	     				 public void onAnimationRepeat(Animation animation) {
	     	 			 }
	     	
	     	 			@Override
	     	 			public void onAnimationStart(Animation animation) {
	     	 			}
	     			};
	     			
	     			fadeOutAnim.setAnimationListener(animListOut);
	     			mLogoLoading.startAnimation(fadeOutAnim);
			};
			
			 @Override
			 public void onAnimationRepeat(Animation animation) {
 			 }
	
 			@Override
 			public void onAnimationStart(Animation animation) {
 			}
			};
			
			fadeInAnim.setAnimationListener(animListIn);			
			mLogoLoading.startAnimation(fadeInAnim);
		}
	}
	
	/**
	 * Sets the defaults first, then overrides them by system language. Russian replaces the first
	 * logo and the loading picture, while German and Polish replace only the first logo.
	 */
	private void localizePictures()
	{
		mResLogoWelberex = R.drawable.logo_welberex;
		mResLogoFridays = R.drawable.logo_fridays;
		mResLoadingScreen = R.drawable.load_game;
		
		String systemLanguage = Locale.getDefault().getLanguage();
		
		if(systemLanguage.equalsIgnoreCase("ru")) {
			mResLogoWelberex = R.drawable.logo_welberex_ru;
			mResLoadingScreen = R.drawable.load_game_ru;
		}
		if(systemLanguage.equalsIgnoreCase("de")) {
			mResLogoWelberex = R.drawable.logo_welberex_de;
		}
		if(systemLanguage.equalsIgnoreCase("pl")) {
			mResLogoWelberex = R.drawable.logo_welberex_pl;
		}
	}
	
	/**
	 * Builds the main layout, wires both edit fields and the subscriber, and starts the logo
	 * sequence.
	 */
	private void LoadGame() {
		setContentView(R.layout.main);

		mLogoLoading = findViewById(R.id.LogoLayoutInMain);
		mProgressBar = findViewById(R.id.LogoProgressBarInMain);
		mGameLayout = findViewById(R.id.GameLayout);
		mTextEdit = findViewById(R.id.EditText);
		mTextEdit.setVisibility(View.GONE);
		mTextEdit.addTextChangedListener(this);

		mTextEdit2 = findViewById(R.id.EditText2);
		mTextEdit2.setVisibility(View.GONE);
		mTextEdit2.addTextChangedListener(this);
		
		// The subscriber view lives in the NewsletterLayout, and this activity receives its show
		// and hide callbacks.
		ViewGroup subLayout = findViewById(R.id.NewsletterLayout);
		mWelberexSubscriber = new Subscriber("Gourmania", this, subLayout);
		mWelberexSubscriber.setSubscriberListener(this);

		mBlackBackground = findViewById(R.id.BlackBackground);

		mLogoLoading.setVisibility(View.VISIBLE);
		mGameLayout.setVisibility(View.VISIBLE);
		mBlackBackground.setVisibility(View.VISIBLE);
		
		mLogoLoading.bringToFront();
		// The first touch on the logo layer skips the logos and starts the game. Returning false
		// leaves the event unconsumed.
		mLogoLoading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!mSkipLogo) {
					mSkipLogo = true;
					StartProgress();
					StartGame();
				}
				return false;
			}			
		});		
		
		// Must run before AnimateBackground, because the fade-out compares against
		// mResLogoFridays, which is set here.
		localizePictures();	
		AnimateBackground(mResLogoWelberex);
	}
	
	/**
	 * Starts an analytics session that onStop ends, using the key from resources.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(
			this, 
			getApplicationContext().getString(R.string.flurryAPIKey)
		);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The game view exists only after StartGame, so it may be null here and in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AudioSystem.postCommandEvent(5, -1);
		if (mGameView != null)	mGameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioSystem.postCommandEvent(6, -1);
		if (mGameView != null) mGameView.onResume();
	}
	
	/**
	 * Stops audio, finishes the activity if it is not already finishing, then exits the process.
	 */
	public void terminateGame() {
		GameApp.getAudioSystem().shutdown();
		
		if (!isFinishing()) {
			finish();
		}

		System.exit(0);
	}

	/**
	 * After shutting down audio and the native game side, the process kills itself, so nothing
	 * survives the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameApp.getAudioSystem().shutdown();
		
		if(mGameView != null) {
			mGameView.nativeShutdown();
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Both edit fields share this watcher, but text is passed to the game only while mTextEdit is
	 * visible.
	 */
	public void afterTextChanged(Editable s) {
		if (mTextEdit.getVisibility() == View.VISIBLE) {
			mGameView.OnEditTextChanged(s.toString());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	public void showEditText() {
		mViewCommandHandler.sendEmptyMessage(EDIT_SHOW);
	}
	
	public void hideEditText() {
		mViewCommandHandler.sendEmptyMessage(EDIT_HIDE);
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyDown(keyCode, event);		
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyUp(keyCode, event);
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * The first Back press, with no repeat, goes straight to onKeyDown and is reported handled.
	 * Back releases, repeats and all other keys use the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = true;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			} else {
				res = super.dispatchKeyEvent(event);
			}
			break;
		default:
			res = super.dispatchKeyEvent(event);
			break;
		}

		return res;
	}
	
	public void showNewsSubscriber() {
		mViewCommandHandler.sendEmptyMessage(SUBSCRIBER_SHOW);
	}
	
	/**
	 * Hides the game and the black background while the subscriber view is shown. OnSubscriberHide
	 * restores only the game layout.
	 */
	@Override
	public void OnSubscriberShow() {
		mBlackBackground.setVisibility(View.GONE);
		mGameLayout.setVisibility(View.GONE);		
	}

	@Override
	public void OnSubscriberHide() {
		mGameLayout.setVisibility(View.VISIBLE);
	}
	
	private void launchSubscriberActivity() {
		mWelberexSubscriber.showView();
	}
	
	private String profileName;
	
	/**
	 * The profile name is kept for the dialog's buttons, and the dialog is requested only if that
	 * profile has not rated yet.
	 */
	public void showRateMyApp(String profileName) {
		this.profileName = profileName;
		if(!ProfileManager.getIsRated(this.profileName, getApplicationContext()))
			mViewCommandHandler.sendEmptyMessage(RATE_SHOW);
	}
	
	/**
	 * Yes and No both mark the profile as rated, and only Yes opens the rating page. Later marks
	 * it unrated, so the prompt can appear again.
	 */
	public void createRateMyApp() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		final Context ctx = this.getApplicationContext();
		
		alertDialog.setTitle(ctx.getString(R.string.rate_me_title));
		alertDialog.setMessage(ctx.getString(R.string.rate_me_text));
		
		alertDialog.setButton ( AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.rate_me_yes), new DialogInterface.OnClickListener () { 
			public void onClick ( DialogInterface dialog, int which ) {
				ProfileManager.setIsRated(profileName, ctx, true);
				dialog.dismiss();
				ShowBrowser(URL_RATE_ME);
			}
		});
		
		alertDialog.setButton ( AlertDialog.BUTTON_NEUTRAL, ctx.getString(R.string.rate_me_later), new DialogInterface.OnClickListener () { 
			public void onClick ( DialogInterface dialog, int which ) { 
				ProfileManager.setIsRated(profileName, ctx, false);
				dialog.dismiss();				
			} 
		} );
		
		alertDialog.setButton ( AlertDialog.BUTTON_NEGATIVE, ctx.getString(R.string.rate_me_no), new DialogInterface.OnClickListener () { 
			public void onClick ( DialogInterface dialog, int which ) { 
				ProfileManager.setIsRated(profileName, ctx, true);
				dialog.dismiss();				
			} 
		} );
		alertDialog.show();
	}

	/**
	 * Only URL_MORE_GAMES and URL_RATE_ME map to an address. The rating address is built from the
	 * app name.
	 */
	public void ShowBrowser(int urlID) {
		String navigateUrl = null;
		
		switch(urlID) 
		{
		case URL_MORE_GAMES:
			navigateUrl = "market://search?q=welberex";
			break;
		case URL_RATE_ME:
			navigateUrl = "http://bit.ly/" + this.getApplicationContext().getString(R.string.app_name) + "-Android-Rate";
			break;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(navigateUrl));
		startActivity(i);
	}
}
