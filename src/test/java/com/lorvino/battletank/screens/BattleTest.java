/*
 * Exercises the battle screen end to end inside the desktop game set up by DesktopGame, making
 * every change to game state through onGameThread. Each test enters a battle from the main menu
 * through play options, reads renderer and screen state by field name, and then drives it by
 * moving bodies directly, tapping HUD actors through the input processor, and shifting the shared
 * Timer. After each test the game returns to the main menu so the next one starts there; r and
 * opponents are static and are replaced by every call to enter.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.screens.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.*;
import com.badlogic.gdx.physics.bullet.collision.ContactListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.lorvino.battletank.GameRenderer;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.entities.*;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The battle (job 5) on the desktop start. One game per JVM; each test enters a battle from the main menu. */
public class BattleTest {

    /**
     * Renderer of the current battle, set by enter.
     */
    private static GameRenderer r;
    /**
     * The renderer's own opponent list, read live, so its size grows as opponents spawn.
     */
    private static Array<OpponentTank> opponents;

    @BeforeClass
    public static void start() throws Exception {
        DesktopGame.startAtMainMenu();
    }

    @After
    public void backToMenu() throws Exception {
        onGameThread(() -> {
            // Switches screens on the game thread, like every other change made to the game here.
            game.setScreen(new MainMenuScreen(game));
            return null;
        });
    }

    @Test
    public void battleLoadsFromPlayOptionsAndAMissileHitDamagesAndScores() throws Exception {
        enter(ObjectiveModel.OBJECTIVE1);
        OpponentTank devil = opponents.get(0);
        Actor missile = findButton("missile_fire");
        float health = onGameThread(() -> {
            Matrix4 gun = r.getUserTank().getGun().transform; // the devil goes 30 ahead of the gun, facing it
            float x = gun.val[Matrix4.M03], z = gun.val[Matrix4.M23];
            // Column 2 of the gun matrix (M02, M22) is its local Z axis in world space;
            // subtracting 30 of it places the devil 30 units ahead, and aim turns it to face the
            // gun's x, z; the lambda returns the health at the moment of firing, so the drop can
            // be measured.
            return aim(devil, x - 30 * gun.val[Matrix4.M02], z - 30 * gun.val[Matrix4.M22], x, z) && tap(missile) ? devil.getCurrentHealth() : 0;
        });
        waitFor(() -> devil.getCurrentHealth() < health, 5000);
        // Exactly one missile's fatality is taken off.
        assertEquals(health - r.getUserTank().getGun().getMissileFatality(), devil.getCurrentHealth(), 0.001f);
        long score = GunAction.FIRE_MISSILE_ACTION.getScoreEarned();
        assertEquals(score, r.getUserTank().getScore());
        // The HUD label updates on a later frame, so it is polled instead of read once.
        waitFor(() -> ((Label) field(game.getScreen(), "userScore")).getText().toString().equals("Score: " + score), 5000);
    }

    @Test
    public void everyObjectiveLoadsItsSceneAndTheHud() throws Exception {
        // Indexed by ordinal; slot 0 is unused because objective 1 is skipped.
        String[] targets = {null, "BRIDGE", "FUELTANK", "TOWER", "HEADQUARTERS"};
        for (int i = 1; i < 5; i++) { // objective 1 is loaded by the other tests
            ObjectiveModel objective = ObjectiveModel.values()[i];
            enter(objective);
            assertEquals(objective, ((Terrain) field(r, "terrain")).getObjectiveModel());
            TargetEntity target = field(r, "targetEntity");
            assertEquals(targets[i], target.body.userData);
            // Called directly to leave each battle before entering the next one.
            backToMenu();
        }
    }

