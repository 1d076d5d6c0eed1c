/*
 * Exposes a native SDK to Java through one enum singleton, Instance, whose fields hold one binding
 * object per subsystem: ads, analytics, debug, events, HTTP, stores and others. Most bindings are
 * thin sets of JNI native methods with no Java-side state. Two nested holder classes keep string
 * keys for metrics and system events, each value prefixed with sys_. The events binding is the one
 * with real Java logic. It keeps a map from event name to Java listeners and registers one
 * removable native listener per name on the first add, which then fans each event out to the Java
 * list.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single-constant enum, so the JVM creates exactly one Instance when the class initializes, and
 * with it one object for each binding field below.
 */
public enum Ivory_Java {
	Instance;

	/**
	 * Implemented in native code; the JSON text is passed through unparsed and unchecked on the
	 * Java side.
	 */
	public native boolean LoadConfig(String json);

	/**
	 * Metric keys of the form sys_<group>_<name>, with hyphens joining the words of a multi-word
	 * name. The holder is a static nested class, so reading them does not touch Instance.
	 */
	public static final class SystemMetrics {
		public static String ADS_INTERSTITIAL_ShownCount = "sys_ads_interstitial_shown-count";
		public static String ADS_INTERSTITIAL_ShownTimestamp = "sys_ads_interstitial_shown-timestamp";
		public static String APPLICATION_FirstLaunchTimestamp = "sys_application_first-launch-timestamp";
		public static String APPLICATION_LaunchCount = "sys_application_launch-count";
		public static String APPLICATION_ResumeCount = "sys_application_resume-count";
		public static String SESSION_LaunchTimestamp = "sys_session_launch-timestamp";
		public static String SESSION_ResumeCount = "sys_session_resume-count";
		public static String SESSION_ResumeTimestamp = "sys_session_resume-timestamp";
	}

