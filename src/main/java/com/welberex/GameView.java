/*
 * Connects an Android GL surface to a native game library, opening the data, audio and
 * localization packs as file descriptors for native initialization and forwarding input and
 * lifecycle events. Key and touch events arrive on the UI thread, go onto queues and are drained
 * on the GL thread by renderGame just before nativeUpdate, while edited text passes through one
 * lock-guarded slot. mRendererLock keeps GL-thread native work apart from onPause and onResume.
 * Setup is lazy: after creation or a pause one frame is skipped, and the next runs initOpenGL and
 * applies the size resizeGame recorded.
 */
package com.welberex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welberex.gourmania.R;
import com.pelrovia.zge.AssetsFileDescriptorData;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * 
 * GameView extends GLSurfaceView to implement GL Rendering. It handles Log,
 * Init, Graphics rendering and state events.
 */
public class GameView extends GLSurfaceView {
    /**
     * initOpenGL passes the system language code as nativeInit's first argument and the
     * descriptors in the order data, localization, audio.
     */
    private native void nativeInit(String dataPath, String dataAssetsPath, String dataUserPath,
            AssetsFileDescriptorData dataFD, AssetsFileDescriptorData dataLocFD,
            AssetsFileDescriptorData dataAudioFD, int platformType);
    private native void nativeResize(int w, int h, int virtual_res_x, int virtual_res_y);
    private native void nativeOnPause();
    private native void nativeOnResume();
    private native void nativeUpdate();
    private native void nativeOnTouchEvent(int type, float x, float y);
    private native void nativeOnKeyEvent(int type, int key, int unicode_char);
    private native void nativeOnTextEdited(String val);
    private native String nativeGetProfileName();
    public native void nativeShutdown();
    /**
     * Set only by the Test constructor; the descriptor getters and forwarding methods need a view
     * built that way, since the other constructor leaves this null and installs no renderer.
     */
    private Test mActivity = null;
    /**
     * Taken around native calls by initOpenGL, renderGame and resizeGame on the GL thread and by
     * onPause and onResume on the lifecycle thread.
     */
    private ReentrantLock mRendererLock = new ReentrantLock();
    private AtomicBoolean mIsActive = new AtomicBoolean(false);
    /**
     * Unbounded, so put on the UI thread does not wait for room; renderGame removes the entries.
     */
    private LinkedBlockingQueue<KeyEventData> mKeyEvents = new LinkedBlockingQueue<KeyEventData>();
    private LinkedBlockingQueue<TouchEventData> mMotionEvents = new LinkedBlockingQueue<TouchEventData>();
    private Object mTouchSynchronizer = new Object();
    int surfaceWidth, surfaceHeight;

    /**
     * Holds only the latest edited text: a second OnEditTextChanged before the next frame
     * overwrites the first, and renderGame delivers the value once, then clears it.
     */
    private String mEditString = null;
    private ReentrantLock mEditLock = new ReentrantLock();

    static {
        System.loadLibrary("basic_lib");
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Test context) {
        super(context);
        mActivity = context;

        setEGLConfigChooser(false);

        GameRenderer renderer = new GameRenderer(this);
        setRenderer(renderer);
        // Continuous mode makes the GL thread call renderGame repeatedly; that loop is what drains
        // input and advances the game.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        Log.w("Test", "Game View constructor");
    }

    public void StopLogos(boolean hide_game_logo) {
        mActivity.StopLogos(hide_game_logo);
    }

    public void SetProgressValue(double val) {
        mActivity.SetProgressValue(val);
    }

    public void OpenEmailApp() {
        mActivity.showNewsSubscriber();
    }

    public void ShowBrowser(int urlID) {
        mActivity.ShowBrowser(urlID);
    }

    /**
     * Once a pack resolves to a disk file, the File is cached and later calls reopen it without
     * listing the assets again.
     */
    File data_fout = null;
    File dataAudio_fout = null;