    @Test
    public void opponentsSpawnOnTheirTimersDevilsThenMagnumsThenTitans() throws Exception {
        ObjectiveModel o = ObjectiveModel.OBJECTIVE2;
        enter(o);
        // Parking the first Devil keeps it from shooting while the test waits.
        onGameThread(() -> park(opponents.peek()));
        Thread.sleep(2000); // well inside the Devil interval
        assertEquals(1, (int) onGameThread(() -> opponents.size));
        TankModel[] kinds = {TankModel.DEVIL, TankModel.MAGNUM, TankModel.TITAN};
        int[] counts = {o.getNumOfDevilTanks(), o.getNumOfMagnumTanks(), o.getNumOfTitanTanks()};
        int[] intervals = {o.getDevilSpawnInterval(), o.getMagnumSpawnInterval(), o.getTitanSpawnInterval()};
        int spawned = 1;
        for (int k = 0; k < 3; k++) {
            // The first Devil already arrived during enter, so Devils are counted from 1.
            for (int n = k == 0 ? 1 : 0; n < counts[k]; n++) {
                // before is a fresh final copy of the count, so the lambda below can read it.
                int before = spawned++;
                fastForward(intervals[k]);
                // Each new opponent is parked in the same wait, before it can act.
                waitFor(() -> opponents.size == before + 1 && park(opponents.peek()), 10000);
                assertEquals(kinds[k], opponents.peek().getTankModel());
            }
            fastForward(intervals[k]); // an interval after its last tank, a kind hands over to the next and ends
            String task = "spawn" + kinds[k].getName() + "Task";
            // The spawn task is found by a field name built from the kind's name; once it is no
            // longer scheduled, that kind has finished spawning.
            waitFor(() -> !((Timer.Task) field(r, task)).isScheduled(), 10000);
        }
        // Every opponent of the objective has spawned exactly once, kind after kind.
        assertEquals(counts[0] + counts[1] + counts[2], (int) onGameThread(() -> opponents.size));
    }

    @Test
    public void touchpadsMoveTheTankAndTurnTheGunAndFireButtonsKeepTheirLimits() throws Exception {
        enter(ObjectiveModel.OBJECTIVE1);
        calm();
        UserTank tank = r.getUserTank();
        Gun gun = tank.getGun();
        Touchpad tankPad = touchpad("touchpad_tank"), gunPad = touchpad("touchpad_gun");
        // The tank's starting Z; pushing the pad up should lower Z by more than 2.
        float z = onGameThread(tank::getZ);
        // Press only, without release, so the pad stays held at 0.8 of its half height above the
        // middle.
        onGameThread(() -> touch(tankPad, 0, 0.8f, true, false));
        waitFor(() -> tank.getCurrentAction() == TankAction.MOVE_TANK_ACTION && tank.getZ() < z - 2, 10000);
        // Release at the same point; the tank must then stop moving.
        onGameThread(() -> touch(tankPad, 0, 0.8f, false, true));
        assertStill(tank::getZ);
        for (int i = 0; i < 2; i++) { // twice from a little left of north, so that the turn to the right crosses 0/360
            float bearing = onGameThread(() -> setTransform(gun, gun.transform.rotate(Vector3.Y, gun.getWorldBearingForSelf() + 0.1f))
                    ? gun.getWorldBearingForSelf() : 0);
            onGameThread(() -> touch(gunPad, 0.8f, 0, true, false));
            // Waits until the bearing has moved more than 10 degrees to the right; adding 360
            // before % 360 keeps the step positive across 0, for example from 359.9 to 10.5 gives
            // 10.6.
            waitFor(() -> gun.getCurrentAction() == GunAction.MOVE_GUN_ACTION && (gun.getWorldBearingForSelf() - bearing + 360) % 360 > 10, 10000);
            onGameThread(() -> touch(gunPad, 0.8f, 0, false, true));
            assertStill(gun::getWorldBearingForSelf);
        }

        Actor missile = findButton("missile_fire");
        for (int i = 0; i < tank.getTankModel().getNumOfMissiles(); i++) { // one missile at a time, as many as the tank carries
            // Waits for the previous missile to be gone before the next tap.
            waitFor(() -> gun.getMissile() == null, 10000);
            fillUp(missile, () -> gun.getMissile() == null ? 0 : 1, 1, GunAction.FIRE_MISSILE_ACTION);
        }
        waitFor(() -> gun.getMissile() == null, 10000);
        // Once every missile is used, the button is disabled and a tap no longer sets the fire
        // action.
        assertTrue(((Button) missile).isDisabled());
        assertNotEquals(GunAction.FIRE_MISSILE_ACTION, onGameThread(() -> fire(missile)));
        // Shells and bullets are limited by how many may be alive at once, not by a total count.
        fillUp(findButton("shell_fire"), gun.getShells()::size, tank.getTankModel().getMaxNumOfShellsAlive(), GunAction.FIRE_SHELL_ACTION);
        fillUp(findButton("bullets_fire"), gun.getBullets()::size, tank.getTankModel().getMaxNumOfBulletsAlive(), GunAction.FIRE_BULLET_ACTION);
    }

