// Stand-in for Play Billing's BillingClient that answers unpaid: it connects, its store lists no
// product, and it never reports a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
    }

    /**
     * Nothing can be bought here: the item is unavailable and no purchase is reported.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    public static class Builder {

        private Builder() {
        }

        /**
         * The listener is never called, since no purchase is ever made.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
