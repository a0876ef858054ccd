/*
 * Adapts the shared SocialShareManager interface for Android by passing each of its four calls,
 * unchanged and on the calling thread, to the listener given at construction, so the share buttons
 * and the plus-one button are handled by Android-side code.
 */
package com.lorvino.battletank.android.social;

import com.lorvino.battletank.services.SocialShareManager;

public class AndroidSocialShareManager implements SocialShareManager {

    private AndroidSocialShareManagerListener mListener;

    /**
     * The listener must be non-null, since every forwarding method calls it directly.
     */
    public AndroidSocialShareManager(AndroidSocialShareManagerListener listener) {
        mListener = listener;
    }

    public interface AndroidSocialShareManagerListener {
        public void onFBShareButtonClicked();
        public void onGoogleShareButtonClicked();
        public void showGooglePlusOneButton();
        public void hideGooglePlusOneButton();
    }

    @Override
    public void onFBShareButtonClicked() {
        mListener.onFBShareButtonClicked();
    }

    @Override
    public void onGoogleShareButtonClicked() {
        mListener.onGoogleShareButtonClicked();
    }

    @Override
    public void showGooglePlusOneButton() {
        mListener.showGooglePlusOneButton();
    }

    @Override
    public void hideGooglePlusOneButton() {
        mListener.hideGooglePlusOneButton();
    }
}