    @Test
    public void pauseFreezesTheBattleUntilPlayAndCameraCyclesItsPresets() throws Exception {
        enter(ObjectiveModel.OBJECTIVE1);
        calm();
        Gun gun = r.getUserTank().getGun();
        Actor pause = findButton("pause"), camera = findButton("camera"), missileButton = findButton("missile_fire");
        onGameThread(() -> tap(missileButton));
        waitFor(() -> gun.getMissile() != null, 5000);
        Ammunition missile = gun.getMissile();
        // Pausing returns the missile's Z at that moment; it must not change while paused, even
        // after 20 frames and a camera tap.
        float z = onGameThread(() -> tap(pause) ? missile.getZ() : 0);
        assertNotNull(findText("Paused"));
        onGameThread(() -> tap(camera));
        frames(20);
        assertEquals(z, missile.getZ(), 0f);
        // The camera tap has no effect while paused, so the preset stays NORMAL.
        assertEquals(CameraPosition.NORMAL, r.getCamera().getCameraPosition());

        Actor play = findButton("play");
        onGameThread(() -> tap(play));
        assertNull(findText("Paused"));
        waitFor(() -> missile.getZ() < z - 5, 5000);
        // Each tap moves to the next preset in this cycle, ending back at NORMAL, and right after
        // the tap the eye height equals that preset's y offset.
        for (CameraPosition preset : new CameraPosition[] {CameraPosition.CLOSE, CameraPosition.FARTHER, CameraPosition.NORMAL}) {
            float eyeHeight = onGameThread(() -> tap(camera) ? r.getCamera().position.y : 0);
            assertEquals(preset, r.getCamera().getCameraPosition());
            assertEquals(preset.getyPositionOffset(), eyeHeight, 0.001f);
        }
        Actor exit = findButton("exit");
        onGameThread(() -> tap(exit));
        assertNotNull(findText("Paused")); // the battle stands still behind the exit prompt
    }

    @Test
    public void targetFallsOnlyToStrikesFromWithinItsStrikeDistanceAndEndsTheBattle() throws Exception {
        ObjectiveModel objective = ObjectiveModel.OBJECTIVE4;
        enter(objective);
        calm();
        TargetEntity target = field(r, "targetEntity");
        UserTank tank = r.getUserTank();
        // Target health before any strike, kept for comparison.
        float health = field(target, "health");
        Vector3 at = target.transform.getTranslation(new Vector3());
        float range = objective.getMinEntityStrikeDistance();
        Actor[] buttons = {findButton("shell_fire"), findButton("bullets_fire"), findButton("missile_fire")};

        // Puts the gun 40 beyond the strike distance along +Z from the target, pointing at it, and
        // fires one shell.
        onGameThread(() -> aim(tank, at.x, at.z + range + 40, at.x, at.z) && tap(buttons[0]));
        waitFor(() -> tank.getGun().getShells().size() == 1, 5000);
        Ammunition shell = onGameThread(() -> tank.getGun().getShells().get(0));
        waitFor(() -> tank.getGun().getShells().isEmpty(), 5000);
        assertTrue(shell.isDead()); // it struck the target, from beyond the strike distance
        float after = field(target, "health");
        assertEquals(health, after, 0f);
        assertEquals(0, tank.getScore());

        // Now 20 inside the strike distance.
        onGameThread(() -> aim(tank, at.x, at.z + range - 20, at.x, at.z));
        // A one-element array, so the lambda can advance the button index; taps cycle through
        // shell, bullets and missile.
        int[] taps = {0};
        waitFor(() -> tap(buttons[taps[0]++ % 3]) && target.isDead(), 60000); // a tap a frame: a second would replace the first
        assertTrue(tank.getScore() > 0);
        // Destroying the target ends the battle on the game-over screen.
        waitFor(() -> game.getScreen() instanceof GameOverScreen, 20000);
    }

