// Stand-in for the Ivory native core: the state and ad logic behind the shadows of the SDK's native methods.
package com.torverel.ivorycore;

import android.view.View;

import com.torverel.ivorysdk.core.AdModuleBridgeHelper;
import com.torverel.ivorysdk.core.Ivory_Java;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IvoryCore {

    static JSONObject config;
    static AdModuleBridgeHelper bridge;
    static boolean sdkInitialized;
    static boolean disabled;
    private static final Map<String, List<Ivory_Java.RemovableListener>> listeners = new HashMap<>();
    private static final Set<String> requestedBanners = new LinkedHashSet<>();
    private static final Map<String, View> banners = new HashMap<>();
    private static final Set<Object> loadedBanners = new HashSet<>();
    private static final Map<String, Object> interstitials = new HashMap<>();

    private IvoryCore() {
    }

    static void addListener(String eventName, Ivory_Java.RemovableListener listener) {
        List<Ivory_Java.RemovableListener> list = listeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventName, list);
        }
        list.add(listener);
    }

    static void emit(String eventName, String jsonString) {
        List<Ivory_Java.RemovableListener> list = listeners.get(eventName);
        if (list != null) {
            for (Ivory_Java.RemovableListener listener : new ArrayList<>(list)) {
                if (listener.invoke(eventName, jsonString)) {
                    list.remove(listener);
                }
            }
        }
        if (disabled || config == null) {
            return;
        }
        requestedBanners.addAll(adsFor("banners", eventName));
        loadRequestedBanners();
        for (String name : adsFor("interstitials", eventName)) {
            Object interstitial = interstitials.get(name);
            if (interstitial != null) {
                callBridge("ShowInterstitial", new Class<?>[]{interstitial.getClass()}, interstitial);
            }
        }
    }

    static boolean initializeAds() {
        JSONObject module = config == null ? null : config.optJSONObject("ad_module");
        if (disabled || module == null) {
            return false;
        }
        if (bridge == null) {
            try {
                bridge = (AdModuleBridgeHelper) Class.forName(module.optString("class")).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return false;
            }
            if (!(Boolean) callBridge("LoadConfig", new Class<?>[]{String.class}, module.toString())) {
                return false;
            }
        }
        return (Boolean) callBridge("Initialize", new Class<?>[]{String.class}, module.optString("sdk_key"));
    }

    static void onSdkInitialized() {
        sdkInitialized = true;
        emit(Ivory_Java.SystemEvents.ADS_AD_MEDIATOR_SDK_Initialized, "");
        if (disabled) {
            return;
        }
        loadRequestedBanners();
        for (String name : names("interstitials")) {
            String adUnitId = ad("interstitials", name).optString("ad_unit_id");
            interstitials.put(name, callBridge("LoadInterstitial", new Class<?>[]{String.class, String.class, String.class}, adUnitId, null, null));
        }
    }

    static View getBannerView(String name) {
        View banner = banners.get(name);
        return !disabled && loadedBanners.contains(banner) ? banner : null;
    }

    static void onBannerLoaded(Object banner) {
        loadedBanners.add(banner);
        emit(Ivory_Java.SystemEvents.ADS_BANNER_Loaded, nameJson(banners, banner));
    }

    static void onInterstitialShown(Object interstitial) {
        emit(Ivory_Java.SystemEvents.ADS_INTERSTITIAL_Shown, nameJson(interstitials, interstitial));
    }

    static void onInterstitialHidden(Object interstitial) {
        emit(Ivory_Java.SystemEvents.ADS_INTERSTITIAL_Hidden, nameJson(interstitials, interstitial));
        if (!disabled) {
            callBridge("ReloadInterstitial", new Class<?>[]{interstitial.getClass()}, interstitial);
        }
    }

    private static void loadRequestedBanners() {
        if (bridge == null || !sdkInitialized) {
            return;
        }
        for (String name : requestedBanners) {
            JSONObject banner = ad("banners", name);
            float width = (float) banner.optDouble("width");
            float height = (float) banner.optDouble("height");
            banners.put(name, (View) callBridge("LoadBanner",
                    new Class<?>[]{String.class, float.class, float.class, String[].class, float[].class, float[].class, String[].class, String[].class},
                    name, width, height, new String[]{banner.optString("ad_unit_id")}, new float[]{width}, new float[]{height},
                    new String[]{null}, new String[]{null}));
        }
        requestedBanners.clear();
    }

    private static List<String> adsFor(String section, String eventName) {
        List<String> names = new ArrayList<>();
        for (String name : names(section)) {
            JSONArray events = ad(section, name).optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                if (eventName.equals(events.optString(i))) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static List<String> names(String section) {
        List<String> names = new ArrayList<>();
        JSONObject ads = config.optJSONObject(section);
        if (ads != null) {
            ads.keys().forEachRemaining(names::add);
        }
        return names;
    }

    private static JSONObject ad(String section, String name) {
        return config.optJSONObject(section).optJSONObject(name);
    }

    private static String nameJson(Map<String, ?> ads, Object ad) {
        for (Map.Entry<String, ?> entry : ads.entrySet()) {
            if (entry.getValue() == ad) {
                return "{\"name\":" + JSONObject.quote(entry.getKey()) + "}";
            }
        }
        return "";
    }

    // The core reaches the bridge's private methods through JNI; reflection does the same here.
    private static Object callBridge(String name, Class<?>[] types, Object... args) {
        try {
            Method method = AdModuleBridgeHelper.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(bridge, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
