/*
 * Plays sounds cut from one shared packed data file on a background thread, using a small pool of
 * MediaPlayer objects. Callers on any thread post numbered events into a static blocking queue.
 * run() takes them in order and plays, stops, pauses, resumes or changes the volume of the sound
 * identified by its byte offset in that file. Playing sounds sit in mAudioEvents and idle players
 * in mFreePlayersQueue, and players move between the two under mPlayersMapLock, both in run() and
 * in onCompletion. init() must be called before events are handled, and SetGameView before the
 * first play event, because each play reads its descriptor from the view.
 */
package com.pelrovia.zge;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.welberex.GameView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/*
	Java audio system.
	Thread based system that uses MediaPlayer internal class with small
	class that holds mapping between playing tracks and MediaPlayers.
*/

public class AudioSystem extends Thread implements 
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
//=========================================================================
//	Inner classes
//=========================================================================
	
	private class AudioEventStruct {
		/**
		 * Entries start unlooped; the play handler then sets is_looped from the event type.
		 */
		public AudioEventStruct(MediaPlayer mp, Integer offset) {
			mplayer = mp;
			file_offset = offset;
			is_looped = false;
		}
		public MediaPlayer mplayer;
		/**
		 * The file offset is the sound's key: lookup, stop, pause and volume all search by it, so
		 * two sounds started at one offset resolve to the first one found.
		 */
		public Integer file_offset;
		public Boolean is_looped;
	};
	
//=========================================================================
//	Native methods
//=========================================================================

	native void nativeInit();

//=========================================================================
//	Static variables
//=========================================================================
	
	private static int mLastSoundID = 0;
	/**
	 * Holds the sounds that own a player, in the order they were started; FreeOneOfBusyPlayers
	 * relies on that order when it picks one to cut.
	 */
	private static Vector<AudioEventStruct> mAudioEvents = 
		new Vector<AudioEventStruct>();
	/**
	 * Static, so posts from the static helpers and from instances land in one queue, which run()
	 * handles in order.
	 */
	private static LinkedBlockingQueue<AudioSystemEvent> mEvents =
		new LinkedBlockingQueue<AudioSystemEvent>();
	private static ReentrantLock mPlayersMapLock = new ReentrantLock();
	private static int mMusicPlayerID = 0;
	
	/**
	 * init creates this many players, and it is also the ArrayBlockingQueue's capacity, so add
	 * throws IllegalStateException if the queue already holds six.
	 */
	private static int max_sounds_count = 6;
	
	private static Queue<MediaPlayer> mFreePlayersQueue = 
		new ArrayBlockingQueue<MediaPlayer>(max_sounds_count);
	
//=========================================================================
//	Instance variables
//=========================================================================
	
	private volatile boolean mIsRunning = false;
	private HashMap<String, Integer> mResources;
	private Context mContext;
	private GameView m_gv;
	private AssetFileDescriptor dataFD;
	private FileDescriptor audio_fd;
	private int mDataFile;
	/**
	 * Set by pause-all and cleared by resume-all; while it is true, run() drops every other event.
	 */
	boolean audio_system_paused = false;

//=========================================================================
//	Constructors
//=========================================================================

	public AudioSystem(Context context) {
        mContext = context;
	}
	
