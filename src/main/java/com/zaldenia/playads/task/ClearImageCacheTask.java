/*
 * Task with no callback listener that calls purge(0) on an ImageCache built from c() and yields
 * null.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.net.image.ImageCache;

import org.droidparts.concurrent.task.SimpleAsyncTask;

@SuppressWarnings("rawtypes")
public class ClearImageCacheTask extends SimpleAsyncTask {

	public ClearImageCacheTask(Context context) {
		super(context, null);
	}

	@Override
	protected Object b() {
		return clearCache();
	}

	protected Void clearCache() {
		new ImageCache(c()).purge(0);
		return null;
	}
}
