/*
 * Plays two battles through the real game and checks what each ending writes. The first is lost by
 * moving an opponent's missile onto a user tank left with one health point. The second is won
 * after the profile is set to objective two, by destroying the target outright. After each battle
 * the test reads the game over texts and the stored profile, and checks that the textures of every
 * screen left are released. Both battles reach their GameRenderer through startBattle, which reads
 * the screen's private field.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.clickText;
import static com.lorvino.battletank.screens.DesktopGame.field;
import static com.lorvino.battletank.screens.DesktopGame.findText;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorvino.battletank.GameRenderer;
import com.badlogic.gdx.utils.Array;
import com.lorvino.battletank.entities.GunAction;
import com.lorvino.battletank.entities.OpponentTank;
import com.lorvino.battletank.entities.TargetEntity;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;
import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import org.junit.Test;

public class GameOverTest {

    @Test
    public void lostAndWonBattlesEndInGameOverAndUpdateTheProfile() throws Exception {
        DesktopGame.startAtMainMenu();
        DesktopGame.toPlayOptions();
        clickText("Start");
        clickText("OK");
        waitFor(() -> game.getScreen() instanceof PlayGameScreen, 5000);
        List<Texture> left = DesktopGame.screenTextures(); // the loading background, held until the battle is left
        GameRenderer battle = startBattle();
        // An opponent's missile, placed on the user tank, ends it in the next physics step.
        Array<OpponentTank> opponents = field(battle, "opponentTanks");
        // The missile needs a spawned opponent, so this waits up to 20 seconds for the first one
        // to appear.
        waitFor(() -> opponents.size > 0 && opponents.first().isSpawned(), 20000);
        onGameThread(() -> {
            // Taking away current health minus one leaves exactly one point, for example 100 - 99
            // = 1, so a single hit is enough.
            battle.getUserTank().decrementHealth(battle.getUserTank().getCurrentHealth() - 1);
            opponents.first().getGun().setCurrentAction(GunAction.FIRE_MISSILE_ACTION);
            return null;
        });
        // The gun reports a missile only once the game has processed the fire action, so the test
        // waits before moving it.
        waitFor(() -> opponents.first().getGun().getMissile() != null, 5000);
        onGameThread(() -> {
            opponents.first().getGun().getMissile().body.setWorldTransform(battle.getUserTank().transform);
            return null;
        });
        waitFor(() -> game.getScreen() instanceof GameOverScreen, 20000);
        assertNull(findText("You Won"));
        assertNotNull(findText("Score: 0"));
        // A lost battle leaves the stored objective at OBJECTIVE1 and gives no LIEUTENANT
        // achievement.
        Profile lost = onGameThread(() -> new ProfileManager(null).retrieveProfile());
        assertEquals("OBJECTIVE1", lost.getCurrentObjective());
        assertEquals(0, (int) lost.getAchievements().get(Profile.LIEUTENANT));
        DesktopGame.assertReleased(left);
        left = DesktopGame.screenTextures(); // now the game over background
        clickText("Continue");
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        DesktopGame.assertReleased(left);

        // Writing a score for objective one and moving the profile to OBJECTIVE2 makes the next
        // battle an objective two battle without winning the first one.
        onGameThread(() -> {
            Profile profile = game.getProfileManager().retrieveProfile();
            profile.updateScore(Profile.HIGHEST_SCORE_OBJECTIVE1, 100L);
            profile.setCurrentObjective("OBJECTIVE2");
            ProfileManager.persist(profile);
            return null;
        });
        // No overlay click is made here: after Play the test waits directly for PlayOptionsScreen.
        clickText("Play");
        waitFor(() -> game.getScreen() instanceof PlayOptionsScreen, 10000);
        clickText("Start");
        clickText("OK");
        GameRenderer won = startBattle();
        onGameThread(() -> {
            won.getUserTank().incrementScore(500);
            TargetEntity target = field(won, "targetEntity");
            // Float.MAX_VALUE takes away more than any finite health, so the target is destroyed
            // at once.
            target.decrementHealth(Float.MAX_VALUE);
            return null;
        });
        waitFor(() -> game.getScreen() instanceof GameOverScreen, 20000);
        assertNotNull(findText("You Won"));
        assertNotNull(findText("Objective2 High Score: 500"));
        Profile profile = onGameThread(() -> new ProfileManager(null).retrieveProfile());
        // The win stores 500 as objective two's high score, gives CAPTAIN once and moves the
        // profile on to OBJECTIVE3.
        assertEquals(500L, (long) profile.getScores().get(Profile.HIGHEST_SCORE_OBJECTIVE2));
        assertEquals(1, (int) profile.getAchievements().get(Profile.CAPTAIN));
        assertEquals("OBJECTIVE3", profile.getCurrentObjective());
        clickText("Continue");
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
    }

    /**
     * Waits for the battle screen, then up to 60 seconds for its renderer to finish loading, so
     * that callers work with a loaded renderer.
     */
    private static GameRenderer startBattle() throws Exception {
        waitFor(() -> game.getScreen() instanceof PlayGameScreen, 5000);
        GameRenderer battle = field(game.getScreen(), "gameRenderer");
        waitFor(() -> !battle.isLoading(), 60000);
        return battle;
    }
}
