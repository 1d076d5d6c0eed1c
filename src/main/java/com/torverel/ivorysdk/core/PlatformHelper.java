/*
 * A single enum instance links the Android application to the native Ivory core. Initialize
 * registers it for application component and activity lifecycle callbacks, reports each stored
 * preference key and its type to native code, measures screen size and rotation, then calls the
 * native Initialize. The lifecycle callbacks track whitelisted activities, choose a current
 * activity, and turn start, stop, configuration and trim signals into application focus,
 * background, orientation and window events emitted through Ivory_Java. The other methods are
 * helpers for the core: preference-backed user data, file I/O, a move-to-document dialog whose
 * result comes back through onActivityResult, URL opening, sharing, consent dialogs and status,
 * and a debug panel. Many of them need a current activity and return an empty or default result
 * when there is none.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enum with one constant acts as a process-wide singleton. Because the same object is the
 * registered callback, every field below is shared between lifecycle callbacks and helper calls,
 * and none of this code uses locks.
 */
public enum PlatformHelper implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
  Instance;

  private static final String LOG_TAG = "IvorySDK";

  /**
   * Only results handed to onActivityResult with this request code reach
   * HandleActivityWriteIntent, so the host activity must forward its results there for the move
   * dialog to finish.
   */
  public static final int IVORY_MOVE_FILE_DIALOG_REQUEST_CODE = 17057;
  /**
   * Path of the file waiting to be moved. MoveFileDialog sets it and HandleActivityWriteIntent
   * reads it and then clears it to empty, so only one move can be pending; a second dialog
   * overwrites the first path.
   */
  public static String IVORY_MOVING_FILE_PATH = "";

  private static AsyncTask<Void, Void, String> _debugGAIDTask = null;
  /**
   * GAID fetched from the debug panel. A background task writes it and RenderDebug reads it on
   * each frame; empty means it was never fetched or the fetch failed.
   */
  private static String _debugGAID = "";

  /**
   * Callback handed to the native consent processes so Java code can continue once a process
   * completes.
   */
  public interface CompletionListener {
    void invoke();
  }

  /**
   * Receives each lifecycle callback for whitelisted activities only. It is called after this
   * class has updated its own tracking state and before the matching window event is emitted.
   */
  public interface IvoryActivityLifecycleListener {
    void OnActivityCreated(Activity activity, Bundle savedInstanceState);

    void OnActivityStarted(Activity activity);

    void OnActivityResumed(Activity activity);

    void OnActivityPaused(Activity activity);

    void OnActivitySaveInstanceState(Activity activity, Bundle outState);

    void OnActivityStopped(Activity activity);

    void OnActivityDestroyed(Activity activity);
  }

  /**
   * Callers see these enums only as ordinals, so reordering constants changes the integers they
   * receive; for example, GetDeviceType returns 0 for Unknown, 1 for Phone and 2 for Tablet.
   */
  public enum DeviceType {Unknown, Phone, Tablet}

  public enum DeviceOrientationType {Unknown, Portrait, Landscape}

  /**
   * Native code and Java exchange this status in both directions as an ordinal.
   * GetSubjectToGDPRStatus indexes values() with the native integer, so both sides must keep this
   * order.
   */
  public enum SubjectToGDPRStatus {Uninitialized, Initializing, InitializationError, NotSubjectToGDPR, SubjectToGDPR}

  /**
   * GetLogLevel maps the native integer straight onto this order: 0 None, 1 Error, 2 Warning, 3
   * All.
   */
  public enum LogLevel {None, Error, Warning, All}

  private DeviceType _deviceType = DeviceType.Unknown;
  private DeviceOrientationType _deviceOrientationType = DeviceOrientationType.Unknown;

  private Application _application = null;
  /**
   * Current activity. The first whitelisted activity created while none is current becomes
   * current, as does each whitelisted activity that resumes. It is cleared when that activity is
   * destroyed.
   */
  private Activity _activity = null;
  /**
   * Local class names of the activities this class tracks. It stays null until Initialize runs,
   * and IsActivityWhitelisted dereferences it. Initialize sets it before registering the lifecycle
   * callbacks, so the first registration is covered.
   */
  private List<String> _activityWhitelist = null;
  /**
   * Live whitelisted activities in creation order. GetActivity falls back to the last entry when
   * no activity is current.
   */
  private ArrayList<Activity> _activities = new ArrayList<>();
  private ArrayList<IvoryActivityLifecycleListener> _ivoryActivityLifecycleListeners = new ArrayList<>();

  /**
   * Set when the current activity stops for a reason other than a configuration change, and
   * cleared the next time it starts. While it is set, StartedFromLaunch and the save-state
   * WillLoseFocus are suppressed.
   */
  private boolean _applicationIsInBackground = false;
  /**
   * Defers OrientationChanged until the next onActivityResumed of the current activity. It is used
   * when the activity will be recreated or no activity is current.
   */
  private boolean _orientationWillChange = false;
  /**
   * Marks the current activity as going through a configuration change. It suppresses launch and
   * focus events until the recreated instance resumes, and that resume clears it.
   */
  private boolean _activityWillRecreate = false;

  /**
   * The whitelist is replaced on every call, but registration, preference scanning, metrics and
   * the native Initialize run only on the first call, because _application stays set afterwards.
   */
  void Initialize(Application application, List<String> activityWhiteList) {
    _activityWhitelist = activityWhiteList;
    if (_application == null) {
      _application = application;
      _application.registerComponentCallbacks(this);
      _application.registerActivityLifecycleCallbacks(this);

      // Load userdata before initializing ivory so that it can register the preferences
      final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
      // Only keys holding one of the six boxed types checked below are reported; string sets and
      // other values are skipped. SharedPreferences has no double type, so a key written by
      // SetUserData(double) holds a Long and is reported as "Long".
      final Map<String, ?> preferencesContents = sharedPreferences.getAll();
      for (Map.Entry<String, ?> entry : preferencesContents.entrySet()) {
        if (entry != null && entry.getValue() != null) {
          final Class entryClass = entry.getValue().getClass();
          if (entryClass.equals(Boolean.class)) {
            this.AddUserData(entry.getKey(), "Boolean");
          } else if (entryClass.equals(Integer.class)) {
            this.AddUserData(entry.getKey(), "Integer");
          } else if (entryClass.equals(Long.class)) {
            this.AddUserData(entry.getKey(), "Long");
          } else if (entryClass.equals(Float.class)) {
            this.AddUserData(entry.getKey(), "Float");
          } else if (entryClass.equals(Double.class)) {
            this.AddUserData(entry.getKey(), "Double");
          } else if (entryClass.equals(String.class)) {
            this.AddUserData(entry.getKey(), "String");
          }
        }
      }

      WindowManager wm = (WindowManager) _application.getSystemService(Context.WINDOW_SERVICE);
      if (wm != null) {
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Physical size in inches is pixels divided by density per axis. For example, 1080x1920
        // pixels at 440 dpi on both axes gives about 2.45 by 4.36 inches, a diagonal of about 5.0,
        // so the device counts as a Phone; 7.0 inches or more counts as a Tablet.
        final float yInches = metrics.heightPixels / metrics.ydpi;
        final float xInches = metrics.widthPixels / metrics.xdpi;
        final double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        _deviceType = diagonalInches >= 7.0 ? DeviceType.Tablet : DeviceType.Phone;

        // The default display's rotation seeds the orientation: 90 and 270 map to Landscape, 0 and
        // 180 to Portrait. onConfigurationChanged later compares against this value to decide
        // whether the orientation changed.
        switch (wm.getDefaultDisplay().getRotation()) {
          case Surface.ROTATION_90:
          case Surface.ROTATION_270: {
            _deviceOrientationType = DeviceOrientationType.Landscape;
          }
          break;

          case Surface.ROTATION_0:
          case Surface.ROTATION_180: {
            _deviceOrientationType = DeviceOrientationType.Portrait;
          }
          break;

          default: {
            _deviceOrientationType = DeviceOrientationType.Unknown;
          }
          break;
        }
      }

      // The native side receives the application only after every preference type has been
      // reported and the device type and orientation are known.
      Initialize(_application);
    }
  }

  public Application GetApplication() {
    return _application;
  }

  /**
   * Returns the current activity if there is one, otherwise the most recently created live
   * whitelisted activity, otherwise null.
   */
  public Activity GetActivity() {
    return _activity != null
        ? _activity
        : _activities.isEmpty()
            ? null
            : _activities.get(_activities.size() - 1);
  }

  /**
   * Matches on getLocalClassName, the class name relative to the package, so whitelist entries
   * must use that form.
   */
  private boolean IsActivityWhitelisted(Activity activity) {
    return _activityWhitelist.contains(activity.getLocalClassName());
  }

  /**
   * Returns the internal list itself rather than a copy, so any change a caller makes alters the
   * tracking state.
   */
  public ArrayList<Activity> GetActivities() {
    return _activities;
  }

  /**
   * Adding the same listener twice has no effect, so each listener is called once per event.
   */
  public void AddIvoryActivityLifecycleListener(IvoryActivityLifecycleListener listener) {
    if (!_ivoryActivityLifecycleListeners.contains(listener)) {
      _ivoryActivityLifecycleListeners.add(listener);
    }
  }

  public void RemoveIvoryActivityLifecycleListener(IvoryActivityLifecycleListener listener) {
    _ivoryActivityLifecycleListeners.remove(listener);
  }

  /**
   * reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the lower
   * 16, so 0x30002 means 3.2. An undefined value falls back to 0x10000, which is 1.0; 0 means no
   * current activity.
   */
  public int GetReqGlEsVersion() {
    if (_activity == null) {
      return 0;
    }

    final ConfigurationInfo configurationInfo =
        ((ActivityManager) _activity.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
    return configurationInfo.reqGlEsVersion != ConfigurationInfo.GL_ES_VERSION_UNDEFINED
        ? configurationInfo.reqGlEsVersion
        : 0x10000;
  }

  public int GetDeviceType() {
    return _deviceType.ordinal();
  }

  public int GetDeviceOrientationType() {
    return _deviceOrientationType.ordinal();
  }

  public String GetDeviceLanguageCode() {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Returns the label from the manifest, resolved through the package manager, or an empty string
   * when no activity is current.
   */
  public String GetApplicationName() {
    if (_activity == null) {
      return "";
    }

    final ApplicationInfo applicationInfo = _activity.getApplicationInfo();
    final PackageManager packageManager = _activity.getPackageManager();
    return applicationInfo.loadLabel(packageManager).toString();
  }

  /**
   * Returns an empty string when no activity is current or the package lookup fails; the failure
   * is only printed.
   */
  public String GetApplicationVersion() {
    if (_activity != null) {
      try {
        PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        return packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    return "";
  }

  public void OpenURL(String url) {
    Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // The Application context is used, not an activity, so this works without a current activity;
    // a context outside an activity needs NEW_TASK, and NEW_DOCUMENT with MULTIPLE_TASK opens the
    // link as its own document task.
    openIntent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    // If starting the activity throws, the event below is not emitted.
    loggedStartActivity(_application, openIntent);

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_URL_Opened);
  }

  public void CopyToClipboard(String text) {
    // Uses the application context, so copying works without a current activity.
    final ClipboardManager clipboardManager = (ClipboardManager) _application.getSystemService(Context.CLIPBOARD_SERVICE);
    final ClipData clipData = ClipData.newPlainText("IvorySDK Clipboard", text);
    clipboardManager.setPrimaryClip(clipData);
  }

  /**
   * Reads a meta-data entry from the manifest's application element. Non-string values such as
   * integers or booleans are turned into text with toString. The result is empty when no activity
   * exists, the entry is missing, or the package has no metadata.
   */
  public String GetManifestValue(String key) {
    String value = "";

    final Activity activity = GetActivity();
    if (activity != null) {
      final PackageManager packageManager = activity.getPackageManager();
      final String packageName = activity.getPackageName();
      try {
        final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        final Object object = applicationInfo.metaData != null ? applicationInfo.metaData.get(key) : null;
        if (object != null) {
          value = object.toString();
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    return value;
  }

  public boolean HasUserData(String key) {
    // All user data lives in the default SharedPreferences, the same store Initialize scans at
    // startup to report keys to native code.
    return PreferenceManager.getDefaultSharedPreferences(_application).contains(key);
  }

  public boolean DeleteUserData(String key) {
    // Returns false and writes nothing when the key is absent. apply updates memory at once and
    // writes to disk in the background.
    boolean success = false;
    if (HasUserData(key)) {
      PreferenceManager.getDefaultSharedPreferences(_application).edit().remove(key).apply();
      success = true;
    }
    return success;
  }

  public void SetUserData(String key, boolean value) {
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putBoolean(key, value).apply();
  }

  public void SetUserData(String key, int value) {
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putInt(key, value).apply();
  }

  public void SetUserData(String key, long value) {
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putLong(key, value).apply();
  }

  public void SetUserData(String key, float value) {
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putFloat(key, value).apply();
  }

  public void SetUserData(String key, double value) {
    // SharedPreferences has no double type, so the value is stored as its raw 64-bit pattern in a
    // long. Only the matching double getter turns it back into a double.
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
  }

  public void SetUserData(String key, String value) {
    PreferenceManager.getDefaultSharedPreferences(_application).edit().putString(key, value).apply();
  }

  /**
   * Each typed getter returns the default when the key is missing or was stored with a different
   * type; the ClassCastException is swallowed. For example, reading a key saved as an int with the
   * boolean getter yields defaultValue.
   */
  public boolean GetUserData(String key, boolean defaultValue) {
    boolean value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        value = sharedPreferences.getBoolean(key, defaultValue);
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  public int GetUserData(String key, int defaultValue) {
    int value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        value = sharedPreferences.getInt(key, defaultValue);
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  public long GetUserData(String key, long defaultValue) {
    long value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        value = sharedPreferences.getLong(key, defaultValue);
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  public float GetUserData(String key, float defaultValue) {
    float value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        value = sharedPreferences.getFloat(key, defaultValue);
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  public double GetUserData(String key, double defaultValue) {
    double value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        // The stored long is reinterpreted bit for bit rather than converted. A key written with
        // SetUserData(String, long) as 1 therefore reads back as the smallest subnormal double,
        // about 4.9e-324, not 1.0.
        value = Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToRawLongBits(defaultValue)));
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  public String GetUserData(String key, String defaultValue) {
    String value = defaultValue;
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_application);
    if (sharedPreferences != null) {
      try {
        value = sharedPreferences.getString(key, defaultValue);
      } catch (ClassCastException e) {
      }
    }
    return value;
  }

  /**
   * Builds the app-private files directory path with a trailing separator, taken from the current
   * activity.
   */
  public String GetApplicationRootDirectory() {
    return _activity.getFilesDir() + File.separator;
  }

  /**
   * Any exception while checking existence is reported to the native logger and the result is
   * false.
   */
  public boolean FileExists(String path) {
    boolean exists = false;

    try {
      final File file = new File(path);
      exists = file.exists();
    } catch (Exception exception) {
      LogErrorNative(exception.getMessage());
    }

    return exists;
  }

  /**
   * The result of delete is ignored, so callers cannot tell whether removal succeeded.
   */
  public void DeleteFile(String path) {
    try {
      final File file = new File(path);
      if (this.FileExists(path)) {
        file.delete();
      }
    } catch (Exception exception) {
      LogErrorNative(exception.getMessage());
    }
  }

  /**
   * Reads the whole file into memory in 1 KB chunks. On any failure, such as a missing file or a
   * read error, it returns null, while LoadTextFile returns an empty string.
   * HandleActivityWriteIntent uses the null to skip a move.
   */
  public byte[] LoadBinaryFile(String path) {
    byte[] data = null;

    File file = new File(path);
    try (InputStream inputStream = new FileInputStream(file)) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }

      data = outputStream.toByteArray();
    } catch (Exception exception) {
      LogErrorNative("Exception when reading binary file:\n" + exception.getMessage());
    }

    return data;
  }

  public String LoadTextFile(String path) {
    String text = "";

    File file = new File(path);
    try (InputStream inputStream = new FileInputStream(file)) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }

      // Bytes are decoded as UTF-8, which matches what SaveTextFile writes on Android.
      text = outputStream.toString("UTF-8");
    } catch (Exception exception) {
      LogErrorNative("Exception when reading text file:\n" + exception.getMessage());
    }

    return text;
  }

  /**
   * Creates missing parent directories and always closes the stream in finally. Write and open
   * errors are only reported to the native logger, and nothing is written without a current
   * activity.
   */
  public void SaveBinaryFile(String path, byte[] data) {
    if (_activity != null) {
      try {
        final File file = new File(path);
        file.getParentFile().mkdirs();

        FileOutputStream outputStream = new FileOutputStream(file);
        try {
          outputStream.write(data);
        } catch (Exception exception) {
          LogErrorNative("SaveTextFile failed: " + exception.toString());
        } finally {
          outputStream.close();
        }
      } catch (IOException exception) {
        LogErrorNative("SaveTextFile failed: " + exception.toString());
      }
    } else {
      LogErrorNative("SaveTextFile failed. _activity is null");
    }
  }

  public void SaveTextFile(String path, String text) {
    // String.getBytes uses the platform default charset, which on Android is UTF-8, so
    // LoadTextFile reads the text back unchanged.
    SaveBinaryFile(path, text.getBytes());
  }

  /**
   * Remembers the source path and opens the system create-document picker with the file's name
   * filled in; the result comes back through onActivityResult. No picker opens and no event is
   * emitted when there is no usable activity or the file does not exist.
   */
  public void MoveFileDialog(String path) {
    final Activity activity = PlatformHelper.Instance.GetActivity();
    if (activity != null && !activity.isFinishing()) {
      File tmpFile = new File(path);
      if (tmpFile.exists()) {
        IVORY_MOVING_FILE_PATH = path;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, so the picker does not filter by file kind.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, tmpFile.getName());
        loggedStartActivityForResult(activity, intent, IVORY_MOVE_FILE_DIALOG_REQUEST_CODE);
      }
    }
  }

  public void ShareTextDialog(String text) {
    final Activity activity = PlatformHelper.Instance.GetActivity();
    if (activity != null && !activity.isFinishing()) {
      final Intent sendIntent = ShareCompat.IntentBuilder.from(activity)
          .setType("text/plain")
          .setText(text)
          .getIntent();

      // Wraps the plain-text send intent in a chooser titled "Share Text" so the user picks the
      // target app each time.
      final Intent intent = Intent.createChooser(sendIntent, "Share Text");
      loggedStartActivity(activity, intent);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Other request codes are ignored, so the host can route every result here.
    if (requestCode == IVORY_MOVE_FILE_DIALOG_REQUEST_CODE) {
      HandleActivityWriteIntent(activity, resultCode, data);
    }
  }

  /**
   * There are three outcomes. If the write succeeds, the bytes go to the chosen URI, the source is
   * deleted and MoveDialogSuccessful is emitted. An IOException emits MoveDialogFailed with the
   * path and error. A non-OK result, missing data or no activity emits MoveDialogCancelled. If the
   * source cannot be loaded, no event is emitted. The pending path is cleared in every case.
   */
  private void HandleActivityWriteIntent(Activity activity, int resultCode, Intent data) {
    final JSONObject jsonObject = new JSONObject();
    if (resultCode == Activity.RESULT_OK && data != null && activity != null) {
      final byte[] fileData = LoadBinaryFile(IVORY_MOVING_FILE_PATH);
      if (fileData != null) {
        try {
          final Uri uri = data.getData();
          final OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
          if (outputStream != null) {
            try {
              outputStream.write(fileData);
            } finally {
              outputStream.close();
            }
          }
          // Deletion comes after the write, so an IOException while writing jumps to the catch and
          // leaves the source file in place.
          File tmpFile = new File(IVORY_MOVING_FILE_PATH);
          if (tmpFile.exists()) {
            tmpFile.delete();
          }
          try {
            jsonObject.put("absolute_path", IVORY_MOVING_FILE_PATH);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_FILE_MoveDialogSuccessful, jsonObject.toString());
        } catch (IOException exception) {
          LogErrorNative(exception.getMessage());
          try {
            jsonObject.put("absolute_path", IVORY_MOVING_FILE_PATH);
            jsonObject.put("error", exception.getMessage());
          } catch (JSONException e) {
            e.printStackTrace();
          }
          Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_FILE_MoveDialogFailed, jsonObject.toString());
        }
      }
    } else {
      try {
        jsonObject.put("absolute_path", IVORY_MOVING_FILE_PATH);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_FILE_MoveDialogCancelled, jsonObject.toString());
    }

    IVORY_MOVING_FILE_PATH = "";
  }

  private void Log(String message) {
    Log.i(LOG_TAG, message);
  }

  private void LogWarning(String warning) {
    Log.w(LOG_TAG, warning);
  }

  private void LogError(String error) {
    Log.e(LOG_TAG, error);
  }

  /**
   * Sets the status to Initializing at once and returns true; the consent library answers later on
   * its listener. Returns false and changes nothing before Initialize has stored the application.
   */
  public boolean InitializeSubjectToGDPRStatus(String publisherId) {
    if (_application != null) {
      final String[] publisherIds = {publisherId};

      SetSubjectToGDPRStatusNative(SubjectToGDPRStatus.Initializing.ordinal());

      ConsentInformation consentInformation = ConsentInformation.getInstance(_application);
      consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
          // User's consent status successfully updated.
          ConsentInformation consentInformation = ConsentInformation.getInstance(_application);
          // Location inside the EEA or unknown counts as SubjectToGDPR; anything else counts as
          // NotSubjectToGDPR.
          SetSubjectToGDPRStatusNative((consentInformation.isRequestLocationInEeaOrUnknown()
              ? SubjectToGDPRStatus.SubjectToGDPR
              : SubjectToGDPRStatus.NotSubjectToGDPR).ordinal());

          Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_GDPR_StatusInitialized);
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription) {
          // User's consent status failed to update.
          ConsentInformation consentInformation = ConsentInformation.getInstance(_application);
          // The failure path uses the same location rule as success and emits the same initialized
          // event, so these callbacks never set InitializationError.
          SetSubjectToGDPRStatusNative((consentInformation.isRequestLocationInEeaOrUnknown()
              ? SubjectToGDPRStatus.SubjectToGDPR
              : SubjectToGDPRStatus.NotSubjectToGDPR).ordinal());

          Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_GDPR_StatusInitialized);
        }
      });

      return true;
    }

    return false;
  }

  public void ShowIvoryDebug() {
    if (_activity != null) {
      // The current activity must be a FragmentActivity for this cast to succeed.
      FragmentActivity fragmentActivity = (FragmentActivity) _activity;
      if (fragmentActivity != null) {
        // Adds the debug fragment over the content view under the back stack name "IvoryDebug".
        // HideIvoryDebug pops up to and including that entry to remove it.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, new IvoryDebugFragment(), "IvoryDebugFragment")
            .addToBackStack("IvoryDebug")
            .commit();
      }
    }
  }

  public void HideIvoryDebug() {
    FragmentActivity fragmentActivity = (FragmentActivity) _activity;
    if (fragmentActivity != null) {
      fragmentActivity.getSupportFragmentManager().popBackStack("IvoryDebug", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

  /**
   * Forwards the rectangle on the UI thread only if a debug fragment exists at call time.
   * RunOnUiThread drops it when no activity is current.
   */
  public void SetIvoryDebugRect(final float x, final float y, final float w, final float h) {
    if (IvoryDebugFragment.instance != null) {
      RunOnUiThread(new Runnable() {
        @Override
        public void run() {
          IvoryDebugFragment.instance.SetGLSurfaceViewRect(x, y, w, h);
        }
      });
    }
  }

  /**
   * Called on every frame of the immediate-mode debug GUI, so each button check returns true only
   * on the frame it is clicked.
   */
  public void RenderDebug() {
    if (Ivory_Java.Instance.Debug.CollapsingHeader("Activity White List")) {
      for (int i = 0; i < _activityWhitelist.size(); i++) {
        Ivory_Java.Instance.Debug.ImGuiText(_activityWhitelist.get(i));
      }
    }

    if (Ivory_Java.Instance.Debug.ImGuiButton("Fetch GAID")) {
      // AdvertisingIdClient blocks, so the fetch runs on a background thread. The ID appears on a
      // later frame once _debugGAID is non-empty; a failure leaves it empty.
      AsyncTask.execute(() -> {
        try {
          _debugGAID = AdvertisingIdClient.getAdvertisingIdInfo(_application).getId();
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
    }

    if (!_debugGAID.isEmpty()) {
      Ivory_Java.Instance.Debug.ImGuiText("GAID:" + _debugGAID);
      if (Ivory_Java.Instance.Debug.ImGuiButton("Copy")) {
        Instance.CopyToClipboard(_debugGAID);
      }
      if (Ivory_Java.Instance.Debug.ImGuiButton("Share")) {
        Instance.ShareTextDialog(_debugGAID);
      }
    }
  }

  /**
   * Runs on the current activity's UI thread, which runs the task immediately when already on that
   * thread. The runnable is dropped without notice if no activity is current or it is null.
   */
  public void RunOnUiThread(final Runnable r) {
    if (_activity != null && r != null) {
      _activity.runOnUiThread(r);
    }
  }

  public LogLevel GetLogLevel() {
    // The native integer indexes LogLevel directly, so a value outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException.
    return LogLevel.values()[GetLogLevelNative()];
  }

  public void ShowTosPpConsentDialog() {
    final Activity activity = PlatformHelper.Instance.GetActivity();
    if (activity != null && !activity.isFinishing()) {
      final String title = Ivory_Java.Instance.Localizations.GetLocalizedText("tos_pp_title");
      String message = Ivory_Java.Instance.Localizations.GetLocalizedText("tos_pp_message");
      final String agree = Ivory_Java.Instance.Localizations.GetLocalizedText("tos_pp_agree");

      // When the localized message has placeholders, the first %s becomes the terms link and the
      // second the privacy link. For example, "Accept %s and %s" becomes "Accept <a
      // href=\"tos_url\">tos</a> and <a href=\"pp_url\">pp</a>", using the localized texts for
      // those keys.
      if (message.contains("%s")) {
        final String tos = Ivory_Java.Instance.Localizations.GetLocalizedText("tos");
        final String tosurl = Ivory_Java.Instance.Localizations.GetLocalizedText("tos_url");
        final String pp = Ivory_Java.Instance.Localizations.GetLocalizedText("pp");
        final String ppurl = Ivory_Java.Instance.Localizations.GetLocalizedText("pp_url");
        final String tosurlhtml = String.format("<a href=\"%s\">%s</a>", tosurl, tos);
        final String ppurlhtml = String.format("<a href=\"%s\">%s</a>", ppurl, pp);
        message = String.format(message, tosurlhtml, ppurlhtml);
      }

      // Uses the legacy HTML mode on Android N and later and the older one-argument fromHtml
      // before that. setCancelable(false) means only the agree button closes the dialog, which
      // calls the native GrantTosPpConsent.
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setTitle(title)
          .setMessage((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
              ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
              : Html.fromHtml(message))
          .setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              PlatformHelper.this.GrantTosPpConsent();
            }
          })
          .setCancelable(false);
      // The builder is prepared on the calling thread, but show must run on the UI thread.
      // LinkMovementMethod, set after showing, makes the anchors in the message clickable.
      activity.runOnUiThread(new Runnable() {
        public void run() {
          AlertDialog dialog = builder.show();
          TextView textView = dialog.findViewById(android.R.id.message);
          if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
          }
        }
      });
    }
  }

  /**
   * GDPR consent is the user-data key "has_gdpr_consent". This reports whether any answer was
   * stored; HasGDPRConsent reads its value, defaulting to false when it is absent.
   */
  public boolean IsGDPRConsentSet() {
    return HasUserData("has_gdpr_consent");
  }

  public boolean HasGDPRConsent() {
    return GetUserData("has_gdpr_consent", false);
  }

  public SubjectToGDPRStatus GetSubjectToGDPRStatus() {
    // Converts the native integer back through the same ordinal order used by
    // SetSubjectToGDPRStatusNative.
    return SubjectToGDPRStatus.values()[GetSubjectToGDPRStatusNative()];
  }

  /**
   * Shows a non-cancelable dialog with two buttons: agree calls GrantGDPRConsentNative and
   * disagree calls RevokeGDPRConsentNative. No dialog appears when no usable activity exists.
   */
  public void ShowGDPRConsentDialog() {
    final Activity activity = PlatformHelper.Instance.GetActivity();
    if (activity != null && !activity.isFinishing()) {
      final String title = Ivory_Java.Instance.Localizations.GetLocalizedText("gdpr_title");
      final String message = Ivory_Java.Instance.Localizations.GetLocalizedText("gdpr_message");
      final String agree = Ivory_Java.Instance.Localizations.GetLocalizedText("gdpr_agree");
      final String disagree = Ivory_Java.Instance.Localizations.GetLocalizedText("gdpr_disagree");
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setTitle(title)
          .setMessage((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
              ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
              : Html.fromHtml(message))
          .setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              PlatformHelper.this.GrantGDPRConsentNative();
            }
          })
          .setNegativeButton(disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              PlatformHelper.this.RevokeGDPRConsentNative();
            }
          })
          .setCancelable(false);
      activity.runOnUiThread(new Runnable() {
        public void run() {
          AlertDialog dialog = builder.show();
          TextView textView = dialog.findViewById(android.R.id.message);
          if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
          }
        }
      });
    }
  }

  /* ComponentCallbacks2 */

  @Override
  public void onLowMemory() {
    // Nothing to do...
  }

  @Override
  public void onTrimMemory(int level) {
    // Emits WillLoseFocus when the whole UI is hidden, unless the app is already in the background
    // or the current activity is changing configuration.
    if (level == TRIM_MEMORY_UI_HIDDEN) { // The process is no longer visible
      if (!_applicationIsInBackground && _activity != null && !_activity.isChangingConfigurations()) {
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_WillLoseFocus);
      }
    }
  }

  /**
   * Compares the new orientation with the last known value. WillChange is emitted at once, and
   * OrientationChanged comes later once the new layout exists. For example, going from portrait to
   * landscape with an activity that does not handle orientation itself sets
   * _orientationWillChange; the activity is recreated, and its onActivityResumed emits
   * OrientationChanged after the first layout pass.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    DeviceOrientationType newOrientationType;

    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE: {
        newOrientationType = DeviceOrientationType.Landscape;
      }
      break;

      case Configuration.ORIENTATION_PORTRAIT: {
        newOrientationType = DeviceOrientationType.Portrait;
      }
      break;

      default: {
        newOrientationType = DeviceOrientationType.Unknown;
      }
      break;
    }

    if (_deviceOrientationType != newOrientationType) {
      Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_DEVICE_OrientationWillChange);
      _deviceOrientationType = newOrientationType;

      // With no current activity the change event is deferred to the next resume of whichever
      // activity becomes current.
      if (_activity == null) {
        _orientationWillChange = true;
        return;
      }

      try {
        ActivityInfo info = _application.getPackageManager().getActivityInfo(
            _activity.getComponentName(),
            PackageManager.GET_META_DATA);

        // An activity that declares orientation in configChanges is not recreated, so
        // OrientationChanged is emitted after the next layout of the existing view. Otherwise the
        // activity will be recreated and the flag defers the event to the new instance's resume.
        if ((info.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0) {
          _activity.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  // Wait for the first OnGlobalLayoutEvent to unregister and emit the event
                  _activity.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_DEVICE_OrientationChanged);
                }
              });
        } else {
          _orientationWillChange = true;
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  /* Application.ActivityLifecycleCallbacks */

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Activities outside the whitelist get no tracking, no listener calls and no events.
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    if (!_activities.contains(activity)) {
      _activities.add(activity);
    }

    // The first whitelisted activity created while none is current becomes current.
    // StartedFromLaunch is skipped when returning from the background or after a recreate; for
    // example, after a rotation onActivityDestroyed cleared _activity but left
    // _activityWillRecreate set, so no launch event is emitted.
    if (_activity == null) {
      if (!_applicationIsInBackground && !_activityWillRecreate) {
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_StartedFromLaunch);
      }
      _activity = activity;
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityCreated(activity, savedInstanceState);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_Created, jsonObject.toString());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // Only the current activity drives focus events, and not during a recreate. A start after the
    // background clears the flag and emits StartedFromBackground before WillGainFocus.
    if (_activity == activity && !_activityWillRecreate) {
      if (_applicationIsInBackground) {
        _applicationIsInBackground = false;
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_StartedFromBackground);
      }

      Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_WillGainFocus);
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityStarted(activity);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_WillShow, jsonObject.toString());
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // For the current activity, the recreated instance's resume ends the recreate cycle by
    // clearing the flag instead of emitting GainedFocus, and then emits any deferred
    // OrientationChanged.
    if (_activity == activity) {
      if (_activityWillRecreate) {
        _activityWillRecreate = false;
      } else {
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_GainedFocus);
      }

      if (_orientationWillChange) {
        _orientationWillChange = false;
        _activity.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Wait for the first OnGlobalLayoutEvent to unregister and emit the event
                _activity.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_DEVICE_OrientationChanged);
              }
            });
      }
    } else {
      // Another whitelisted activity that resumes becomes current without any focus event.
      _activity = activity;
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityResumed(activity);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_Shown, jsonObject.toString());
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // The recreate flag is set as early as pause, so later callbacks for this instance skip focus
    // and background events.
    if (_activity == activity && _activity.isChangingConfigurations()) {
      _activityWillRecreate = true;
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityPaused(activity);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_WillHide, jsonObject.toString());
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // Only the current activity affects state here. Other whitelisted activities just reach the
    // listeners, and no window event is emitted for saved state.
    if (_activity == activity) {
      if (_activity.isChangingConfigurations()) {
        _activityWillRecreate = true;
      } else if (!_applicationIsInBackground) {
        // Saving state for a reason other than a configuration change is treated as the first sign
        // of the app losing focus; where state is saved after stop, LostFocus has already gone out.
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_WillLoseFocus);
      }
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivitySaveInstanceState(activity, outState);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // A real stop of the current activity emits LostFocus and marks the app as in the background;
    // a stop during a configuration change only marks the recreate.
    if (_activity == activity) {
      if (_activity.isChangingConfigurations()) {
        _activityWillRecreate = true;
      } else {
        Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_APPLICATION_LostFocus);
        _applicationIsInBackground = true;
      }
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityStopped(activity);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_Hidden, jsonObject.toString());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (!IsActivityWhitelisted(activity)) {
      return;
    }

    // The destroyed activity leaves the list. If it was current, _activity becomes null and
    // GetActivity falls back to another live one, while the recreate flag carries over into the
    // next onActivityCreated.
    _activities.remove(activity);

    if (_activity == activity) {
      if (_activity.isChangingConfigurations()) {
        _activityWillRecreate = true;
      }
      _activity = null;
    }

    for (IvoryActivityLifecycleListener listener : _ivoryActivityLifecycleListeners) {
      listener.OnActivityDestroyed(activity);
    }

    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", activity.getLocalClassName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WINDOW_Destroyed, jsonObject.toString());
  }

  /**
   * Implemented in the native library loaded elsewhere. Initialize and AddUserData are called only
   * from Initialize(Application, List), in that order.
   */
  private native void Initialize(Application application);

  private native void AddUserData(String name, String valueType);

  public native void HandleBroadcastWithArguments(String broadcast, String arguments);

  public native void LogNative(String message);

  public native void LogWarningNative(String warning);

  public native void LogErrorNative(String error);

  private native int GetLogLevelNative();

  public native boolean HasTosPpConsent();

  public native void StartTosPpConsentProcess(CompletionListener completionListener);

  public native void StartGDPRConsentProcess(CompletionListener completionListener);

  public native void StartConsentProcess(CompletionListener completionListener);

  public native void GrantTosPpConsent();

  /**
   * Takes a SubjectToGDPRStatus ordinal; GetSubjectToGDPRStatusNative returns the same encoding.
   */
  private native void SetSubjectToGDPRStatusNative(int subjectToGDPRStatus);

  public native void GrantGDPRConsentNative();

  public native void RevokeGDPRConsentNative();

  private native int GetSubjectToGDPRStatusNative();

  /**
   * Each wrapper writes a fixed debug line through the imported Logger and then starts the intent;
   * a null intent is skipped after logging, with no error.
   */
  public static void loggedStartActivityForResult(Activity activity, Intent intent, int requestCode) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null) { return; }
    activity.startActivityForResult(intent, requestCode);
  }

  public static void loggedStartActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) { return; }
    activity.startActivity(intent);
  }

  /**
   * Starting from an Application context needs FLAG_ACTIVITY_NEW_TASK on the intent, which OpenURL
   * adds before calling this overload.
   */
  public static void loggedStartActivity(Application application, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) { return; }
    application.startActivity(intent);
  }
}
