// Stand-in for the Consent SDK's ConsentInformation: the user's location is unknown to it, and the
// consent status is only kept in this device's shared preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * A fresh instance every call; the status itself lives in the shared preferences.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
