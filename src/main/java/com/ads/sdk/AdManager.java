package com.ads.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.belbelix.interstitial.InterstitialManager;
import com.ads.sdk.request.AdEvent;
import com.ads.sdk.request.ApiConfig;
import com.ads.sdk.request.DeviceInfo;

/**
 * The AdManager allows the developer to initialize the SDK, track and handle ad
 * life cycle. It also provides several utility methods to retrieve device-specific information.
 */
@SuppressLint("NewApi")
public class AdManager {

    /**
     * Set only by init; null until then, and sent as the Authorization header of every request.
     */
    private static String appId;
    private static DeviceInfo deviceInfo;
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Gates both loadAd overloads; becomes true only in init and is never reset.
     */
    private static boolean initialized = false;
    private static boolean sandbox = false;

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static AdManager instance = new AdManager();
    /**
     * Taken once when the singleton is built, so both loadAd overloads drive the same
     * InterstitialManager.
     */
    private InterstitialManager controller = InterstitialManager.getInstance();
    private AdListener listener;


    public static String getAppId() {
        return appId;
    }

    /**
     * Initializes the AdManager, providing an application context as well as the application specific appId. This needs to be called
     * before making any requests.
     *
     * @param context application context
     * @param id      application specific appId (will be used for Authorization token)
     */
    public static void init(Context context, String id) {
        // Calling init again replaces the appId and DeviceInfo; later requests use the newest
        // values.
        appId = id;
        // The application context is kept so a long-lived static DeviceInfo does not hold on to a
        // caller's Activity.
        deviceInfo = new DeviceInfo(context.getApplicationContext());
        initialized = true;
    }

    /**
     * Dispatches Ad events to a custom AdListener
     *
     * @param event     type of event originated according to the ad lifecycle
     * @param message   any useful message and information regarding the event
     * @param exception if an error exists, it is contained in an exception
     */
    public static void dispatchEvent(AdEvent event, String message, Exception exception) {
        // With no listener registered, every event is dropped silently, including failures raised
        // by loadAd.
        AdListener listener = AdManager.getInstance().getListener();
        if (listener == null) return;

        switch (event) {
            case adDidLoad:
                listener.onAdLoad();
                break;
            // A not-loaded event with a null message reaches no callback.
            case adDidNotLoad:
                if (message != null)
                    listener.onAdNotLoad(message);
                break;
            // A failure event is forwarded only when it carries an exception.
            case adDidFailToLoad:
                if (exception != null)
                    listener.onAdFailToLoad(exception);
                break;
            case userWillLeaveApp:
                listener.onUserLeaveApp();
                break;
            // The appear and disappear events have no listener callback and are ignored here.
            default:
                break;
        }
    }

    /**
     * Allows access to a central point for device specific information
     *
     * @return DeviceInfo instance that serves information about the current device
     */
    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static AdManager getInstance() {
        return instance;
    }


    public static boolean isSandbox() {
        return sandbox;
    }


    /**
     * Loads an ad when called, without being displayed to the user right away. Requests will happen in the background and notify the provided
     * activity (through the registered AdListener) when an ad response has been received.
     *
     * @param activity Context where the ad will be shown
     * @param placementId Placement identifier associated with the ad
     */
    public void loadAd(Activity activity, String placementId) {
        // Failures here are reported through the listener, not thrown, so with no listener a call
        // before init has no visible effect.
        if (!initialized) dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception("Please Initialize the SDK before making a request."));
        else if (sdkVersion < ApiConfig.getMinSdkVersion())
            dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception("Android SDK version not supported"));
        else
            controller.show(activity, placementId);
    }

    /**
     * Loads an ad when called, without being displayed to the user right away. Requests will happen in the background and notify the provided
     * activity (through the registered AdListener) when an ad response has been received. This method should be used during display of an ad, e.g.
     * for Instream ad rotation.
     *
     * @param placementId Placement identifier associated with the ad
     */
    public void loadAd(String placementId) {
        // Same checks as the Activity overload, but this path preloads through controller.loadAd
        // with true instead of showing.
        if (!initialized) dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception("Please Initialize the SDK before making a request."));
        else if (sdkVersion < ApiConfig.getMinSdkVersion())
            dispatchEvent(AdEvent.adDidFailToLoad, null, new Exception("Android SDK version not supported"));
        else
            controller.loadAd(placementId, true);
    }

    /**
     * Registers the AdListener that dispatchEvent sends the ad events to.
     *
     * @param listener the listener, or null for none
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     *
     * @return currently registered AdListener for this AdManager singleton instance
     */
    public AdListener getListener() {
        // null means no listener is registered.
        return listener;
    }

}
