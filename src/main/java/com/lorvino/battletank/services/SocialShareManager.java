/*
 * Interface for share-button handlers and for showing or hiding the Google +1 button.
 */
package com.lorvino.battletank.services;

public interface SocialShareManager {

    void onFBShareButtonClicked();

    void onGoogleShareButtonClicked();

    void showGooglePlusOneButton();

    void hideGooglePlusOneButton();
}
