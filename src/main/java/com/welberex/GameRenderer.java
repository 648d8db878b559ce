/*
 * Forwards the GL thread's renderer callbacks to a GameView: each frame calls renderGame and each
 * surface size change calls resizeGame, while surface creation does nothing, so setup happens
 * lazily in GameView.
 */
package com.welberex;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * This class represents basic functionality for our Renderer.
 *
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	private GameView mGameView = null;

	
	public GameRenderer(GameView game_view) {
		mGameView = game_view;
	}
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
	    mGameView.renderGame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	    mGameView.resizeGame(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}
	

};
