/*
 * Robolectric shadow of SoundPool that writes each load, play, setRate, stop and unload as one
 * string into a static list, so tests can compare the exact order of sound calls.
 */
package cn.galtatro.cos;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/** The emulated device's sound player: effects loaded from a file descriptor, and what is done to them. */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	/**
	 * Static, so it is shared by every pool; tests clear it before use.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/**
	 * Counter for each pool, so the first load returns 1, the second 2.
	 */
	private int sounds;

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		calls.add("load " + offset + " " + length);
		return ++sounds;
	}

	@Implementation
	protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerId) {
		calls.add("play " + soundID);
		// Stream ids are 100 plus the sound id, for example 101 for sound 1, so tests can tell
		// streams from sounds.
		return 100 + soundID;
	}

	@Implementation
	protected void stop(int streamID) {
		calls.add("stop " + streamID);
	}

	@Implementation
	protected void setRate(int streamID, float rate) {
		calls.add("rate " + streamID + " " + rate);
	}

	@Implementation
	protected boolean unload(int soundID) {
		calls.add("unload " + soundID);
		return true;
	}
}