    @Test
    public void cannonsFireAndAUserRoundMeetingACannonRoundLeavesTheCannonWhole() throws Exception {
        enter(ObjectiveModel.OBJECTIVE5);
        // Objective 5 has cannons; healthsAndScore reads four of them.
        Array<OpponentCannon> cannons = field(r, "opponentCannons");
        String[] tag = new String[1];
        // Waits for a live cannon round and captures its tag in the one-slot array.
        waitFor(() -> cannonRound(cannons) != null && (tag[0] = (String) cannonRound(cannons).body.userData) != null, 20000);
        assertTrue(tag[0], tag[0].startsWith("CANNONAMMOOPPONENT"));

        ContactListener listener = field(r, "contactListener");
        Gun gun = r.getUserTank().getGun();
        Actor shellButton = findButton("shell_fire");
        Ammunition[] met = new Ammunition[2];
        float[][] seen = new float[2][];
        // Taps shell fire until a user shell and a cannon round are both alive, then passes their
        // contact straight to the renderer's listener instead of waiting for them to meet in
        // flight.
        waitFor(() -> {
            met[1] = cannonRound(cannons);
            if (gun.getShells().isEmpty() || met[1] == null) {
                tap(shellButton);
                return false;
            }
            met[0] = gun.getShells().get(0);
            // Cannon healths and the user's score just before and just after the contact.
            seen[0] = healthsAndScore(cannons);
            listener.onContactAdded(met[0].body, 0, 0, met[1].body, 0, 0);
            seen[1] = healthsAndScore(cannons);
            return true;
        }, 20000);
        assertTrue(met[0].isDead());
        assertTrue(met[1].isDead());
        // Both rounds die, yet no cannon loses health and the score is unchanged.
        assertArrayEquals(seen[0], seen[1], 0f);
    }

    /** Sets the profile's objective, then goes from the main menu through play options into the battle, up to its HUD. */
    private static void enter(ObjectiveModel objective) throws Exception {
        onGameThread(() -> {
            Profile profile = game.getProfileManager().retrieveProfile();
            profile.setCurrentObjective(objective.name());
            profile.setFirstTimeUse(false); // no controls overlay
            ProfileManager.persist(profile);
            return null;
        });
        clickText("Play");
        waitFor(() -> game.getScreen() instanceof PlayOptionsScreen, 10000);
        clickText("Start");
        Actor ok = findText("OK");
        // Tapping OK must at once show the loading image's foreground.
        assertTrue(onGameThread(() -> tap(ok) && ((Actor) field(game.getScreen(), "loadingImageForeground")).hasParent()));
        r = field(game.getScreen(), "gameRenderer");
        // Loading may take up to a minute.
        waitFor(() -> !r.isLoading(), 60000);
        assertNull(findText("Loading..."));
        // Checks each HUD control by its atlas region name.
        for (String region : new String[] {"touchpad_gun", "touchpad_tank", "missile_fire", "shell_fire", "bullets_fire", "camera", "pause", "exit"}) {
            assertNotNull(region, region.startsWith("touchpad") ? touchpad(region) : findButton(region));
        }
        assertNotNull(findText("Score: 0"));
        opponents = field(r, "opponentTanks");
        waitFor(() -> opponents.size == 1, 5000); // the first Devil comes at once
    }

    /** Holds back spawns and parks the first opponent, so that no one shoots the user's tank meanwhile. */
    private static void calm() throws Exception {
        onGameThread(() -> {
            // Pushes every pending timer task 600 s later, so no spawn arrives during the test.
            Timer.instance().delay(600000);
            return park(opponents.first());
        });
    }

    /** Drops an opponent far below the ground, where its rounds, over 300 from the origin, vanish at once. */
    private static boolean park(Tank tank) {
        // trn moves the matrix itself, which is then given to the body; hull and gun are both
        // moved.
        return setTransform(tank, tank.transform.trn(0, -500, 0)) && setTransform(tank.getGun(), tank.getGun().transform.trn(0, -500, 0));
    }

    private static boolean setTransform(BulletEntity e, Matrix4 transform) {
        e.body.setWorldTransform(transform);
        // Wakes the body, so Bullet does not leave it asleep at its old place.
        e.body.activate();
        return true;
    }

    /** Brings the game's timers forward, waking the timer thread. */
    private static void fastForward(int seconds) {
        // A negative delay moves every task earlier by the given seconds, so a task due in 40 s
        // becomes due in 10 s after fastForward(30); stop and start around it make the timer
        // thread re-check its tasks.
        Timer.instance().stop();
        Timer.instance().delay(-seconds * 1000L);
        Timer.instance().start();
    }

