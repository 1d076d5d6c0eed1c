package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.session.PlayAdsSession;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;
import com.zaldenia.playads.ui.dialog.LoadingDialog;

/**
 * Single activity entry point for PlayAds API.
 */
public final class PlayAdsActivity extends Activity implements
		DialogInterface.OnCancelListener {

	/**
	 * Intent to request play ads.
	 * 
	 * @param context
	 * @param preferDirectCache
	 * @param isOffline
	 * @return intent to pass to
	 * 		<a href="http://developer.android.com/reference/android/content/Context
	 * 		.html#startActivity(android.content.Intent)">Context#startActivity
	 * 		</a>method
	 * 			or @<a href="http://developer.android.com/reference/android/app/Activity
	 * 			.html#startActivityForResult(android.content.Intent, int)">Activity
	 * 			#startActivityForResult</a>
	 */
	public static Intent createIntent(Context context,
			boolean preferDirectCache, boolean isOffline) {
		return PlayAdsIntent.create(context, preferDirectCache, isOffline);
	}

	/**
	 * Intent to request play ads with specified type
	 * 
	 * @param context
	 * @param type
	 *            play ads type, see {@link PlayAdsType} list
	 * @param settings
	 *            instance of {@link Settings}
	 * @return intent to pass to
	 * 		<a href="http://developer.android.com/reference/android/content/Context
	 * 		.html#startActivity(android.content.Intent)">Context#startActivity</a>
	 * 		method
	 * 			or @<a href=
	 *                     "http://developer.android.com/reference/android/app/Activity
	 *                     .html#startActivityForResult(android.content.Intent, int)">Activity
	 *                     #startActivityForResult</a>
	 */
	public static Intent createIntent(Context context, boolean preferDirectCache, PlayAdsType type,
			Settings settings, PromoData promos) {
		return PlayAdsIntent.create(context, preferDirectCache, type, settings, promos);
	}

	/**
	 * Intent to open this activity.
	 * 
	 * @param context
	 * @param isNetworkEnabled
	 * @return intent to pass to
	 * 		<a href="http://developer.android.com/reference/android/content/Context
	 * 		.html#startActivity(android.content.Intent)">Context#startActivity</a>
	 * 		method
	 * 			or @<a href=
	 *                     "http://developer.android.com/reference/android/app/Activity
	 *                     .html#startActivityForResult(android.content.Intent, int)">Activity
	 *                     #startActivityForResult</a>
	 */
	public static Intent createIntent(Context context, boolean isNetworkEnabled) {
		return PlayAdsIntent.create(context, isNetworkEnabled);
	}

	/**
	 * Null until the first ad request reaches handleIntent; lifecycle callbacks and finish check
	 * it before use.
	 */
	PlayAdsSession session;

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any window setup so the screen is switched on as soon as the activity
		// starts.
		acquireWakeLock();

		loadingDialog = new LoadingDialog(this, this);

		// requestWindowFeature must be called before any content is added to the window, so this
		// stays ahead of the session showing its UI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PlayAdsIntent intent = new PlayAdsIntent(getIntent());
		if(intent.isFullscreen()) {
			// Hide status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// On first creation data is loaded; a rotation calls handleIntent with false so the
		// existing session is only told of the change.
		handleIntent(intent, true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PlayAdsIntent playAdsIntent = new PlayAdsIntent(intent);
		// Only ad requests replace the stored intent, so a later rotation re-handles the last ad
		// request, not a loading or close request.
		if (playAdsIntent.isAdRequest()) {
			setIntent(intent);
		}

		// will restore session or create new one if required
		handleIntent(playAdsIntent, true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		EventTracker.track(Event.SCREEN_ROTATED);
		handleIntent(new PlayAdsIntent(getIntent()), false);
	}

	private void handleIntent(PlayAdsIntent intent, boolean loadData) {
		if (intent.isAdRequest()) {
			if (loadData) {
				// A session is reused when the type matches; a request of another type replaces
				// it.
				if (session == null || session.getType() != intent.getType()) {
					session = PlayAdsSession.create(
							this, intent.getType(), intent.getSettings(), intent.getPromoData());
				}
				session.show();
			} else {
				// Reached from onConfigurationChanged, which assumes an ad request already created
				// the session; without one this would throw.
				session.onConfigurationChanged();
			}
		} else if (intent.isLoadingRequest()) { 
			// Loading and close requests do not touch the session.
			setLoadingVisible(intent.isLoadingVisible());
		} else if (intent.isCloseRequest()) { 
			finish();
		}
	}

	public void setLoadingVisible(boolean isLoadingDialogVisible) {
		if (isLoadingDialogVisible) {
			loadingDialog.show();
		} else {
			loadingDialog.hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (session != null) {
			session.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (session != null) {
			session.onPause();
		}
	}

	/**
	 * Finishing here means the activity does not stay in the background after the user leaves it.
	 */
	@Override
	protected void onUserLeaveHint() {
		// whenever user presses Home - finish PlayAdsActivity
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loadingDialog.dismiss();
	}

	/**
	 * Cancelling the loading dialog closes the whole activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// With no session there is nothing to notify, so shared session state is cleared
		// statically instead.
		if (session != null) {
			session.onFinish();
		} else {
			PlayAdsSession.cleanUp();
		}
		// Zero resources disable the exit animation.
		overridePendingTransition(0, 0);
	}

	private void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Any failure, such as a missing WAKE_LOCK permission, is ignored so the activity still
		// opens.
		try {
			// briefly acquire a wake lock to turn the screen on
			@SuppressWarnings("deprecation")
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							"PlayAds");
			// Released immediately; the lock only serves to wake the screen, and
			// FLAG_KEEP_SCREEN_ON keeps it on afterwards.
			wakeLock.acquire();
			wakeLock.release();
		} catch (Exception e) {
			// no permission or other exception
		}
	}

}
