package com.lorvino.battletank.desktop;

import com.badlogic.gdx.Gdx;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.IAPManager;

/**
 * Stand-in for the platform's in-app billing on the desktop, where no store exists: it answers
 * unpaid. Its notice dialogs and browser links have no platform window, so they are logged.
 */
public class DesktopIAPManager implements IAPManager {

    @Override
    public void checkInventory() {
        Gdx.app.log(BattleTank.LOG, "Inventory check: no purchase found");
    }

    @Override
    public void purchaseSKU(String sku) {
        Gdx.app.log(BattleTank.LOG, "Purchase of " + sku + " not paid: nothing unlocked");
    }

    @Override
    public void showNoticeDialogWithYesNoButtons(String message, DialogResponseListener responseListener) {
        Gdx.app.log(BattleTank.LOG, "Notice (Yes/No): " + message);
    }

    @Override
    public void showNoticeDialogWithOKButton(String message, DialogResponseListener responseListener) {
        Gdx.app.log(BattleTank.LOG, "Notice (OK): " + message);
    }

    @Override
    public void displayURLInBrowser(String url) {
        Gdx.app.log(BattleTank.LOG, "Open URL: " + url);
    }
}
