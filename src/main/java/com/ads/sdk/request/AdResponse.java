package com.ads.sdk.request;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Encapsulation for the HTTP response. Handles the payload, simplifying access to its sections, such as
 * the HTML snippet, success status, message, code, and state.
 *
 */
public class AdResponse {

    private boolean success = false;

    /** If the response was successful, it still needs to be checked whether the payload filled the slots or not **/
    private boolean filled = false;

    private JSONObject placement;
    private JSONArray ads;

    private String message;
    private int code;
    private String html;

    private HttpResponse response;


    private AdResponse(HttpResponse response) {
        this.response = response;
    }


    public static AdResponse fromResponse(HttpResponse response) {
        return new AdResponse(response);
    }


    /**
     * Parses the payload depending on the type of response received, and encapsulates snippets and
     * other useful values into this object. Reading or parsing errors are passed on to the caller.
     */
    @SneakyThrows
    public void parse() {
        // Reading the body uses up the entity, so parse should be called only once per response.
        String resultStr = EntityUtils.toString(response.getEntity(), "UTF-8");
        JSONObject responseObject = new JSONObject(resultStr);
        // The body is parsed as JSON before the status check, so a non-JSON error body throws and
        // does not set success to false.
        success = response.getStatusLine().getStatusCode() == 200;

        // Both message and code are required in every response; a missing key throws.
        message = responseObject.getString("message");
        code = responseObject.getInt("code");

        if (success) {
            filled = responseObject.getBoolean("isFilled");
            if (filled) {
                placement = responseObject.getJSONObject("placement");
                ads = responseObject.getJSONArray("ads");
                // When the response is filled, only the first ad's html is kept; an empty ads
                // array throws.
                html = ads.getJSONObject(0).getString("html");
            }
        }
    }


    public boolean isSuccess() {
        return success;
    }

    public boolean isFilled() {
        return filled;
    }


    public String getHtml() {
        return html;
    }

    public JSONObject getPlacement() {
        return placement;
    }

    public String getMessage() {
        return message;
    }

    public JSONArray getAds() {
        return ads;
    }

}
