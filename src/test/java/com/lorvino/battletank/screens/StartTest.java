/*
 * Starts the game at its main menu, then asks the game thread three things in turn: the local
 * profile data file must exist, and the stored profile must report first-time use and no premium
 * unlock.
 */
package com.lorvino.battletank.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.lorvino.battletank.services.ProfileManager;
import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsToMainMenuAndFirstStartWritesFreshProfile() throws Exception {
        DesktopGame.startAtMainMenu();
        assertTrue(DesktopGame.onGameThread(() -> Gdx.files.local(ProfileManager.PROFILE_DATA_FILE).exists()));
        assertTrue(DesktopGame.onGameThread(() -> DesktopGame.game.getProfileManager().retrieveProfile().isFirstTimeUse()));
        assertFalse(DesktopGame.onGameThread(() -> DesktopGame.game.getProfileManager().retrieveProfile().isPremiumVersionUnlocked()));
    }
}
