package com.lorvino.battletank.desktop;

import com.badlogic.gdx.Gdx;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.AchievementsManager;
import com.lorvino.battletank.services.Profile;

/**
 * Stand-in for the games sign-in, achievements, leaderboards and ads services on the desktop,
 * where none exists: sign-in only flips a flag, the services' screens are logged, and pushing
 * accomplishments and the ad calls do nothing.
 */
public class DesktopAchievementsManager implements AchievementsManager {

    private boolean signedIn = false;

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void onSignInButtonClicked() {
        signedIn = true;
    }

    @Override
    public void onSignOutButtonClicked() {
        signedIn = false;
    }

    @Override
    public void onShowAchievementsRequested() {
        Gdx.app.log(BattleTank.LOG, "Achievements: no games service on the desktop");
    }

    @Override
    public void onShowLeaderboardsRequested() {
        Gdx.app.log(BattleTank.LOG, "Leaderboards: no games service on the desktop");
    }

    @Override
    public void onScoresOptionClicked() {
    }

    @Override
    public void achievementToast(String message) {
        Gdx.app.log(BattleTank.LOG, "Achievement: " + message);
    }

    @Override
    public void pushAccomplishmentsToServer(Profile profile) {
    }

    @Override
    public void showBannerAds() {
    }

    @Override
    public void hideBannerAds() {
    }

    @Override
    public void showInterstitialAds() {
    }

    @Override
    public void updateIAPStatus(boolean purchased) {
    }
}
