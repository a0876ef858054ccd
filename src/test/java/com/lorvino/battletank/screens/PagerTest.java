/*
 * Swipes the tank pager on the play options screen from TIGER to TERMINATOR. It then starts a
 * battle and checks that the chosen tank is the one played and that the options background is
 * released.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.clickText;
import static com.lorvino.battletank.screens.DesktopGame.find;
import static com.lorvino.battletank.screens.DesktopGame.game;
import static com.lorvino.battletank.screens.DesktopGame.onGameThread;
import static com.lorvino.battletank.screens.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.utils.PagedScrollPane;
import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import org.junit.Test;

public class PagerTest {

    @Test
    public void swipeShowsNextTankAndStartPlaysItReleasingTheOptionsBackground() throws Exception {
        DesktopGame.startAtMainMenu();
        DesktopGame.toPlayOptions();
        assertFalse(onGameThread(() -> game.getProfileManager().retrieveProfile().isFirstTimeUse()));
        PagedScrollPane pager = (PagedScrollPane) find(a -> a instanceof PagedScrollPane);
        assertEquals("TIGER", onGameThread(() -> pager.getCurrentPage().getName()));

        // A leftward drag of 60% of a page width, held still before release so that no fling
        // follows, must be enough on its own to move to the next page.
        DesktopGame.drag(pager, -onGameThread(() -> pager.getCurrentPage().getWidth()) * 0.6f);
        waitFor(() -> !pager.isPanning() && pager.getVisualScrollX() == pager.getScrollX(), 5000);
        assertEquals("TERMINATOR", onGameThread(() -> pager.getCurrentPage().getName()));
        // The scroll settles with the page centred, at page x plus half the width difference. For
        // example, 400 + (300 - 500) / 2 = 300, within half a pixel.
        assertEquals(onGameThread(() -> pager.getCurrentPage().getX() + (pager.getCurrentPage().getWidth() - pager.getWidth()) / 2),
                onGameThread(pager::getScrollX), 0.5f);

        List<Texture> background = DesktopGame.screenTextures();
        clickText("Start");
        clickText("OK");
        waitFor(() -> game.getScreen() instanceof PlayGameScreen, 5000);
        DesktopGame.assertReleased(background);
        assertEquals(TankModel.TERMINATOR, game.getUserTankModel());
    }
}
