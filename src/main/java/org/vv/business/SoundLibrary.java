/*
 * Keeps one SoundPool for the whole app behind the singleton. init loads every named raw resource
 * and stores the returned sound ids in list order, and play looks an id up by that position.
 * Calling init again releases the old pool and rebuilds the pool and the id list together.
 */
package org.vv.business;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the short sounds in res/raw. init takes the file names; play takes the index at which a
 * name was handed over.
 */
public class SoundLibrary {
	private static SoundLibrary instance = new SoundLibrary();
	private SoundPool soundPool;
	private List<Integer> soundIds = new ArrayList<Integer>();

	private SoundLibrary() {
	}

	public static SoundLibrary getInstance() {
		return instance;
	}

	/**
	 * Each name is found in res/raw without its extension. The listener may be null.
	 */
	public void init(List<String> names, Context context, OnLoadCompleteListener listener) {
		if (soundPool != null) {
			soundPool.release();
		}
		// maxStreams equals the number of sounds, so all of them can sound at once.
		soundPool = new SoundPool(names.size(), AudioManager.STREAM_MUSIC, 0);
		if (listener != null) {
			soundPool.setOnLoadCompleteListener(listener);
		}
		soundIds.clear();
		for (String name : names) {
			// Each name must contain a dot; lastIndexOf returns -1 otherwise, and substring then
			// throws.
			String resName = name.substring(0, name.lastIndexOf('.'));
			int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
			soundIds.add(soundPool.load(context, resId, 1));
		}
	}

	public void play(int index) {
		if (soundPool != null) {
			soundPool.play(soundIds.get(index), 1, 1, 0, 0, 1);
		}
	}
}
