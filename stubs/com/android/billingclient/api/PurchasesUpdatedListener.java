// Stand-in for Play Billing's PurchasesUpdatedListener: the stand-in client never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
