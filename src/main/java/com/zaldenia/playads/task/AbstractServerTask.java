/*
 * Base for the server tasks: it hands the context and callback listener to SimpleAsyncTask and
 * gives subclasses checkResponse, which turns a failed server response into an exception that ends
 * the task.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.model.http.ServerResponse;

import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.droidparts.d.d;

@SuppressWarnings("rawtypes")
public abstract class AbstractServerTask<Result> extends
		SimpleAsyncTask<Result> {

	public AbstractServerTask(Context context, org.droidparts.concurrent.task.a<Result> callbackListener) {
		super(context, callbackListener);
	}

	/**
	 * A response with ok false becomes a plain Exception carrying its message, rethrown unchanged
	 * by the catch; a null resp fails at resp.ok with NullPointerException.
	 */
	protected static void checkResponse(ServerResponse resp) {
		try {
			if (!resp.ok) {
				d.e("Response: %s", resp);
				throw new Exception(resp.message);
			}
			d.c("Response: %s", resp);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
