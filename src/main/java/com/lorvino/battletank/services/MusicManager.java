/*
 * Holds at most one Music in music, with musicBeingPlayed naming its track; stop frees it and
 * clears both together. enabled gates play and resume, and turning it off frees the track, so
 * music restarts only on a later play call. volume is kept so each new track starts at the last
 * level set.
 */
package com.lorvino.battletank.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

/**
 * Plays the looping background music, one track at a time.
 */
public class MusicManager implements Disposable {

    private float volume = 1.0f;
    private boolean enabled = true;
    private BattleTankMusic musicBeingPlayed;
    private Music music;

    /**
     * Keeps a track that is already playing; otherwise stops and frees the previous one and loops
     * the new one, only while enabled.
     */
    public void play(BattleTankMusic track) {
        // The same track with music still loaded keeps playing where it is instead of restarting.
        if (!enabled || (track == musicBeingPlayed && music != null)) {
            return;
        }
        // The old track is stopped and disposed before the new one loads, so two never play
        // together.
        stop();
        FileHandle musicFile = Gdx.files.internal(track.getFileName());
        music = Gdx.audio.newMusic(musicFile);
        music.setVolume(volume);
        music.setLooping(true);
        music.play();
        musicBeingPlayed = track;
    }

    public void pause() {
        // Pausing keeps the track loaded, so resume continues from the same point.
        if (music != null) {
            music.pause();
        }
    }

    public void resume() {
        // Nothing resumes while disabled, and after setEnabled(false) music is already null.
        if (music != null && enabled) {
            music.play();
        }
    }

    private void stop() {
        if (music != null) {
            music.stop();
            music.dispose();
            music = null;
            musicBeingPlayed = null;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (music != null) {
            music.setVolume(volume);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling again starts nothing; the next play call loads the track.
        if (!enabled) {
            stop();
        }
    }

    @Override
    public void dispose() {
        stop();
    }

    public static enum BattleTankMusic {

        MENU("music/menu.ogg"),
        OBJECTIVE1("music/objective1.ogg"),
        OBJECTIVE2("music/objective2.ogg"),
        OBJECTIVE3("music/objective3.ogg"),
        OBJECTIVE4("music/objective4.ogg"),
        OBJECTIVE5("music/objective5.ogg");

        private final String fileName;

        private BattleTankMusic(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
