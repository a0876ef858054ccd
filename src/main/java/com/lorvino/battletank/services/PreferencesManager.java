/*
 * Stores four user settings (music, sound, vibration and volume) under fixed keys in one named
 * libGDX Preferences store. Each getter falls back to on, or to 1f for volume, when its key is
 * absent, and each setter writes and flushes at once, so the value is on disk before the call
 * returns.
 */
package com.lorvino.battletank.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Keeps the user's audio and vibration settings in the platform's preferences, so they survive a
 * restart. A first start has everything on at full volume.
 */
public class PreferencesManager {

    /**
     * Name of the store; changing it makes every setting start over at its default, because
     * earlier values remain under the old name.
     */
    private static final String PREFS_NAME = "battletank";
    private static final String PREF_MUSIC_ENABLED = "music.enabled";
    private static final String PREF_SOUND_ENABLED = "sound.enabled";
    private static final String PREF_VIBRATE_ENABLED = "vibrate.enabled";
    private static final String PREF_VOLUME = "volume";

    /**
     * Looks the store up on each call instead of caching it, so Gdx.app must already be set
     * whenever any getter or setter runs.
     */
    private Preferences getPrefs() {
        return Gdx.app.getPreferences(PREFS_NAME);
    }

    public boolean isMusicEnabled() {
        return getPrefs().getBoolean(PREF_MUSIC_ENABLED, true);
    }

    public void setMusicEnabled(boolean enabled) {
        // flush writes at once; without it the change would only reach storage at some later
        // flush.
        getPrefs().putBoolean(PREF_MUSIC_ENABLED, enabled).flush();
    }

    public boolean isSoundEnabled() {
        return getPrefs().getBoolean(PREF_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        getPrefs().putBoolean(PREF_SOUND_ENABLED, enabled).flush();
    }

    public boolean isVibrateEnabled() {
        return getPrefs().getBoolean(PREF_VIBRATE_ENABLED, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        getPrefs().putBoolean(PREF_VIBRATE_ENABLED, enabled).flush();
    }

    public float getVolume() {
        // No range check on read or write: any stored float comes back unchanged, and 1f appears
        // only when the key was never written.
        return getPrefs().getFloat(PREF_VOLUME, 1f);
    }

    public void setVolume(float volume) {
        getPrefs().putFloat(PREF_VOLUME, volume).flush();
    }
}
