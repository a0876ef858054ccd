package com.lorvino.battletank.desktop;

import com.badlogic.gdx.Gdx;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.SocialShareManager;

/**
 * Stand-in for the share services on the desktop, where there is nothing to share to: it logs.
 */
public class DesktopSocialShareManager implements SocialShareManager {

    @Override
    public void onFBShareButtonClicked() {
        Gdx.app.log(BattleTank.LOG, "Facebook share: no share service on the desktop");
    }

    @Override
    public void onGoogleShareButtonClicked() {
        Gdx.app.log(BattleTank.LOG, "Google share: no share service on the desktop");
    }

    @Override
    public void showGooglePlusOneButton() {
    }

    @Override
    public void hideGooglePlusOneButton() {
    }
}
