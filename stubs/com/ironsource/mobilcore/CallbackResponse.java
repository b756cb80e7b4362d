/*
 * Stand-in for the offer-wall SDK's callback: told when the user is back from the offer wall.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE {
        OFFERWALL_CLOSED
    }

    void onConfirmation(TYPE type);
}
