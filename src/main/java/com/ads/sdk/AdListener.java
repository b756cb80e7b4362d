package com.ads.sdk;

/**
 * Contract that is used to dispatch events related to the ad lifecycle:
 * <ul>
 *     <li>onAdLoad(): Called whenever an ad has been loaded and can be shown to the user</li>
 *     <li>onAdNotLoad(String message): Called whenever no ad has been loaded. A message provides more information.</li>
 *     <li>onAdFailToLoad(Exception e): Dispatched whenever an error exists. E.g., the request failed, there are configuration problems, the
 *     response received is invalid, etc.</li>
 *     <li>onUserLeaveApp(): Called when the user is about to leave the application</li>
 * </ul>
 *
 */
public interface AdListener {

    /**
     * Called whenever an ad has been loaded and can be shown to the user
     */
    public void onAdLoad();

    /**
     * Called whenever no ad has been loaded. A message provides more information.
     * @param message Message about the event
     */
    public void onAdNotLoad(String message);

    /**
     * Dispatched whenever an error exists. E.g., the request failed, there are configuration problems, the
     * response received is invalid, etc.
     * @param e Exception that was thrown
     */
    public void onAdFailToLoad(Exception e);

    /**
     * Called when the user is about to leave the application
     */
    public void onUserLeaveApp();

}