    /**
     * If any asset under "Files" has a name starting with "data", Files/data.pack is opened from
     * the APK; otherwise the destination file is opened read-only and wrapped whole (offset 0,
     * length equal to its size). Any IOException, including a missing file, is logged and null is
     * returned.
     */
    public AssetFileDescriptor GetDataFileDescriptor() {
        AssetFileDescriptor afd = null;
        ParcelFileDescriptor pfd;
        try {
            if (data_fout == null) {
                if (GameResourcesHasher.IsRawDataIncludedInProject(mActivity.getAssets().list(
                        "Files"))) {
                    // The descriptor refers to the whole APK, so the start offset and length
                    // copied in initOpenGL are what locate the pack inside it.
                    afd = mActivity.getAssets().openFd("Files/data.pack");
                } else {
                    String file_name = mActivity.getDestinationFileName("data.pack");
                    data_fout = new File(file_name);
                    pfd = ParcelFileDescriptor.open(data_fout, ParcelFileDescriptor.MODE_READ_ONLY);
                    afd = new AssetFileDescriptor(pfd, 0, data_fout.length());
                }
            } else {
                pfd = ParcelFileDescriptor.open(data_fout, ParcelFileDescriptor.MODE_READ_ONLY);
                afd = new AssetFileDescriptor(pfd, 0, data_fout.length());
            }
        } catch (IOException e) {
            Log.w("gameview", "GetDataFileDescriptor exception----------------------");
        }

        return afd;
    }