	/**
	 * Event names in the same sys_ scheme, where the upper-case part of each field name mirrors
	 * the group segments of its value, such as ADS_BANNER for sys_ads_banner.
	 */
	public static final class SystemEvents {
		public static String ADS_AD_ImpressionTracked = "sys_ads_ad_impression-tracked";
		public static String ADS_AD_MEDIATOR_SDK_InitializeFailed = "sys_ads_ad_mediator_sdk_initialize-failed";
		public static String ADS_AD_MEDIATOR_SDK_Initialized = "sys_ads_ad_mediator_sdk_initialized";
		public static String ADS_BANNER_Hidden = "sys_ads_banner_hidden";
		public static String ADS_BANNER_HouseBanner = "sys_ads_banner_house-banner";
		public static String ADS_BANNER_LoadFailed = "sys_ads_banner_load-failed";
		public static String ADS_BANNER_Loaded = "sys_ads_banner_loaded";
		public static String ADS_BANNER_Loading = "sys_ads_banner_loading";
		public static String ADS_BANNER_ModalClicked = "sys_ads_banner_modal-clicked";
		public static String ADS_BANNER_ModalHidden = "sys_ads_banner_modal-hidden";
		public static String ADS_BANNER_ModalShown = "sys_ads_banner_modal-shown";
		public static String ADS_BANNER_RemoveAds = "sys_ads_banner_remove-ads";
		public static String ADS_BANNER_Shown = "sys_ads_banner_shown";
		public static String ADS_INTERSTITIAL_Clicked = "sys_ads_interstitial_clicked";
		public static String ADS_INTERSTITIAL_Expired = "sys_ads_interstitial_expired";
		public static String ADS_INTERSTITIAL_Hidden = "sys_ads_interstitial_hidden";
		public static String ADS_INTERSTITIAL_LoadFailed = "sys_ads_interstitial_load-failed";
		public static String ADS_INTERSTITIAL_Loaded = "sys_ads_interstitial_loaded";
		public static String ADS_INTERSTITIAL_Loading = "sys_ads_interstitial_loading";
		public static String ADS_INTERSTITIAL_Shown = "sys_ads_interstitial_shown";
		public static String ADS_INTERSTITIAL_WillShow = "sys_ads_interstitial_will-show";
		public static String ADS_REWARDED_VIDEO_Clicked = "sys_ads_rewarded_video_clicked";
		public static String ADS_REWARDED_VIDEO_Expired = "sys_ads_rewarded_video_expired";
		public static String ADS_REWARDED_VIDEO_Hidden = "sys_ads_rewarded_video_hidden";
		public static String ADS_REWARDED_VIDEO_LoadFailed = "sys_ads_rewarded_video_load-failed";
		public static String ADS_REWARDED_VIDEO_Loaded = "sys_ads_rewarded_video_loaded";
		public static String ADS_REWARDED_VIDEO_Loading = "sys_ads_rewarded_video_loading";
		public static String ADS_REWARDED_VIDEO_NotRewarded = "sys_ads_rewarded_video_not-rewarded";
		public static String ADS_REWARDED_VIDEO_Rewarded = "sys_ads_rewarded_video_rewarded";
		public static String ADS_REWARDED_VIDEO_Shown = "sys_ads_rewarded_video_shown";
		public static String ADS_REWARDED_VIDEO_WillShow = "sys_ads_rewarded_video_will-show";
		public static String ANALYTICS_InitializeFailed = "sys_analytics_initialize-failed";
		public static String ANALYTICS_Initialized = "sys_analytics_initialized";
		public static String CONSOLE_COMMAND_BroadcastWithArguments = "sys_console_command_broadcast-with-arguments";
		public static String CONSOLE_COMMAND_DeepLinkFromApplication = "sys_console_command_deep-link-from-application";
		public static String CONSOLE_COMMAND_DeepLinkFromURL = "sys_console_command_deep-link-from-url";
		public static String DEBUG_KeywordsUpdated = "sys_debug_keywords-updated";
		public static String DEBUG_RenderDebug = "sys_debug_render-debug";
		public static String HTTP_FILE_DOWNLOAD_Cancelled = "sys_http_file_download_cancelled";
		public static String HTTP_FILE_DOWNLOAD_Complete = "sys_http_file_download_complete";
		public static String HTTP_FILE_DOWNLOAD_Error = "sys_http_file_download_error";
		public static String HTTP_FILE_DOWNLOAD_LoadedFromCache = "sys_http_file_download_loaded-from-cache";
		public static String NOTIFICATIONS_AUTHORIZATION_Granted = "sys_notifications_authorization_granted";
		public static String NOTIFICATIONS_AUTHORIZATION_NotGranted = "sys_notifications_authorization_not-granted";
		public static String NOTIFICATIONS_Initialized = "sys_notifications_initialized";
		public static String NOTIFICATIONS_MESSAGE_Clicked = "sys_notifications_message_clicked";
		public static String NOTIFICATIONS_MESSAGE_Received = "sys_notifications_message_received";
		public static String NOTIFICATIONS_SettingsChanged = "sys_notifications_settings-changed";
		public static String PLATFORM_APPLICATION_GainedFocus = "sys_platform_application_gained-focus";
		public static String PLATFORM_APPLICATION_LostFocus = "sys_platform_application_lost-focus";
		public static String PLATFORM_APPLICATION_StartedFromBackground = "sys_platform_application_started-from-background";
		public static String PLATFORM_APPLICATION_StartedFromLaunch = "sys_platform_application_started-from-launch";
		public static String PLATFORM_APPLICATION_WillGainFocus = "sys_platform_application_will-gain-focus";
		public static String PLATFORM_APPLICATION_WillLoseFocus = "sys_platform_application_will-lose-focus";
		public static String PLATFORM_APPLICATION_WillStop = "sys_platform_application_will-stop";
		public static String PLATFORM_DEVICE_OrientationChanged = "sys_platform_device_orientation-changed";
		public static String PLATFORM_DEVICE_OrientationWillChange = "sys_platform_device_orientation-will-change";
		public static String PLATFORM_FILE_MoveDialogCancelled = "sys_platform_file_move-dialog-cancelled";
		public static String PLATFORM_FILE_MoveDialogFailed = "sys_platform_file_move-dialog-failed";
		public static String PLATFORM_FILE_MoveDialogSuccessful = "sys_platform_file_move-dialog-successful";
		public static String PLATFORM_GDPR_ConsentGiven = "sys_platform_gdpr_consent-given";
		public static String PLATFORM_GDPR_ConsentRevoked = "sys_platform_gdpr_consent-revoked";
		public static String PLATFORM_GDPR_StatusInitialized = "sys_platform_gdpr_status-initialized";
		public static String PLATFORM_MESSAGE_DIALOG_Hidden = "sys_platform_message_dialog_hidden";
		public static String PLATFORM_MESSAGE_DIALOG_Shown = "sys_platform_message_dialog_shown";
		public static String PLATFORM_TOS_PP_ConsentGiven = "sys_platform_tos_pp_consent-given";
		public static String PLATFORM_URL_OpenFailed = "sys_platform_url_open-failed";
		public static String PLATFORM_URL_Opened = "sys_platform_url_opened";
		public static String PLATFORM_WINDOW_Created = "sys_platform_window_created";
		public static String PLATFORM_WINDOW_Destroyed = "sys_platform_window_destroyed";
		public static String PLATFORM_WINDOW_Hidden = "sys_platform_window_hidden";
		public static String PLATFORM_WINDOW_Shown = "sys_platform_window_shown";
		public static String PLATFORM_WINDOW_WillHide = "sys_platform_window_will-hide";
		public static String PLATFORM_WINDOW_WillShow = "sys_platform_window_will-show";
		public static String REMOTE_CONFIGS_Applied = "sys_remote_configs_applied";
		public static String REMOTE_CONFIGS_ApplyFailed = "sys_remote_configs_apply-failed";
		public static String REMOTE_CONFIGS_DownloadFailed = "sys_remote_configs_download-failed";
		public static String REMOTE_CONFIGS_Downloaded = "sys_remote_configs_downloaded";
		public static String REMOTE_CONFIGS_Initialized = "sys_remote_configs_initialized";
		public static String STORES_InitializeFailed = "sys_stores_initialize-failed";
		public static String STORES_Initialized = "sys_stores_initialized";
		public static String STORES_PRODUCT_FetchFailed = "sys_stores_product_fetch-failed";
		public static String STORES_PRODUCT_Fetched = "sys_stores_product_fetched";
		public static String STORES_PURCHASE_Cancelled = "sys_stores_purchase_cancelled";
		public static String STORES_PURCHASE_CompleteFailed = "sys_stores_purchase_complete-failed";
		public static String STORES_PURCHASE_Completed = "sys_stores_purchase_completed";
		public static String STORES_PURCHASE_Deferred = "sys_stores_purchase_deferred";
		public static String STORES_PURCHASE_Failed = "sys_stores_purchase_failed";
		public static String STORES_PURCHASE_Restored = "sys_stores_purchase_restored";
		public static String STORES_PURCHASE_Started = "sys_stores_purchase_started";
		public static String STORES_PURCHASE_Successful = "sys_stores_purchase_successful";
	}

