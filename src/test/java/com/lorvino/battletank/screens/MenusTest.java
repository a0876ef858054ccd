/*
 * Walks the menus from the main menu through Help and its controls overlay, then FAQs, back to
 * Help and the main menu, then More and back. A screen's textures are captured before it is left,
 * because screenTextures reads only the current screen. After each switch, assertReleased checks
 * that every captured texture has given up its GL handle.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.assertReleased;
import static com.lorvino.battletank.screens.DesktopGame.click;
import static com.lorvino.battletank.screens.DesktopGame.clickText;
import static com.lorvino.battletank.screens.DesktopGame.findButton;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.screenTextures;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import org.junit.Test;

public class MenusTest {

    @Test
    public void helpFaqAndMoreOpenAndLeadBackReleasingTheTexturesOfTheScreensLeft() throws Exception {
        DesktopGame.startAtMainMenu();
        List<Texture> left = screenTextures(); // the background and the controls overlay
        click(findButton("help_button"));
        waitFor(() -> game.getScreen() instanceof HelpScreen, 5000);
        assertReleased(left);
        left = screenTextures();
        clickText("Controls");
        // The last child of the stage root is the overlay that Controls shows, and clicking it
        // hides it again.
        assertTrue(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek().isVisible()));
        click(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek()));
        assertFalse(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek().isVisible()));
        clickText("FAQs");
        waitFor(() -> game.getScreen() instanceof FAQScreen, 5000);
        assertReleased(left);
        left = screenTextures();
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof HelpScreen, 5000);
        assertReleased(left);
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        clickText("More");
        waitFor(() -> game.getScreen() instanceof MoreScreen, 5000);
        // More's textures are captured only after the wait has confirmed More is current, so they
        // are its own and not the main menu's.
        left = screenTextures();
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        assertReleased(left);
    }
}
