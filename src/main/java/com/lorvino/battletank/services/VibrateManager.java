/*
 * Vibrates the device for a short or a long fixed time through libgdx input, unless it is
 * disabled.
 */
package com.lorvino.battletank.services;

import com.badlogic.gdx.Gdx;

public class VibrateManager {

    private static int VIBRATION_DURATION = 60;//in ms
    /**
     * Four times the short duration, which gives 240 ms, and it relies on VIBRATION_DURATION being
     * initialized first.
     */
    private static int LONG_VIBRATION_DURATION = 4 * VIBRATION_DURATION;//in ms
    private boolean enabled = true;

    public void vibrate() {
        if (enabled) {
            Gdx.input.vibrate(VIBRATION_DURATION);
        }
    }

    public void longVibrate() {
        if (enabled) {
            Gdx.input.vibrate(LONG_VIBRATION_DURATION);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
