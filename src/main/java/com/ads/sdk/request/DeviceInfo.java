package com.ads.sdk.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class retrieves device-specific information through many
 * defined methods within the class.
 *
 */
@SuppressLint("NewApi")
public class DeviceInfo {


    private LocationManager locationManager;
    private final Context context;


    public DeviceInfo(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * Generate the SHA1 hash of a string as a 40-character hex digest.
     *
     * @param s String for which the hash will be generated
     * @return the hashed string
     */
    private static String sha1(String s) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(s.getBytes("UTF-8"));
            byte[] hash = crypt.digest();

            for (int i=0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps two with a
                // leading zero, so 0x0a becomes "10a" and then "0a".
                sha1 += Integer.toString( (hash[i] & 0xff) + 0x100, 16).substring(1);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty string is returned if hashing fails, and a null input throws a
        // NullPointerException.
        return sha1;
    }


    /**
     * This method will initialize the {@link com.google.android.gms.ads.identifier.AdvertisingIdClient.Info} for this
     * device. It handles any exceptions accordingly.
     *
     * @return encapsulation of advertising identifier information
     */
    private Info fetchAdvertisingInfo() {
        Info adInfo = null;
        try {
            // This call blocks, so it must not run on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException exception) {
            // Any Play services problem is treated as no advertising info.
            return null;
        } catch (GooglePlayServicesNotAvailableException e) {
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            return null;
        }

        return adInfo;
    }

    /**
     * Will retrieve the result from ad tracking limitation on this device
     *
     * @return result of the ad tracking limitation feature for this device
     */
    public boolean isAdTrackingLimited() {
        Info adInfo = fetchAdvertisingInfo();
        // Missing advertising info counts as not limited.
        return adInfo != null && adInfo.isLimitAdTrackingEnabled();
    }

    /**
     * Will return the user agent for this device
     *
     * @return user agent
     */
    public String getUserAgent() {
        // Can be null if the system property is not set.
        return System.getProperty("http.agent");
    }

    /**
     * Will return the most recent location obtained for this device
     *
     * @return the last known/cached {@link android.location.Location} for this device
     */
    public Location getLastLocation() {
        Location location = null;

        try {
            // Only the GPS provider is checked; network-based fixes are ignored.
            location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
        } catch (SecurityException e) {
            // A missing location permission gives null, the same as having no fix.
            return null;
        }

        return location;
    }

    /**
     * Returns the string representation of the OS version running on the current device
     *
     * @return the release name of the current OS version
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * Returns the string representation of the hardware vendor
     *
     * @return the name of the manufacturer
     */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the string representation of the current model released
     *
     * @return the device model name
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the string representation of the carrier network for this device
     *
     * @return the current network operator name
     */
    public String getCarrier() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Assumes a telephony service exists; a device without one gives a null manager here and
        // the call throws.
        return manager.getNetworkOperatorName();
    }

    /**
     * Provides access to the hardware unique identifier (ANDROID_ID).
     *
     * @return the Android ID
     */
    public String getAndroidId() {
        return Secure.getString(context.getApplicationContext().getContentResolver(),
                Secure.ANDROID_ID);
    }

    /**
     * Provides access to the hardware unique identifier (ANDROID_ID) encoded using SHA1.
     *
     * @return the SHA1-hashed Android ID
     */
    public String getHashedAndroidId() {
        return sha1(Secure.getString(context.getApplicationContext().getContentResolver(),
                Secure.ANDROID_ID));
    }

    /**
     * Checks if there is an active network connection through the Wi-Fi interface.
     *
     * @return true if there is an available Wi-Fi connection
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The TYPE_WIFI lookup may return null, which counts as not connected.
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * Returns the current language locale for this device's configuration
     *
     * @return the ISO language code associated with the locale in use
     */
    public String getLanguage() {
        // Only the language code is returned, without region.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

}
