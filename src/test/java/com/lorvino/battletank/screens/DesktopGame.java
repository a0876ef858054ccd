package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.desktop.DesktopLauncher;
import com.lorvino.battletank.services.ProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Starts the real game as DesktopLauncher does (LWJGL3, needs a display such as Xvfb) and drives
 * it from the test thread through runnables posted to the game thread.
 */
public final class DesktopGame {

    /**
     * Shared by every test in the JVM: null until the first start, then reused, so later tests
     * start from whatever profile the earlier ones left.
     */
    public static BattleTank game;

    private DesktopGame() {
    }

    /**
     * Starts the game with no profile on disk and waits for the main menu; a game already
     * started in this JVM goes back to the main menu instead.
     */
    public static BattleTank startAtMainMenu() throws Exception {
        // Only the first start launches a window; later calls keep the running game and its
        // profile.
        if (game != null) {
            onGameThread(() -> {
                game.setScreen(new MainMenuScreen(game));
                return null;
            });
            return game;
        }
        // Removing the stored profile makes the game behave as on a first start; a missing file is
        // not an error.
        new java.io.File(ProfileManager.PROFILE_DATA_FILE).delete();
        // The launcher thread becomes the game thread. It is a daemon so that the JVM can end when
        // the tests finish.
        Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]), "desktop-launcher");
        thread.setDaemon(true);
        thread.start();
        // Polls for up to 20 s for the backend to come up; if it never does, the next line fails
        // instead of waiting longer.
        long end = System.currentTimeMillis() + 20000;
        while (Gdx.graphics == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Read on the game thread, since posted runnables only run once the render loop has begun.
        game = onGameThread(() -> (BattleTank) Gdx.app.getApplicationListener());
        waitFor(() -> game.getScreen() instanceof MainMenuScreen, 15000);
        return game;
    }

    /** Runs the call on the game thread and returns its result. */
    public static <T> T onGameThread(Callable<T> call) throws Exception {
        // Exceptions, assertion errors included, are caught so the render loop keeps running. They
        // reach the caller from get() wrapped in an ExecutionException.
        CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // A game thread stuck for 30 s gives a TimeoutException rather than a hung test.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the condition, checked on the game thread, holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Each check is a round trip to the game thread, so frames advance between checks. The
        // deadline is tested only after a false result, so a condition that already holds never
        // times out.
        while (!onGameThread(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on " + game.getScreen());
            }
            Thread.sleep(50);
        }
    }

    /** The first visible actor of the current screen's stage that matches. */
    public static Actor find(Predicate<Actor> match) throws Exception {
        return onGameThread(() -> find(game.getScreen().stage.getRoot(), match));
    }

    public static Actor findText(String text) throws Exception {
        // A label inside a TextButton is skipped, so a button's caption finds the button and not
        // its inner label. contentEquals compares the characters whatever CharSequence getText
        // returns.
        return find(a -> (a instanceof TextButton && text.contentEquals(((TextButton) a).getText()))
                || (a instanceof Label && !(a.getParent() instanceof TextButton) && text.contentEquals(((Label) a).getText())));
    }

    /**
     * Depth-first search in child order. An invisible actor hides its whole subtree, and a
     * matching group wins over its children.
     */
    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible()) {
            return null;
        }
        if (match.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the middle of the actor through the game's input processor, as a user does. */
    public static void click(Actor actor) throws Exception {
        onGameThread(() -> {
            // Input processors take screen coordinates (y down), so the centre goes from
            // actor-local to stage and then to screen space.
            Vector2 point = game.getScreen().stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            // Pointer 0 and button 0; the down and up arrive in the same frame, so nothing moves
            // between them.
            Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
            return null;
        });
    }

    /** The button that shows the named atlas region. */
    public static Actor findButton(String region) throws Exception {
        // The up region must be an AtlasRegion, or the cast throws; the name is the region's name
        // in the atlas.
        return find(a -> a instanceof Button && ((Button) a).getStyle().up instanceof TextureRegionDrawable
                && region.equals(((AtlasRegion) ((TextureRegionDrawable) ((Button) a).getStyle().up).getRegion()).name));
    }

    /** Drags across the actor by dx, holding still before letting go so that no fling follows. */
    public static void drag(Actor actor, float dx) throws Exception {
        // Each event is posted and awaited on its own, so the game can process each step before
        // the next arrives.
        Vector2 start = onGameThread(() -> game.getScreen().stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        onGameThread(() -> Gdx.input.getInputProcessor().touchDown((int) start.x, (int) start.y, 0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps. With start.x 400 and dx -300, x goes 370, 340, … 100.
            int x = (int) (start.x + dx * i / 10);
            onGameThread(() -> Gdx.input.getInputProcessor().touchDragged(x, (int) start.y, 0));
        }
        Thread.sleep(500);
        // Released at start.x + dx, the same point as the last drag step, so the lift adds no
        // movement of its own.
        onGameThread(() -> Gdx.input.getInputProcessor().touchUp((int) (start.x + dx), (int) start.y, 0, 0));
    }

    /** From the main menu of a first start: Play, then the controls overlay, to play options. */
    public static void toPlayOptions() throws Exception {
        clickText("Play");
        // On a first start, Play puts the controls overlay on top as the root's last child;
        // clicking it moves on to the options.
        Group root = onGameThread(() -> game.getScreen().stage.getRoot());
        click(root.getChildren().peek());
        waitFor(() -> game.getScreen() instanceof PlayOptionsScreen, 10000);
    }

    /** Reads a private field, for state that the game keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Only fields declared by the runtime class itself are found, not inherited ones; any
        // other name throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T fails only where the caller uses the value.
        return (T) field.get(owner);
    }

    /** The textures of the current screen's own images on its stage, such as its background. */
    public static List<Texture> screenTextures() throws Exception {
        return onGameThread(() -> {
            List<Texture> textures = new ArrayList<Texture>();
            // Only the stage's direct children are searched; images nested in tables or groups are
            // not collected.
            for (Actor actor : game.getScreen().stage.getActors()) {
                if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
                    textures.add(((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture());
                }
            }
            return textures;
        });
    }

    /** Fails unless each texture is released, as a screen's are once it is left. */
    public static void assertReleased(List<Texture> textures) throws Exception {
        for (Texture texture : textures) {
            // A disposed texture reports handle 0, so a nonzero handle means it is still held on
            // the GPU.
            if (onGameThread(texture::getTextureObjectHandle) != 0) {
                throw new AssertionError("a texture of " + textures + " is still held after its screen was left");
            }
        }
    }

    public static void clickText(String text) throws Exception {
        Actor actor = findText(text);
        // Failing here names the current screen, which helps more than a null pointer from
        // click().
        if (actor == null) {
            throw new AssertionError("no \"" + text + "\" on " + game.getScreen());
        }
        click(actor);
    }
}
