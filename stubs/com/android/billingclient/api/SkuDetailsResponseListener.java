// Stand-in for Play Billing's SkuDetailsResponseListener: receives the stand-in store's empty list.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode, List<SkuDetails> skuDetailsList);
}
