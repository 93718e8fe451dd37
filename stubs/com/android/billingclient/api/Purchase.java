// Stand-in for Play Billing's Purchase: never made, since the stand-in never reports a purchase.
package com.android.billingclient.api;

public class Purchase {
}
