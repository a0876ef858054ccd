/*
 * Unchecks three checked boxes and sets the volume slider to 0.3 on the settings screen. It then
 * checks that the values are in the stored preferences and that the music, sound and vibrate
 * managers hold them after the game's create runs again. The screen's background must also be
 * released once the screen is left.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.click;
import static com.lorvino.battletank.screens.DesktopGame.find;
import static com.lorvino.battletank.screens.DesktopGame.findButton;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvino.battletank.services.PreferencesManager;
import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import org.junit.Test;

public class SettingsTest {

    @Test
    public void settingsAreKeptAcrossRestartAndHandedToTheManagersAndTheScreenReleasesItsBackground() throws Exception {
        DesktopGame.startAtMainMenu();
        click(findButton("settings_button"));
        waitFor(() -> game.getScreen() instanceof SettingsScreen, 5000);
        // the back button, the settings grid and the bottom strip each take a row of the screen's table
        assertEquals(3, (int) onGameThread(() -> ((Table) game.getScreen().stage.getActors().get(1)).getRows()));
        for (int i = 0; i < 3; i++) {
            // Each pass finds the first visible box that is still checked, so three passes clear
            // three different boxes; if fewer are checked, find returns null and the click fails.
            click(find(a -> a instanceof CheckBox && ((CheckBox) a).isChecked()));
        }
        Actor slider = find(a -> a instanceof Slider);
        // The value is set directly on the game thread rather than by dragging the slider.
        onGameThread(() -> ((Slider) slider).setValue(0.3f));
        List<Texture> background = DesktopGame.screenTextures();
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        DesktopGame.assertReleased(background);

        // A new PreferencesManager, built after the settings screen is gone, must see the values
        // that the screen wrote.
        PreferencesManager restarted = onGameThread(PreferencesManager::new);
        assertFalse(onGameThread(restarted::isMusicEnabled));
        assertFalse(onGameThread(restarted::isSoundEnabled));
        assertFalse(onGameThread(restarted::isVibrateEnabled));
        assertEquals(0.3f, onGameThread(restarted::getVolume), 0.001f);

        onGameThread(() -> {
            // After create runs again, the managers' private fields are read by reflection and
            // must match the stored settings.
            game.create();
            return null;
        });
        assertEquals(false, DesktopGame.<Boolean>field(game.getMusicManager(), "enabled"));
        assertEquals(0.3f, (float) DesktopGame.<Float>field(game.getMusicManager(), "volume"), 0.001f);
        assertEquals(false, DesktopGame.<Boolean>field(game.getSoundManager(), "enabled"));
        assertEquals(0.3f, (float) DesktopGame.<Float>field(game.getSoundManager(), "volume"), 0.001f);
        assertEquals(false, DesktopGame.<Boolean>field(game.getVibrateManager(), "enabled"));
    }
}
