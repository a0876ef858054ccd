package com.lorvino.battletank.services;

/**
 * Class that interacts with the In App Billing (IAB) service of the underlying platform
 */
public interface IAPManager {
    
    /**
     * Product id to pass to purchaseSKU for the premium unlock.
     */
    String SKU_UNLOCK_PREMIUM = "unlock_premium";

    void checkInventory();

    void purchaseSKU(String sku);

    void showNoticeDialogWithYesNoButtons(String message, DialogResponseListener responseListener);

    void showNoticeDialogWithOKButton(String message, DialogResponseListener responseListener);

    void displayURLInBrowser(String url);

    /**
     * Receives the user's answer from the notice dialogs declared above.
     */
    interface DialogResponseListener {

        void onYesButtonClicked();

        void onNoButtonClicked();
    }

}
