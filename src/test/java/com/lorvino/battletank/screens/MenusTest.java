package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.click;
import static com.lorvino.battletank.screens.DesktopGame.clickText;
import static com.lorvino.battletank.screens.DesktopGame.findButton;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenusTest {

    @Test
    public void helpFaqAndMoreOpenAndLeadBack() throws Exception {
        DesktopGame.startAtMainMenu();
        click(findButton("help_button"));
        waitFor(() -> game.getScreen() instanceof HelpScreen, 5000);
        clickText("Controls");
        assertTrue(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek().isVisible()));
        click(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek()));
        assertFalse(onGameThread(() -> game.getScreen().stage.getRoot().getChildren().peek().isVisible()));
        clickText("FAQs");
        waitFor(() -> game.getScreen() instanceof FAQScreen, 5000);
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof HelpScreen, 5000);
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
        clickText("More");
        waitFor(() -> game.getScreen() instanceof MoreScreen, 5000);
        click(findButton("back_button"));
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 5000);
    }
}
