package com.lorvino.battletank.services;

/**
 * Manages Ads, e.g. show/hide ad banner, show interstitial ad etc.
 */
public interface AdsManager {
    
    void showBannerAds();

    void hideBannerAds();

    void showInterstitialAds();

    /**
     * purchased carries the in-app purchase state into the ad handling.
     */
    void updateIAPStatus(boolean purchased);
}
