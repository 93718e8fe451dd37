package com.ixneno.unseen.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Ad settings shared by the screens: the interstitial's unit id, whether one was shown, and the
 * non-personalised ads flag that MainActivity.LoadAd reads.
 */
public class AdConstants {

    public static boolean npaflag = false;
    // Placeholder id: the ad stand-in never fills an ad.
    public static String AD_Full = "interstitial-ad-unit-placeholder";
    public static boolean isAdShown = false;

    /**
     * Shows the consent texts and lets the user choose personalised (onOk(true)) or
     * non-personalised ads (onOk(false)), or leave (onCancel()). From the start screen the dialog
     * waits for a choice; elsewhere back leaves it too.
     */
    public static void showPersonalizeDialog(boolean isFromStart, Activity activity, String appName, String text1, String text2, String text3, final TwoButtonDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(text1 + "\n\n" + text2 + "\n\n" + text3)
                .setCancelable(!isFromStart)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(true);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(false);
                    }
                })
                .setNeutralButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Non-personalised ads when that is the consent status kept on the device.
     */
    public static void setnpa(Context context) {
        npaflag = ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
    }
}
