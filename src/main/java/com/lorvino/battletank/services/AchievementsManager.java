package com.lorvino.battletank.services;

/**
 * Class that interacts with the Achievement and Leaderboard services of the underlying platform
 */
public interface AchievementsManager extends AdsManager {

    /**
     * Every implementation must also provide the ad calls, since this interface extends
     * AdsManager.
     */
    boolean isSignedIn();

    void onSignInButtonClicked();

    void onSignOutButtonClicked();

    void onShowAchievementsRequested();

    void onShowLeaderboardsRequested();

    void onScoresOptionClicked();

    void achievementToast(String message);

    //called from libgdx side to push available accomplishments data to server
    void pushAccomplishmentsToServer(Profile profile);
}