//=========================================================================
//	Public methods
//=========================================================================	
	
	public boolean init(HashMap<String, Integer> resources) {
		mResources = resources;
		mIsRunning = true;
		
		// The pool is filled before the thread starts, so the first six plays find idle players.
		for(int i = 0; i < max_sounds_count; i++)
			mFreePlayersQueue.add(new MediaPlayer());

		// Thread.start may be called only once, so init must not be repeated on the same object.
		start();

		return true;
	}
	
	/**
	 * Play events in run() do not read these fields; they take a fresh descriptor from the game
	 * view for each play.
	 */
	public void SetDataFileDescriptor(AssetFileDescriptor afd){
	    dataFD = afd;
	    if(dataFD != null) {
	        audio_fd = dataFD.getFileDescriptor();
	    }
    }
	
	public void SetGameView(GameView gv) {
		m_gv = gv;
	}
	
	public void shutdown() {
		mIsRunning = false;
	}
	
	/**
	 * The returned id only counts posts. The event carries the fixed offset and size shown, and
	 * name is not passed on, so run() keys such a sound by that fixed offset.
	 */
	public static int postPlayEvent(int type, String name) {
		int ret = mLastSoundID++;
		AudioSystemEvent ase = new 
				AudioSystemEvent(type, ret, 973, 2312);
		try {
			mEvents.put(ase);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Callers must stop or query the sound with the same offset given here. Example: type 1,
	 * offset 4096, size 800 loops bytes 4096 to 4895 past the asset's start, and a later stop must
	 * pass 4096.
	 */
	public int postPlayEventNew(int type, int offset, int size) {
		int ret = mLastSoundID++;
		AudioSystemEvent ase = new 
				AudioSystemEvent(type, ret, offset, size);
		try {
			mEvents.put(ase);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns the first entry with that offset, or null; callers hold mPlayersMapLock. The Integer
	 * field is unboxed for ==, so the comparison is by number.
	 */
	AudioEventStruct GetEventStructByOffset(int foffset) {
		Enumeration <AudioEventStruct> iter = mAudioEvents.elements();
		while (iter.hasMoreElements()) {
			AudioEventStruct ases = iter.nextElement();
			if (ases.file_offset == foffset) {
				return ases;
			}
		}		
		return null;
	}
	
	/**
	 * Stays true while a player is held for the offset, including while it is paused; it turns
	 * false after a stop or a finished unlooped play.
	 */
	public boolean IsSoundPlaying(int foffset) {
		boolean retval = false;
		mPlayersMapLock.lock();
		AudioEventStruct ase = GetEventStructByOffset(foffset);
		if (ase != null) {
			retval = true;
		}
		mPlayersMapLock.unlock();
		return retval;
	}
	
	/**
	 * The volume travels in mValue, and the size is unused for this event.
	 */
	public int postSetVolumeEvent(int offset, double vol) {
		int ret = mLastSoundID++;
		// 9 = set volume event
		AudioSystemEvent ase = new 
				AudioSystemEvent(9, ret, offset, 0);
		ase.mValue = vol;
		try {
			mEvents.put(ase);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Updates the flag read by onCompletion and FreeOneOfBusyPlayers directly under the lock,
	 * without queuing. The MediaPlayer's own looping setting is left as it was.
	 */
	public void SetSoundLoop(int foffset, Boolean loop) {
		mPlayersMapLock.lock();
		AudioEventStruct ase = GetEventStructByOffset(foffset);
		if (ase != null) {
			ase.is_looped = loop;
		}
		mPlayersMapLock.unlock();
	}
	
	/**
	 * Queues a command by its type number, which run() handles for 2 to 6; sound_id is passed to
	 * the event as given.
	 */
	public static void postCommandEvent(int id, int sound_id) {
		AudioSystemEvent ase = new 
				AudioSystemEvent(id, sound_id, null);
		try {
			mEvents.put(ase);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
//=========================================================================
//	Private methods
//=========================================================================	
	private void FreeOneOfBusyPlayers() {

		// If players in use plus idle players already reach six, one playing sound is cut to reuse
		// its player; otherwise a new player is added. Example: with 4 playing and 0 idle the sum
		// is 4, so a fifth player is created.
		if (mAudioEvents.size() + mFreePlayersQueue.size() >= max_sounds_count) {
			Enumeration <AudioEventStruct> iter = mAudioEvents.elements();
			while (iter.hasMoreElements()) {
				AudioEventStruct ases = iter.nextElement();
				// Looped sounds are skipped unless they are the newest, so the oldest unlooped
				// sound goes first. Example: looped A, once-only B and looped C leads to B being
				// stopped; if all are looped, the newest is cut.
				if (ases.is_looped && ases != mAudioEvents.lastElement()) {
					continue;
				} 
				ases.mplayer.stop();
				ases.mplayer.reset();
				mFreePlayersQueue.add(ases.mplayer);
				// Returning right after the remove means the enumeration is not advanced after the
				// Vector changed.
				mAudioEvents.remove(ases);
				return;
				
			}
		} else {
			mFreePlayersQueue.add(new MediaPlayer());
		}

	}
	
//=========================================================================
//	Thread run() method
//=========================================================================	
	
	@Override
	public void run() {
		// Only this outer loop checks mIsRunning, and it keeps polling without blocking while the
		// queue is empty.
		while (mIsRunning) {

			while (! mEvents.isEmpty()) {
				AudioSystemEvent ase;
				try {
					// Only this thread takes from the queue, so take() after a non-empty check
					// returns at once.
					ase = mEvents.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				// While paused, only the app resume event (6) is handled
				if (audio_system_paused && ase.mType != 6) {
					continue;
				}
				switch(ase.mType) {
					// 0 = play once, 1 = play looped
					case 0:
					case 1:

						// A player is made available under the lock, which guarantees that poll
						// below does not return null.
				        mPlayersMapLock.lock();
				        
						if (mFreePlayersQueue.isEmpty()) {
							FreeOneOfBusyPlayers();
						}
						
						MediaPlayer mp = mFreePlayersQueue.poll();
						
						AudioEventStruct ase_new = new AudioEventStruct(mp, ase.mOffset);
						
						/*
							The sound is read from the shared data file
							at the given offset and size.
						*/
					    AssetFileDescriptor afd = m_gv.GetDataAudioFileDescriptor();
					    FileDescriptor fd;
						try {
							fd = afd.getFileDescriptor();
							// The sound's bytes start mOffset past the asset's own start in the
							// file and run for mSize bytes.
							mp.setDataSource(fd,afd.getStartOffset() + ase.mOffset, ase.mSize);
							afd.close();
							
							mp.setOnCompletionListener(this);
							
						    mp.prepare();
						    
						    // Looping is set on the player and mirrored in the entry, which
						    // onCompletion and FreeOneOfBusyPlayers read.
						    mp.setLooping(ase.mType == 1);
						    ase_new.is_looped = (ase.mType == 1);
						    mp.start();
						    // The entry is added only after start succeeds, so IsSoundPlaying
						    // reports a sound only once it has started.
						    mAudioEvents.add(ase_new);
						} catch (IOException e) {
							Log.w("Test", "Audio Not Found");
							try {
								afd.close();
							} catch (IOException e1) {
							}
							// The player goes back to the free pool, so no entry is left for it.
							mp.reset();
							mFreePlayersQueue.add(mp);
						}
					    
					    mPlayersMapLock.unlock();
					    
					    break;
					    
					// stop sound
					case 2:
				        // The player is reset before it goes back to the pool, so it can take a
				        // new data source; an unknown offset is ignored.
				        mPlayersMapLock.lock();
						AudioEventStruct ase_stop = GetEventStructByOffset(ase.mOffset);
						if (ase_stop != null) {
							ase_stop.mplayer.stop();
							ase_stop.mplayer.reset();
							mFreePlayersQueue.add(ase_stop.mplayer);
							mAudioEvents.remove(ase_stop);
						}
						mPlayersMapLock.unlock();
						break;
						
					// pause sound
					case 3:
				        mPlayersMapLock.lock();
						AudioEventStruct ase_pause = GetEventStructByOffset(ase.mOffset);
						if (ase_pause != null) {
							// Pausing keeps the entry and player, so IsSoundPlaying stays true and
							// event 4 can restart it.
							ase_pause.mplayer.pause();
						}
						mPlayersMapLock.unlock();
						break;
						
					// resume sound
					case 4:
				        mPlayersMapLock.lock();
						AudioEventStruct ase_resume = GetEventStructByOffset(ase.mOffset);
						if (ase_resume != null) {
							ase_resume.mplayer.start();
						}
						mPlayersMapLock.unlock();
						break;

					// pause all tracks
					case 5:
						// The flag is set first, so events that follow are dropped until
						// resume-all.
						audio_system_paused = true;
				        mPlayersMapLock.lock();
						for (Enumeration<AudioEventStruct> e = mAudioEvents.elements(); e.hasMoreElements();) {
					        AudioEventStruct aes = e.nextElement();
							aes.mplayer.pause();
						}
						mPlayersMapLock.unlock();
						break;

					// resume all tracks
					case 6:
						audio_system_paused = false;
				        mPlayersMapLock.lock();
						for (Enumeration<AudioEventStruct> e = mAudioEvents.elements(); e.hasMoreElements();) {
					        AudioEventStruct aes = e.nextElement();
							// Starts every held player, including any that was paused on its own
							// before the pause-all.
							aes.mplayer.start();
						}
						mPlayersMapLock.unlock();
						break;
						
					// set volume
					case 9:
						mPlayersMapLock.lock();
						AudioEventStruct ase_volume = GetEventStructByOffset(ase.mOffset);
						if (ase_volume != null) {
							// Applies the same gain to both channels, narrowing the double to
							// float.
							ase_volume.mplayer.setVolume((float)ase.mValue, (float)ase.mValue);
						}
						mPlayersMapLock.unlock();
						break;										
					default:

				}
			}
		}
	}

//=========================================================================
//	Post completion listener
//=========================================================================	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
        // Takes the same lock as run(), because this callback may arrive on another thread.
        mPlayersMapLock.lock();
		for (Enumeration<AudioEventStruct> e = mAudioEvents.elements(); e.hasMoreElements();) {
			 AudioEventStruct ases = e.nextElement();
			 if (ases.mplayer == mp) {
				// A looped entry is restarted here rather than released.
				if (ases.is_looped) {
					mp.start();
					mp.setLooping(true);
				} else {
					mp.stop();
					mp.reset();
					// An unlooped entry's player is reset and pooled and its entry removed, and
					// the break follows at once because the Vector has just changed.
					mFreePlayersQueue.add(ases.mplayer);
					mAudioEvents.remove(ases);
				}
				break;
			 }
		}		
        mPlayersMapLock.unlock();
	}
	
//=========================================================================
//	Error listener (not registered, but present)
//=========================================================================	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Returning true tells MediaPlayer the error was handled, so the completion listener is
		// not called for it.
		Log.w("Test", "AUDIO ERROR LISTENER");
		return true;
	}
}
