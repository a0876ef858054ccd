/*
 * Plays, loops and stops game sounds, loading each one on first use from its enum file path into
 * an LRU cache of 15 entries. The cache's removal listener disposes each Sound it drops. Play and
 * stop calls do nothing while the manager is disabled, and every sound is scaled by one shared
 * volume.
 */
package com.lorvino.battletank.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.lorvino.battletank.utils.LRUCache;

/**
 * Plays Sounds / sound loops and handles the memory management of the loaded sounds.
 */
public class SoundManager implements LRUCache.CacheEntryRemovedListener<SoundManager.BattleTankSound, Sound>, Disposable {

    private float volume = 1.0f;
    private boolean enabled = true;
    private final LRUCache<BattleTankSound, Sound> soundCache;

    public SoundManager() {
        // When the cache drops an entry it calls notifyEntryRemoved on this manager, which
        // disposes that Sound.
        soundCache = new LRUCache<BattleTankSound, Sound>(15);
        soundCache.setEntryRemovedListener(this);
    }

    public void playInLoop(BattleTankSound sound) {
        if (enabled) {
            Sound soundToPlay = getSound(sound);
            soundToPlay.loop(volume);
        }
    }

    public void play(BattleTankSound sound) {
        if (enabled) {
            Sound soundToPlay = getSound(sound);
            soundToPlay.play(volume);
        }
    }

    /**
     * The factor multiplies the manager volume: for example, a volume of 0.5 with a factor of 0.4
     * plays at 0.2.
     */
    public void play(BattleTankSound sound, float volFactor) {
        if (enabled) {
            Sound soundToPlay = getSound(sound);
            soundToPlay.play(volume * volFactor);
        }
    }

    /**
     * Goes through getSound, so stopping a sound that is not cached loads it first.
     */
    public void stop(BattleTankSound sound) {
        if (enabled) {
            Sound soundToPlay = getSound(sound);
            soundToPlay.stop();
        }
    }

    /**
     * A cache hit returns the stored Sound. A miss reads the internal asset named by the enum and
     * adds it to the cache, which may evict and dispose another entry.
     */
    public Sound getSound(BattleTankSound sound) {
        Sound soundToPlay = soundCache.get(sound);
        if (soundToPlay == null) {
            FileHandle soundFile = Gdx.files.internal(sound.getFileName());
            soundToPlay = Gdx.audio.newSound(soundFile);
            soundCache.add(sound, soundToPlay);
        }
        return soundToPlay;
    }

    public void setVolume(float volume) {
        // Both bounds are inclusive: 0 and 1 are accepted, while 1.01 throws and the current
        // volume is kept.
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
        }
        this.volume = volume;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning sound off stops what is playing, loops included, as stop() does nothing while
        // disabled.
        if (!enabled) {
            for (Sound sound : soundCache.retrieveAll()) {
                sound.stop();
            }
        }
    }

    @Override
    public void notifyEntryRemoved(BattleTankSound key, Sound value) {
        value.dispose();
    }

    /**
     * Stops any playing sound and disposes them.
     */
    @Override
    public void dispose() {
        // Each cached Sound is stopped before it is disposed, and sounds evicted earlier were
        // already disposed by notifyEntryRemoved.
        for (Sound sound : soundCache.retrieveAll()) {
            sound.stop();
            sound.dispose();
        }
    }

    /**
     * Each constant carries its asset path, which getSound passes to Gdx.files.internal.
     */
    public static enum BattleTankSound {

        CLICK("sound/click.ogg"),
        TANK_MOVE("sound/tankmove.ogg"),
        GUN_MOVE("sound/gunmove.ogg"),
        TANK_EXPLOSION("sound/explosion.ogg"),
        LAUNCH_SHELL("sound/shell.ogg"),
        LAUNCH_BULLET("sound/bullet.ogg"),
        LAUNCH_MISSILE("sound/missile.ogg"),
        SELF_BULLET_HIT("sound/selfbullethit.ogg"),
        SELF_SHELL_HIT("sound/selfshellhit.ogg"),
        SELF_MISSILE_HIT("sound/selfmissilehit.ogg");

        private final String fileName;

        private BattleTankSound(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

}
