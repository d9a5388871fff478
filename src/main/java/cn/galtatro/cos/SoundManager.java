package cn.galtatro.cos;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sound effects from the APK's assets through a SoundPool, and one music track through a
 * MediaPlayer.
 */
public class SoundManager {
	private static final int MAX_STREAMS = 8;

	private Context mContext;
	private SoundPool mSoundPool;
	/** the stream last played for each loaded sound */
	private HashMap<Integer, Integer> mStreams = new HashMap<Integer, Integer>();
	public MediaPlayer mMedPlayer = null;

	public SoundManager(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	/** Returns the sound's id, or -1 when the asset can't be opened. */
	public int loadSound(String resName) {
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(resName);
			int soundID = mSoundPool.load(afd, 1);
			afd.close();
			return soundID;
		} catch (IOException e) {
			Log.e("cos", "loadSound can't open " + resName, e);
			return -1;
		}
	}

	public void playSound(int sndID) {
		mStreams.put(sndID, mSoundPool.play(sndID, 1f, 1f, 1, 0, 1f));
	}

	public void stopSound(int sndID) {
		Integer streamID = mStreams.remove(sndID);
		if (streamID != null) {
			mSoundPool.stop(streamID);
		}
	}

	public void setFxPitch(int sndID, float fxPitch) {
		Integer streamID = mStreams.get(sndID);
		if (streamID != null) {
			mSoundPool.setRate(streamID, fxPitch);
		}
	}

	public void unloadSound(int sndID) {
		stopSound(sndID);
		mSoundPool.unload(sndID);
	}

	/** Replaces the music with the asset's; false when it can't be opened or prepared. */
	public boolean loadMusic(String resName) {
		unloadMusic();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(resName);
			mMedPlayer = new MediaPlayer();
			mMedPlayer.setDataSource(afd);
			afd.close();
			mMedPlayer.prepare();
			return true;
		} catch (IOException e) {
			Log.e("cos", "loadMusic can't load " + resName, e);
			unloadMusic();
			return false;
		}
	}

	public void playMusic() {
		if (mMedPlayer != null) {
			mMedPlayer.start();
		}
	}

	public void pauseMusic() {
		if (mMedPlayer != null && mMedPlayer.isPlaying()) {
			mMedPlayer.pause();
		}
	}

	/** Stops the music and prepares it again, so that playMusic starts it from the beginning. */
	public void stopMusic() {
		if (mMedPlayer != null) {
			mMedPlayer.stop();
			try {
				mMedPlayer.prepare();
			} catch (IOException e) {
				Log.e("cos", "stopMusic can't prepare the music again", e);
			}
		}
	}

	public void unloadMusic() {
		if (mMedPlayer != null) {
			mMedPlayer.release();
			mMedPlayer = null;
		}
	}
}
