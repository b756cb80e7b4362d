/*
 * MobileCore callback: it fires the pending offer-wall callback once and then refreshes offers.
 */
package ralritix.finads.network;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

final class OffersCallback implements CallbackResponse {

    @Override
    public void onConfirmation(CallbackResponse.TYPE type) {
        if (RedAlertManager.offerWallCallback != null) {
            ResultCallback offerWallCallback = RedAlertManager.offerWallCallback;
            // The field is cleared before the call, so a callback that sets a new one is not
            // wiped, and a repeated confirmation does not fire the same one twice.
            RedAlertManager.offerWallCallback = null;
            offerWallCallback.onResult(true);
        }
        // Runs on every confirmation, whether or not a callback was pending.
        MobileCore.refreshOffers();
    }
}
