/*
 * Checks the platform service buttons in the menus. Signing in and out on the scores screen must
 * change the achievements manager's signed-in state, and Unlock must leave the premium flag and
 * the locked tank as they were.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.click;
import static com.lorvino.battletank.screens.DesktopGame.clickText;
import static com.lorvino.battletank.screens.DesktopGame.findButton;
import static com.lorvino.battletank.screens.DesktopGame.findText;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorvino.battletank.services.Profile;
import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import org.junit.Test;

public class PlatformServicesTest {

    @Test
    public void scoresScreenSignsInAndOutThroughTheAchievementsManager() throws Exception {
        DesktopGame.startAtMainMenu();
        clickText("Scores");
        waitFor(() -> game.getScreen() instanceof ScoresScreen, 5000);
        clickText("Sign-In");
        assertTrue(onGameThread(() -> game.getAchievementsManager().isSignedIn()));
        // clickText fails if either text is missing, so these two lines check that the buttons are
        // shown and can be clicked; what they do is not checked.
        clickText("Achievements");
        clickText("Leaderboards");

        List<Texture> background = DesktopGame.screenTextures();
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        DesktopGame.assertReleased(background);
        // The scores screen is opened again, so Sign-Out is found on a new screen while the
        // manager is still signed in.
        clickText("Scores");
        waitFor(() -> game.getScreen() instanceof ScoresScreen, 5000);
        clickText("Sign-Out");
        assertFalse(onGameThread(() -> game.getAchievementsManager().isSignedIn()));
    }

    @Test
    public void unlockThroughTheStoreUnlocksNothing() throws Exception {
        DesktopGame.startAtMainMenu();
        clickText("Unlock");
        Profile profile = onGameThread(() -> game.getProfileManager().retrieveProfile());
        assertFalse(profile.isPremiumVersionUnlocked());
        // KONQUEROR must still be ENTITY_NOT_AVAILABLE, and the next line requires the Unlock
        // button to still be shown.
        assertEquals(Profile.ENTITY_NOT_AVAILABLE, (int) profile.getTanks().get("KONQUEROR"));
        assertNotNull(findText("Unlock"));
    }
}