	/**
	 * Each binding is built once, while Instance is constructed. Its constructor is private to the
	 * enclosing enum, so these fields are the only route to it.
	 */
	public AdsBinding Ads = new AdsBinding();
	public AnalyticsBinding Analytics = new AnalyticsBinding();
	public DebugBinding Debug = new DebugBinding();
	public UserProfileBinding UserProfile = new UserProfileBinding();
	public EventsBinding Events = new EventsBinding();
	public HTTPBinding HTTP = new HTTPBinding();
	public LocalizationsBinding Localizations = new LocalizationsBinding();
	public NotificationsBinding Notifications = new NotificationsBinding();
	public ProfilersBinding Profilers = new ProfilersBinding();
	public RemoteConfigsBinding RemoteConfigs = new RemoteConfigsBinding();
	public StoresBinding Stores = new StoresBinding();

	/**
	 * Ad calls keyed by a uniqueName string. Most single-name calls have a plural form taking a
	 * String[] of names. GetBannerView and GetBannerViews return Android View objects straight
	 * from native code.
	 */
	public class AdsBinding {
		private AdsBinding() {
		}

		public native boolean Initialize();
		public native boolean IsReady();
		public native void Disable();

		public native boolean IsAdModuleActive(String uniqueName);
		public native boolean HasAdModule(String uniqueName);
		public native void SetActiveAdModules(String[] modulesToActivate);

		public native void LoadBanner(String uniqueName);
		public native boolean IsBannerShown(String uniqueName);
		public native View GetBannerView(String uniqueName);
		public native boolean ShowBanner(String uniqueName);
		public native boolean HideBanner(String uniqueName);
		public native boolean ReloadBanner(String uniqueName);
		public native void LoadBanners(String[] uniqueNames);
		public native boolean AreBannersShown(String[] uniqueNames);
		public native View[] GetBannerViews(String[] uniqueNames);
		public native boolean ShowBanners(String[] uniqueNames);
		public native boolean HideBanners(String[] uniqueNames);

		public native void LoadInterstitial(String uniqueName);
		public native boolean ReloadInterstitial(String uniqueName);
		public native boolean IsInterstitialLoaded(String uniqueName);
		public native boolean ShowInterstitial(String uniqueName);
		public native void LoadInterstitials(String[] uniqueNames);
		public native boolean AreInterstitialsLoaded(String[] uniqueNames);
		public native boolean ShowInterstitials(String[] uniqueNames);

