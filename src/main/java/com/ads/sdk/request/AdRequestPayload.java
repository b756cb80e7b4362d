/*
 * Builds the user, device and meta JSON sections of an ad request from the DeviceInfo held by
 * AdManager, overriding hooks of BaseRequestPayload. The constructor reads
 * AdManager.getDeviceInfo(), so AdManager.init must run first or every section build fails on a
 * null reference. Both the user and device geo come from buildGeo, which queries the last GPS
 * location on each call.
 */
package com.ads.sdk.request;

import android.location.Location;

import com.ads.sdk.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad specific payload builder. Extends functionality from the base class {@link BaseRequestPayload}.
 *
 */
class AdRequestPayload extends BaseRequestPayload {

    private DeviceInfo deviceInfo;


    public AdRequestPayload(String placementId, boolean preloading, int slots) {
        super(placementId, preloading, slots);
        this.deviceInfo = AdManager.getDeviceInfo();
    }


    @Override
    protected JSONObject buildUser() throws JSONException {
        JSONObject user = new JSONObject();
        user.put("uuid", deviceInfo.getAndroidId());

        JSONObject geo = new JSONObject();
        geo.put("lng", null);
        geo.put("lat", null);

        // With org.json, putting null removes the key, so geo is left out when no location is
        // known and gender never appears.
        user.put("geo", buildGeo());
        user.put("gender", null);

        return user;
    }

    @Override
    protected JSONObject buildDevice() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("dnt", deviceInfo.isAdTrackingLimited());
        device.put("ua", deviceInfo.getUserAgent());
        device.put("geo", buildGeo());
        device.put("carrier", deviceInfo.getCarrier());
        device.put("language", deviceInfo.getLanguage());

        device.put("didsha1", deviceInfo.getHashedAndroidId());

        device.put("dpidsha1", null);


        device.put("make", deviceInfo.getManufacturer() + " " + deviceInfo.getModel());
        device.put("model", "Android");
        device.put("os", "Android");
        device.put("osv", deviceInfo.getOsVersion());
        // 2 when Wi-Fi reports connected, 3 otherwise, including when there is no connection at
        // all.
        device.put("connectiontype", deviceInfo.isWifiConnected() ? 2 : 3);
        device.put("devicetype", 1);

        return device;
    }

    @Override
    protected JSONObject buildMeta() throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("sdkVersion", "2.0");
        meta.put("sandbox", AdManager.isSandbox());
        return meta;
    }


    /**
     * Builds the geo section from the last known location.
     *
     * @return the geo object, or null if no location is known
     */
    protected JSONObject buildGeo() throws JSONException {
        JSONObject geo = new JSONObject();
        Location location = deviceInfo.getLastLocation();
        // No known location, or a missing location permission, yields null rather than an empty
        // object.
        if (location == null) geo = null;
        else {
            geo.put("lng", location.getLongitude());
            geo.put("lat", location.getLatitude());
        }

        return geo;
    }

}
