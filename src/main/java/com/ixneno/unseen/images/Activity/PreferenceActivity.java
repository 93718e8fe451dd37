/*
 * Settings screen that shows and stores filters kept in AppPref: whether PNGs are included, a
 * creation-date range and a file-size choice. The date and size choices are saved as indexes into
 * dateList and fileSizeList, and the labels are read back from those arrays, so stored indexes
 * must stay within 0–6 and 0–12. An ad-consent row appears only for users in or possibly in the
 * EEA who are not ad-free, and it opens a dialog that saves the chosen consent status. Clicks on
 * the picker rows reach onClick, which opens single-choice dialogs that save the pick and close.
 */
package com.ixneno.unseen.images.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneno.unseen.images.AdConstants;
import com.ixneno.unseen.images.AppPref;
import com.ixneno.unseen.images.R;
import com.ixneno.unseen.images.TwoButtonDialogListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class PreferenceActivity extends AppCompatActivity implements View.OnClickListener {
    CheckBox checkBox;
    TextView datePickerPref, fileSizeRangePref;
    /**
     * Seven date labels filled by initList; index 0 means any time.
     */
    CharSequence[] dateList = new CharSequence[7];
    /**
     * Thirteen size labels, from any size up to 10 MB, indexed the same way as the stored size
     * choice.
     */
    CharSequence[] fileSizeList = new CharSequence[13];
    LinearLayout adsSetting;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        // initList must run before the stored indexes are turned into labels further down.
        initList();
        checkBox = findViewById(R.id.advancedCheckBox);
        datePickerPref = findViewById(R.id.datePickerPref);
        fileSizeRangePref = findViewById(R.id.fileSizeRangePref);
        adsSetting = findViewById(R.id.adsSetting);

        // The consent SDK reports whether the request location is in the EEA or unknown; ad-free
        // users never see the row.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && !AppPref.getIsAdfree(this)) {
            adsSetting.setVisibility(View.VISIBLE);

            adsSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        } else
            adsSetting.setVisibility(View.GONE);


        // The saved value is applied before the listener is attached, so setting it does not write
        // it back.
        checkBox.setChecked(AppPref.isIncludePng(getApplicationContext()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPref.setIncludePng(getApplicationContext(), isChecked);
            }
        });
        setToolbar();
        // The stored index is used directly as an array index, so a value outside 0–6 would throw.
        datePickerPref.setText(dateList[AppPref.getFileDate(getApplicationContext())]);
        fileSizeRangePref.setText(fileSizeList[AppPref.getFileSize(getApplicationContext())]);
    }

    private void showDialog() {
        AdConstants.showPersonalizeDialog(false, this, getString(R.string.app_name), getString(R.string.app_description1), getString(R.string.app_description2), getString(R.string.app_description3), new TwoButtonDialogListener() {
            @Override
            public void onOk(boolean isPersonalized) {
                // The dialog's choice maps to personalized or non-personalized consent, which is
                // saved before setnpa is called.
                if (isPersonalized) {
                    ConsentInformation.getInstance(PreferenceActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    ConsentInformation.getInstance(PreferenceActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
                AdConstants.setnpa(PreferenceActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initList() {
        dateList[0] = "Any time";
        dateList[1] = "Past 24 Hours";
        dateList[2] = "Past Week";
        dateList[3] = "Past Month";
        dateList[4] = "Past 3 Months";
        dateList[5] = "Past 6 Months";
        dateList[6] = "Past Year";

        fileSizeList[0] = "Any size";
        fileSizeList[1] = "5 KB";
        fileSizeList[2] = "10 KB";
        fileSizeList[3] = "30 KB";
        fileSizeList[4] = "50 KB";
        fileSizeList[5] = "100 KB";
        fileSizeList[6] = "200 KB";
        fileSizeList[7] = "400 KB";
        fileSizeList[8] = "600 KB";
        fileSizeList[9] = "800 KB";
        fileSizeList[10] = "1 MB";
        fileSizeList[11] = "2 MB";
        fileSizeList[12] = "10 MB";
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Both the row container and its inner view open the same picker, so a tap anywhere on the
        // row works.
        switch (v.getId()) {
            case R.id.datePickerRoot:
            case R.id.datePicker:
                callDatePicker();
                break;

            case R.id.fileSizeRange:
            case R.id.fileSizeRangeRoot:
                fileSizePicker();
                break;
        }
    }

    private void callDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Creation date");
        // The stored index preselects the matching radio item; which uses the same zero-based
        // index.
        builder.setSingleChoiceItems(dateList, AppPref.getFileDate(getApplicationContext()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked index is stored directly and then read back, so the label shows
                // what was actually saved.
                AppPref.setFileDate(PreferenceActivity.this, which);
                datePickerPref.setText(dateList[AppPref.getFileDate(getApplicationContext())]);
                dialog.dismiss();
            }
        }).show();
    }

    private void fileSizePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("File size");
        builder.setSingleChoiceItems(fileSizeList, AppPref.getFileSize(getApplicationContext()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same pattern as the date picker: save the index, read it back for the label,
                // then close.
                AppPref.setFileSize(PreferenceActivity.this, which);
                fileSizeRangePref.setText(fileSizeList[AppPref.getFileSize(getApplicationContext())]);
                dialog.dismiss();
            }
        }).show();
    }
}
