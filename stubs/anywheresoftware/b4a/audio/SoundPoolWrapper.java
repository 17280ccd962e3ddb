// This project's replacement for the B4A runtime class anywheresoftware.b4a.audio.SoundPoolWrapper: a
// SoundPool.
package anywheresoftware.b4a.audio;

import android.media.SoundPool;

public class SoundPoolWrapper {
	private SoundPool pool;

	public void Initialize(int maxStreams) {
		pool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
	}

	public int Play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		return pool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
	}
}