		public native void LoadRewardedVideo(String uniqueName);
		public native boolean ReloadRewardedVideo(String uniqueName);
		public native boolean IsRewardedVideoLoaded(String uniqueName);
		public native boolean ShowRewardedVideo(String uniqueName);
		public native void LoadRewardedVideos(String[] uniqueNames);
		public native boolean AreRewardedVideosLoaded(String[] uniqueNames);
		public native boolean ShowRewardedVideos(String[] uniqueNames);
	}

	/**
	 * LogEvent carries its parameters as one string rather than a map, and the one-argument
	 * overload sends none.
	 */
	public class AnalyticsBinding {
		private AnalyticsBinding() {
		}

		public native void Initialize();
		public native boolean IsReady();
		public native void Disable();

		public native void SetUserId(String id);
		public native void SetUserProperty(String key, String value);

		public native void LogEvent(String key, String parameters);
		public native void LogEvent(String key);
	}

	/**
	 * Wrappers for debug UI calls. CollapsingHeader, Checkbox and ImGuiButton return booleans from
	 * native code, and Checkbox takes the current value as an argument.
	 */
	public class DebugBinding {
		private DebugBinding() {
		}

		public native boolean IsEnabled();
		public native void Show();
		public native String GetDebugKeywords();
		public native void AddDiagnostics(String category, String value);
		/**
		 * The sub-category is a Java char, a single UTF-16 code unit, not a string.
		 */
		public native void AddDiagnosticsWithToken(String category, char subCategoryToken, String value);
		public native boolean CollapsingHeader(String id);
		public native void ImGuiText(String value);
		public native boolean Checkbox(String label, boolean value);
		public native boolean ImGuiButton(String id);
	}

	public class UserProfileBinding {
		private UserProfileBinding() {
		}

		public native boolean IsDebugReportActive();
	}

	/**
	 * Receives the event name and its payload string. EventsBinding stores these per name and
	 * calls them from its one native bridge per name.
	 */
	public interface SystemEventListener {
		void invoke(String eventName, String jsonString);
	}

	/**
	 * Its boolean result decides whether the native side keeps it. The bridge built in
	 * AddSystemEventListener is of this type.
	 */
	public interface RemovableListener {
		boolean invoke(String eventName, String jsonString);
	}

	/**
	 * Same signature as SystemEventListener but a separate type. It is taken by Emit and
	 * AddOneTimeListener, so the two listener kinds cannot be passed in each other's place.
	 */
	public interface OneTimeListener {
		void invoke(String eventName, String jsonString);
	}

	/**
	 * Keeps Java listeners in this object and reaches them through native calls, so listener state
	 * lives on both sides of the bridge.
	 */
	public class EventsBinding {
		/**
		 * Maps each event name to its Java listeners in add order. A key present here means a
		 * bridge was registered for that name and has not yet returned true.
		 */
		private HashMap<String, ArrayList<Ivory_Java.SystemEventListener>> _systemEventListeners = new HashMap<>();

		private EventsBinding() {
		}

		public native void SystemAddRemovableListener(String eventName, RemovableListener listener);

		/**
		 * Registers the native bridge only when the name has no list, so each event name has at most
		 * one active native listener. The bridge drops the list when it returns true, so the next
		 * add registers a new bridge.
		 */
		public void AddSystemEventListener(String eventName, SystemEventListener listener) {
			var eventListeners = _systemEventListeners.get(eventName);
			if (null == eventListeners) {
				eventListeners = new ArrayList<>();
				_systemEventListeners.put(eventName, eventListeners);
				// A single native listener per event dispatches to all Java listeners; returning true removes it.
				SystemAddRemovableListener(eventName, (name, jsonString) -> {
					// Looked up again by name on each native call rather than captured from the
					// outer scope. This lets listeners added after registration receive events,
					// and lets a removed entry end dispatch.
					var callbackEventListeners = _systemEventListeners.get(name);
					// Example: after the last listener is removed the list is empty, so the next
					// event for that name removes the entry and returns true.
					if (null == callbackEventListeners || callbackEventListeners.isEmpty()) {
						_systemEventListeners.remove(name);
						return true;
					}
					// A copy, so a listener may add or remove listeners from inside its callback.
					for (var callbackListener : new ArrayList<>(callbackEventListeners)) {
						// Each listener gets the event name captured at registration together with
						// the payload from native code.
						callbackListener.invoke(eventName, jsonString);
					}
					return false;
				});
			}
			// Runs both for a new list and for an existing one. A listener added twice is kept
			// twice and is called twice per event.
			eventListeners.add(listener);
		}

