/*
 * Keeps the context and intent it was given and calls startActivity with them on each run, so a
 * launch can be passed around as a task, for example to LifecycleHelper.runAfterInterstitial.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the given activity when run, so the launch can be posted as a Runnable.
 */
public final class LaunchIntentTask implements Runnable {
	private final Context context;
	private final Intent intent;

	public LaunchIntentTask(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		// Runs on whatever thread executes this Runnable.
		context.startActivity(intent);
	}
}
