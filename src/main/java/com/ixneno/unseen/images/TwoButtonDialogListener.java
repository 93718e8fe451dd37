package com.ixneno.unseen.images;

/**
 * The choice made in AdConstants.showPersonalizeDialog.
 */
public interface TwoButtonDialogListener {

    void onOk(boolean isPersonalized);

    void onCancel();
}