		/**
		 * Returns false when no listener was ever added for this name, or when this listener is
		 * not in the list. Emptying the list leaves the map entry in place, and with it the bridge.
		 */
		public boolean RemoveSystemEventListener(String eventName, SystemEventListener listener) {
			var eventListeners = _systemEventListeners.get(eventName);
			if (null != eventListeners) {
				// ArrayList.remove drops only the first entry that equals the listener, so a
				// listener added twice needs two removes.
				return eventListeners.remove(listener);
			}
			return false;
		}

		/**
		 * The single native entry point for every public Emit overload. Those overloads pass an
		 * empty string when there is no payload and null when there is no listener.
		 */
		private native void EmitNative(String eventName, String jsonString, OneTimeListener listener);

		native void SystemEmit(String eventName, String jsonString);

		/**
		 * Package-private, like the native SystemEmit it calls, and it fills in the same
		 * empty-string payload that Emit uses.
		 */
		void SystemEmit(String eventName) {
			SystemEmit(eventName, "");
		}

		public void Emit(String eventName) {
			EmitNative(eventName, "", null);
		}

		public void Emit(String eventName, String jsonString) {
			EmitNative(eventName, jsonString, null);
		}

		public void Emit(String eventName, OneTimeListener listener) {
			EmitNative(eventName, "", listener);
		}

		public void Emit(String eventName, String jsonString, OneTimeListener listener) {
			EmitNative(eventName, jsonString, listener);
		}

		public native void AddOneTimeListener(String eventName, OneTimeListener listener);
	}

	public class HTTPBinding {
		private HTTPBinding() {
		}

		public native byte[] GetHTTPFileData(String filePath);
		public native String GetCachedRemoteIvoryConfig();
		public native void DownloadAndCacheRemoteIvoryConfig();
		public native boolean IsRemoteIvoryConfigCached();
		public native boolean LoadCachedRemoteIvoryConfig();
		/**
		 * The int form is private, so outside callers must go through the enum overload below.
		 */
		private native boolean DownloadHTTPFile(String url, String savePath, int persistence);

		public boolean DownloadHTTPFile(String url, String savePath, HTTPFilePersistence persistence) {
			// Only the enum's position crosses into native code: None is 0, Persistent is 1 and
			// PersistentAutoUpdated is 2. Reordering or inserting constants in HTTPFilePersistence
			// therefore changes the value native code receives. A null persistence throws
			// NullPointerException here.
			return DownloadHTTPFile(url, savePath, persistence.ordinal());
		}
	}

	public class LocalizationsBinding {
		private LocalizationsBinding() {
		}

		public native String GetLocalizedText(String key);
	}

	public class NotificationsBinding {
		private NotificationsBinding() {
		}

		public native boolean IsReady();
		public native void Disable();
		public native void Initialize();
		public native void SetTag(String tag);
	}

	public class ProfilersBinding {
		private ProfilersBinding() {
		}

		public native boolean IsReady();

		public native void Initialize();
		public native void Disable();
		public native void StartTrace(String traceName);
		public native void StopTrace(String traceName);
		public native void IncrementTraceMetric(String traceName, String metricName, long incrementBy);
		public native void SetTraceAttribute(String traceName, String attributeName, String attributeValue);
		public native String GetTraceAttribute(String traceName, String attributeName);
	}

	/**
	 * The typed getters take a caller-supplied default, except GetStringValue, which has none on
	 * this side.
	 */
	public class RemoteConfigsBinding {
		private RemoteConfigsBinding() {
		}

		public native boolean IsReady();
		public native void Disable();
		public native boolean Initialize();
		public native void DownloadAndCacheRemoteConfig();
		public native void ApplyCachedRemoteConfig();
		public native void DownloadAndApplyRemoteConfig();
		public native boolean GetBooleanValue(String parameter, boolean defaultValue);
		public native String GetStringValue(String parameter);
		public native double GetDoubleValue(String parameter, double defaultValue);
		public native long GetLongValue(String parameter, long defaultValue);
	}

	/**
	 * Purchases are started by product key and finished by transaction id. GetProducts returns its
	 * map of Product arrays straight from native code.
	 */
	public class StoresBinding {
		private StoresBinding() {
		}

		public native boolean IsReady();
		public native void Disable();
		public native boolean Initialize();
		public native HashMap<String, Product[]> GetProducts();
		public native Product GetProduct(String productKey);
		public native Product[] GetProductsFromModule(String moduleName);
		public native void Purchase(String productKey, String presentedOffer);
		public native void RestorePurchases();
		public native void CompletePurchase(String transactionId);
	}

	public enum HTTPFilePersistence {
		None,
		Persistent,
		PersistentAutoUpdated,
	}
}