    /**
     * The same "data" prefix test decides whether dataAudio.pack is read from the APK or from
     * disk.
     */
    public AssetFileDescriptor GetDataAudioFileDescriptor() {
        AssetFileDescriptor afd = null;
        ParcelFileDescriptor pfd = null;

        try {
            if (dataAudio_fout == null) {
                if (GameResourcesHasher.IsRawDataIncludedInProject(mActivity.getAssets().list(
                        "Files"))) {
                    afd = mActivity.getAssets().openFd("Files/dataAudio.pack");
                } else {
                    String file_name = mActivity.getDestinationFileName("dataAudio.pack");
                    dataAudio_fout = new File(file_name);

                    if (dataAudio_fout != null) {
                        pfd = ParcelFileDescriptor.open(dataAudio_fout,
                                ParcelFileDescriptor.MODE_READ_ONLY);
                        afd = new AssetFileDescriptor(pfd, 0, dataAudio_fout.length());
                    }
                }
            } else {
                if (dataAudio_fout != null) {
                    pfd = ParcelFileDescriptor.open(dataAudio_fout,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    afd = new AssetFileDescriptor(pfd, 0, dataAudio_fout.length());
                }
            }
        } catch (IOException e) {
            Log.w("gameview", "GetDataFileDescriptor exception----------------------");
        }
        return afd;
    }
    
    /**
     * Resolution order: the asset for loc, the English asset when loc is not English, the disk
     * file for loc, then the English disk file. Example: loc "de" with only localization.pack
     * among the assets opens Files/localization.pack; with neither asset and no
     * localization_de.pack on disk it opens the disk localization.pack.
     */
    public AssetFileDescriptor GetLocalizationFileDescriptor(String loc) {
        AssetFileDescriptor afd = null;

        AssetManager am = mActivity.getResources().getAssets();
        try {
            if (GameResourcesHasher.IsRawLocalizationExists(am.list("Files"), loc)) {
                if (loc.compareToIgnoreCase("en") != 0) {
                    afd = am.openFd("Files/localization_" + loc + ".pack");
                } else {
                    afd = am.openFd("Files/localization.pack");
                }
              
              } else {
                // For "en" this test fails even without an English asset, so English falls through
                // to the disk file.
                if (loc.compareToIgnoreCase("en") != 0
                        && GameResourcesHasher.IsRawLocalizationExists(am.list("Files"), "en"))
                    afd = am.openFd("Files/localization.pack");

                else
                    {
                    String loc_pack = "localization.pack";
                    if (loc.compareToIgnoreCase("en") != 0) {
                        loc_pack = "localization_" + loc + ".pack";
                    }

                    String file_name = mActivity.getDestinationFileName(loc_pack);

                    File fout = new File(file_name);
                    // The fallback is for other languages only; a missing English file makes open
                    // throw, ending in the catch with a null result.
                    if (loc.compareToIgnoreCase("en") != 0 && !fout.exists()) {

                        loc_pack = "localization.pack";
                        file_name = mActivity.getDestinationFileName(loc_pack);
                        fout = new File(file_name);
                    }

                    ParcelFileDescriptor pfd = ParcelFileDescriptor.open(fout,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    afd = new AssetFileDescriptor(pfd, 0, fout.length());
                    }
            }
        } catch (IOException e) {
            Log.w("gameview", "GetLocalizationFileDescriptor exception----------------------");
        }
        return afd;
    }

    /**
     * False until initOpenGL completes and again after onPause, so the next frames redo
     * initialization.
     */
    boolean inited = false;
    /**
     * Makes renderGame skip one frame after construction and after every pause.
     */
    boolean first = true;

    @Override
    public void onPause() {
        // The GL thread is paused first, so a frame waiting for the lock can finish.
        super.onPause();
        mRendererLock.lock();
        Log.w("Test", "GameView::onPause()");
        nativeOnPause();
        inited = false;
        first = true;
        mRendererLock.unlock();
    }

    @Override
    public void onResume() {
        // Holding the lock across super.onResume keeps the restarted GL thread out of initOpenGL
        // and the locked frame work until nativeOnResume returns.
        mRendererLock.lock();
        super.onResume();
        Log.i("Test", "GameView::onResume()");
        nativeOnResume();
        mRendererLock.unlock();
    }

    /**
     * Created on the first initOpenGL only, so packs are opened once and the same descriptors go
     * to nativeInit after every pause; the AssetFileDescriptor fields keep the descriptor owners
     * reachable.
     */
    private AssetsFileDescriptorData mafdd = null;
    private AssetsFileDescriptorData maudio_afdd = null;
    private AssetsFileDescriptorData mloc_afdd = null;
    private AssetFileDescriptor mafd = null;
    private AssetFileDescriptor maudio_afd = null;
    private AssetFileDescriptor mloc_afd = null;

    // Prepares data directories and data packs, then initializes the native game
    public void initOpenGL(EGLConfig config) {
        mRendererLock.lock();
        Log.w("Test", "EGL INIT");

        String dataDir = mActivity.getFilesDir().getPath();
        // The game directory is the files dir plus "/" and the app_name string; mkdirs on its
        // "user" subfolder also creates it.
        String allDataDir = dataDir + "/"
                + mActivity.getResources().getString(R.string.app_name);
        String userDataDir = allDataDir + "/user";
        File userDataDirFile = new File(userDataDir, "");
        userDataDirFile.mkdirs();
        File allDataDirFile = new File(allDataDir, "");
        allDataDirFile.mkdirs();
        Locale systemLocale = Locale.getDefault();
        String systemLanguage = systemLocale.getLanguage();

        // If a getter returns null, the matching wrapper reaches nativeInit with its fields unset.
        if (mafdd == null) {
            mafdd = new AssetsFileDescriptorData();
            maudio_afdd = new AssetsFileDescriptorData();
            mloc_afdd = new AssetsFileDescriptorData();

            Log.w("Test", "systemLanguage " + systemLanguage);

            mafd = GetDataFileDescriptor();
            if (mafd != null) {
                mafdd.FD = mafd.getFileDescriptor();
                mafdd.Offset = mafd.getStartOffset();
                mafdd.Length = mafd.getLength();
            }

            maudio_afd = GetDataAudioFileDescriptor();
            if (maudio_afd != null) {
                maudio_afdd.FD = maudio_afd.getFileDescriptor();
                maudio_afdd.Offset = maudio_afd.getStartOffset();
                maudio_afdd.Length = maudio_afd.getLength();
            }

            mloc_afd = GetLocalizationFileDescriptor(systemLanguage);
            if (mloc_afd != null) {
                mloc_afdd.FD = mloc_afd.getFileDescriptor();
                mloc_afdd.Offset = mloc_afd.getStartOffset();
                mloc_afdd.Length = mloc_afd.getLength();
            }
        }

        nativeInit(systemLanguage, allDataDir, userDataDir,mafdd, mloc_afdd, maudio_afdd, Test.mPlatformType);

        mIsActive.set(true);

        inited = true;

        mRendererLock.unlock();

        // Raises the priority of the calling GL thread above the default.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_VIDEO);
    }

    /**
     * Per frame: optional skip, lazy init and resize, then under mRendererLock all queued key
     * events, all queued touch events, any pending edit text and finally nativeUpdate.
     */
    public void renderGame() {
        if (first) {
            first = false;
            return;
        }

        // The size stored by resizeGame before setup is applied here, together with the platform's
        // virtual resolution from Test.mResolutions.
        if (!inited) {
            initOpenGL(null);
            Point resSize = Test.mResolutions[Test.mPlatformType];
            nativeResize(surfaceWidth, surfaceHeight, resSize.x, resSize.y);
        }
        if (!mIsActive.get()) {
            return;
        }

        mRendererLock.lock();

        // take cannot wait here because this thread is the only one removing entries and the queue
        // was just seen non-empty. All key events go before all touch events, so order across the
        // two queues is not kept.
        while (!mKeyEvents.isEmpty()) {
            KeyEventData key;
            try {
                key = mKeyEvents.take();
                nativeOnKeyEvent(key.ActionCode, key.KeyCode, key.UniChar);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mMotionEvents.isEmpty()) {
            TouchEventData touch;
            try {
                touch = mMotionEvents.take();
                nativeOnTouchEvent(touch.ActionCode, touch.X, touch.Y);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mEditLock.lock();
        if (mEditString != null) {
            nativeOnTextEdited(mEditString);
            mEditString = null;
        }
        mEditLock.unlock();

        nativeUpdate();

        mRendererLock.unlock();

    }

    /**
     * Before setup only the size is stored for renderGame; afterwards the native view is resized
     * at once.
     */
    public void resizeGame(int w, int h) {
        if (!inited) {
            surfaceWidth = w;
            surfaceHeight = h;
            return;
        }

        mRendererLock.lock();
        Log.w("Test", "EGL RESIZE");
        Point resSize = Test.mResolutions[Test.mPlatformType];
        nativeResize(w, h, resSize.x, resSize.y);
        mRendererLock.unlock();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;

        // Home is reported handled without being queued, Back is queued for native code and other
        // keys get the default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
            // do nothing
            break;
        default:
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    // save only Back key events
                    mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(), event
                            .getUnicodeChar()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                res = super.onKeyDown(keyCode, event);
            }
            break;
        }

        return res;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = true;

        // Only Back is queued; unlike onKeyDown, Home gets the default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // save only Back key events
                mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(), event
                        .getUnicodeChar()));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Every action is queued with the raw getAction value, which can carry a pointer
            // index, and the first pointer's coordinates; returning true keeps the gesture's later
            // events coming here.
            mMotionEvents.put(new TouchEventData(event.getAction(), event.getX(), event.getY()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void showEditText() {         
        mActivity.showEditText();
    }

    public void hideEditText() {
        mActivity.hideEditText();
    }

    public void ShowToRatingRequest() {
        // The profile name is fetched from native code on the calling thread, outside
        // mRendererLock.
        mActivity.showRateMyApp(nativeGetProfileName());
    }

    public void PlaySound(int play_type, int offset, int size) {
        GameApp.getAudioSystem().postPlayEventNew(play_type, offset, size);
    }

    public void SetSoundVolume(int offset, double val) {
        GameApp.getAudioSystem().postSetVolumeEvent(offset, val);
    }

    public boolean IsSoundPlaying(int offset) {
        return GameApp.getAudioSystem().IsSoundPlaying(offset);
    }

    public void SetSoundLoop(int offset, boolean bLoop) {
        GameApp.getAudioSystem().SetSoundLoop(offset, bLoop);
    }

    public void OnEditTextChanged(String s) {
        mEditLock.lock();
        mEditString = s;
        mEditLock.unlock();
    }
}