    private static Touchpad touchpad(String region) throws Exception {
        // Matches a Touchpad by the atlas region name of its background drawable.
        return (Touchpad) find(a -> a instanceof Touchpad
                && region.equals(((AtlasRegion) ((TextureRegionDrawable) ((Touchpad) a).getStyle().background).getRegion()).name));
    }

    /** Touches the actor at dx, dy half sizes off its middle through the input processor; on the game thread. */
    private static boolean touch(Actor actor, float dx, float dy, boolean down, boolean up) {
        // dx and dy run from -1 to 1 across the actor, where 0 is the middle and 0.8 is 80 % of
        // the way to the edge; the point is converted to stage, then to screen coordinates for the
        // input processor.
        Vector2 p = game.getScreen().stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2 * (1 + dx), actor.getHeight() / 2 * (1 + dy))));
        if (down) {
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        }
        if (up) {
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
        }
        return true;
    }

    private static boolean tap(Actor actor) {
        return touch(actor, 0, 0, true, true);
    }

    private static GunAction fire(Actor button) {
        // The gun's action read right after the tap, on the same thread, shows whether the tap
        // fired.
        return tap(button) ? r.getUserTank().getGun().getCurrentAction() : null;
    }

    private static void frames(int n) throws Exception {
        // The frame id to wait for, read on the game thread.
        long end = onGameThread(Gdx.graphics::getFrameId) + n;
        waitFor(() -> Gdx.graphics.getFrameId() >= end, 10000);
    }

    /**
     * Lets 5 frames pass for any remaining motion; the value must then stay within 0.5 over 20
     * frames.
     */
    private static void assertStill(Callable<Float> value) throws Exception {
        frames(5);
        float before = onGameThread(value);
        frames(20);
        assertEquals(before, onGameThread(value), 0.5f);
    }

    /** Fires until as many rounds are alive as allowed; one more tap then fires none. */
    private static void fillUp(Actor button, Callable<Integer> alive, int max, GunAction action) throws Exception {
        waitFor(() -> {
            // At the limit, one more tap must not set the fire action.
            if (alive.call() == max) {
                assertNotEquals(action, fire(button));
                return true;
            }
            // Taps only when the fire action is not already set, so each tap stands for one round.
            if (r.getUserTank().getGun().getCurrentAction() != action) {
                assertEquals(action, fire(button));
            }
            return false;
        }, 20000);
    }

    private static Ammunition cannonRound(Array<OpponentCannon> cannons) {
        List<Ammunition> rounds = new ArrayList<Ammunition>();
        for (OpponentCannon c : cannons) {
            rounds.addAll(c.getGun().getShells());
            rounds.addAll(c.getGun().getBullets());
            // getMissile may be null; removeIf drops it along with dead rounds.
            rounds.add(c.getGun().getMissile());
        }
        rounds.removeIf(a -> a == null || a.isDead());
        return rounds.isEmpty() ? null : rounds.get(0);
    }

    private static float[] healthsAndScore(Array<OpponentCannon> c) {
        // Reads cannons 0 to 3, so the objective must have at least four.
        return new float[] {c.get(0).getCurrentHealth(), c.get(1).getCurrentHealth(), c.get(2).getCurrentHealth(), c.get(3).getCurrentHealth(),
                r.getUserTank().getScore()};
    }

    /** Moves hull and gun as one so that the gun stands at x, z and points at tx, tz; on the game thread. */
    private static boolean aim(Tank tank, float x, float z, float tx, float tz) {
        Gun gun = tank.getGun();
        // The translation keeps the gun's height (M13) and moves it to x, z; atan2(x - tx, z - tz)
        // gives the yaw whose -Z faces the target, for example 0 when the target lies straight
        // along -Z; multiplying by the gun's inverse turns move into the change from the gun's
        // current pose to the new one.
        Matrix4 move = new Matrix4().setToTranslation(x, gun.transform.val[Matrix4.M13], z)
                .rotate(Vector3.Y, MathUtils.atan2(x - tx, z - tz) * MathUtils.radiansToDegrees).mul(gun.transform.cpy().inv());
        // Applying the same move on the left to both hull and gun keeps their relative pose, so
        // the hinge between them stays satisfied.
        return setTransform(tank, tank.transform.mulLeft(move)) && setTransform(gun, gun.transform.mulLeft(move));
    }
}
