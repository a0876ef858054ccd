/*
 * Builds a BulletWorld by hand, with box-shaped constructors for the hull, the gun and every
 * ammunition kind, and assembles tanks as GameRenderer does: collision group and mask, user-data
 * tag, contact flag, and a hinge between hull and gun. frame() then advances one frame in render
 * order. Tests check that shells leave the world, that a dead opponent takes its hinge with it,
 * that a hull turn crosses north correctly, and the spawn bearings for objective 1. Gdx.graphics
 * is a proxy that answers getDeltaTime with 1/60 s and returns null for every other call.
 */
package com.lorvino.battletank.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btHingeConstraint;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btTypedConstraint;
import com.badlogic.gdx.utils.Array;
import com.lorvino.battletank.GameRenderer;
import com.lorvino.battletank.entities.Ammunition;
import com.lorvino.battletank.entities.AmmunitionModel;
import com.lorvino.battletank.entities.Gun;
import com.lorvino.battletank.entities.GunAction;
import com.lorvino.battletank.entities.OpponentGun;
import com.lorvino.battletank.entities.OpponentTank;
import com.lorvino.battletank.entities.Tank;
import com.lorvino.battletank.entities.TankAction;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.entities.TurnAngle;
import com.lorvino.battletank.entities.UserGun;
import com.lorvino.battletank.entities.UserTank;
import com.lorvino.battletank.utils.Utils;

/**
 * The battle's rules on tanks, guns and rounds joined in a BulletWorld as GameRenderer joins them
 * (groups, masks, tags, contact flags, hinges), without GL: models have no meshes, box shapes
 * stand for the model bounds, and each frame is 1/60 s.
 */
public class BattleRulesTest {
	/**
	 * One fixed step, used both for the updates and as the proxied delta time, so entity logic and
	 * physics agree.
	 */
	private static final float FRAME = 1f / 60f;
	private BulletWorld world;
	private final Array<btHingeConstraint> hinges = new Array<btHingeConstraint>();
	private final Array<OpponentTank> opponents = new Array<OpponentTank>();
	private UserTank user;

	@BeforeClass
	public static void initBullet() {
		// Loads Bullet's native library, which must happen before any bt object is created.
		Bullet.init();
		// The proxy returns null for every method except getDeltaTime, so code under test may only
		// call Graphics methods that return objects; unboxing null into a primitive would throw.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> method.getName().equals("getDeltaTime") ? FRAME : null);
	}

	@Before
	public void buildWorld() {
		world = new BulletWorld();
		// Box half extents, so the hull is 3 wide, 2 high and 5 long, with mass 1000.
		world.addConstructor("HULL", new BulletConstructor(new Model(), 1000f, new btBoxShape(new Vector3(1.5f, 1f, 2.5f))));
		world.addConstructor("GUN", new BulletConstructor(new Model(), 1000f, new btBoxShape(new Vector3(0.3f, 0.3f, 2f))));
		// Registers every AmmunitionModel under its enum name with a small box of mass 5.
		for (AmmunitionModel ammo : AmmunitionModel.values())
			world.addConstructor(ammo.name(), new BulletConstructor(new Model(), 5f, new btBoxShape(new Vector3(0.2f, 0.2f, 0.5f))));
	}

	@After
	public void disposeWorld() {
		// Hinges are tracked in the test's own list and disposed after the world.
		world.dispose();
		for (btHingeConstraint hinge : hinges)
			hinge.dispose();
	}

	private UserTank addUser(Matrix4 at) {
		// Hull and gun share the user's group and mask, so both are filtered like one tank.
		short group = GameRenderer.COL_USER_TANK, mask = GameRenderer.userTankCollidesWith;
		user = join(new UserTank(world.add("HULL", at, group, mask), TankModel.TIGER, 0f),
				new UserGun(world.add("GUN", at, group, mask), TankModel.TIGER, null, 0f), "USERTANK", group);
		return user;
	}

	private OpponentTank addOpponent(Matrix4 at) {
		short group = GameRenderer.COL_OPPONENT_TANK, mask = GameRenderer.opponentTankCollidesWith;
		OpponentTank tank = join(new OpponentTank(world.add("HULL", at, group, mask), TankModel.DEVIL, 0f),
				new OpponentGun(world.add("GUN", at, group, mask), TankModel.DEVIL, null, 0f), "OPPONENTTANK#" + opponents.size, group);
		tank.setSpawned(true);
		opponents.add(tank);
		return tank;
	}

	private <T extends Tank> T join(T tank, Gun gun, String tag, short flag) {
		tank.setGun(gun);
		tank.setUserData(tag);
		tank.setContactCallbackFlagAndFilter(flag, 0);
		// The hinge pivots at the hull's origin and at a point raised by the model's constraint
		// shift in the gun's frame, both about Y, so the gun turns about the vertical; with
		// setAngularOnly(false) the pivot positions are held as well, keeping the gun attached.
		btHingeConstraint hinge = new btHingeConstraint((btRigidBody) tank.body, (btRigidBody) gun.body, new Vector3(),
				new Vector3(0, tank.getTankModel().getConstraintShift(), 0), Vector3.Y, Vector3.Y);
		hinge.setAngularOnly(false);
		world.addConstraint(hinge);
		hinges.add(hinge);
		return tank;
	}

	/**
	 * One GameRenderer.render frame: the user with index 0, each opponent with its own index, then
	 * physics. A new DEVIL holds NO_ACTION for its first 50 frames, so opponents here neither move nor fire.
	 */
	private void frame() {
		// The user goes first with index 0, and zeros stand where the opponents are given the
		// user's position and bearing.
		user.update(FRAME, world, 0, 0, 0, 0);
		for (int i = 0; i < opponents.size; i++)
			opponents.get(i).update(FRAME, world, i, user.getX(), user.getZ(), user.getCurrentBearing());
		// Physics steps last, after every entity has applied its action for this frame.
		world.update();
	}

	/**
	 * True only if the body belongs to one of the world's entities and still has a broadphase
	 * handle, meaning it is still in the collision world.
	 */
	private boolean inWorld(btCollisionObject body) {
		for (BulletEntity entity : world.entities)
			if (entity.body == body)
				return body.getBroadphaseHandle() != null;
		return false;
	}

	private void fire(GunAction action) {
		user.getGun().setCurrentAction(action);
		frame();
	}

	@Test
	public void shellFliesAlongGunFacingAndLeavesWhenDeadOrBeyond300() {
		addUser(new Matrix4().rotate(Vector3.Y, 90)); //facing -X
		fire(GunAction.FIRE_SHELL_ACTION);
		fire(GunAction.FIRE_SHELL_ACTION);
		Ammunition first = user.getGun().getShells().get(0), second = user.getGun().getShells().get(1);
		Vector3 at = first.transform.getTranslation(new Vector3());
		// Two frames after the first shot, the shell is more than 12 units along -X and has not
		// drifted in Z.
		assertTrue(at.x < -12f);
		assertEquals(0f, at.z, 0.01f);

		// Killing a shell takes effect on the next frame rather than at once, so a frame runs
		// before the check.
		user.killShell(0);
		frame();
		assertFalse(inWorld(first.body));
		assertEquals("USERSHELL#0#0", second.body.userData);

		// At most 100 frames: the second shell must stay in the world on every frame until it is
		// removed.
		for (int i = 0; i < 100 && user.getGun().getShells().size() > 0; i++) {
			assertTrue(inWorld(second.body));
			frame();
		}
		assertFalse(inWorld(second.body));
		at = second.transform.getTranslation(at);
		assertEquals(0f, at.z, 0.01f);
		// It is removed on the first frame past 300 from the origin, so its x ends between -300
		// and -305 on the x axis.
		assertTrue(at.x <= -300f && at.x > -305f);
	}

	//The hinges BulletWorld's dynamics world holds, in its order
	private Array<btTypedConstraint> hingesInWorld() throws ReflectiveOperationException {
		// The dynamics world is a private field of BulletWorld, so it is read by reflection.
		Field field = BulletWorld.class.getDeclaredField("dynamicsWorld");
		field.setAccessible(true);
		btDiscreteDynamicsWorld dynamics = (btDiscreteDynamicsWorld) field.get(world);
		Array<btTypedConstraint> held = new Array<btTypedConstraint>();
		for (int i = 0; i < dynamics.getNumConstraints(); i++)
			held.add(dynamics.getConstraint(i));
		return held;
	}

	@Test
	public void deadOpponentLeavesWithItsHingeAndOtherHingesKeepTheirIndices() throws ReflectiveOperationException {
		addUser(new Matrix4());
		OpponentTank first = addOpponent(new Matrix4().setToTranslation(30, 0, -30));
		OpponentTank second = addOpponent(new Matrix4().setToTranslation(-30, 0, -30));
		// Taking away all of its initial health kills it; removal happens during the next frame.
		first.decrementHealth(first.getInitialHealth());
		frame();
		assertFalse(inWorld(first.body) || inWorld(first.getGun().body));
		// The hinges list holds the user at 0, the first opponent at 1 and the second at 2; only
		// the dead tank's hinge is gone, and the rest keep their order.
		assertEquals(Array.with(hinges.get(0), hinges.get(2)), hingesInWorld());

		second.decrementHealth(second.getInitialHealth());
		frame();
		assertFalse(inWorld(second.body) || inWorld(second.getGun().body));
		assertEquals(Array.with(hinges.get(0)), hingesInWorld());
		// Only the user's hull and gun remain as entities.
		assertEquals(2, world.entities.size);
	}

	@Test
	public void hullTurnToTheRightAcrossNorthTurnsTheWholeAngle() {
		addUser(new Matrix4().rotate(Vector3.Y, 1)); //bearing 359
		user.initCurrentBearing(user.getWorldBearingForSelf());
		TurnAngle turn = new TurnAngle(); //UP and RIGHT
		turn.setAngle(30);
		user.setTurnAngle(turn);
		user.setCurrentAction(TankAction.MOVE_TANK_ACTION);
		for (int i = 0; i < 120; i++)
			frame();
		// From bearing 359, a 30-degree turn to the right should end near (359 + 30) % 360 = 29
		// instead of going the long way round; 120 frames leave room for the turn, within 2
		// degrees.
		assertEquals(29f, user.getWorldBearingForSelf(), 2f);
	}

	@Test
	public void objectiveOneLocationsOfFiveEnemiesEachTakeTheirOwnSector() {
		int step = 360 / 10; //ten sectors, every other one taken
		for (int run = 0; run < 20; run++) {
			List<Matrix4> at = Utils.getRandomLocationsForObjective1(5, 100, 100);
			float first = at.get(0).getRotation(new Quaternion()).getYaw();
			for (int i = 1; i < 5; i++) {
				// Yaw relative to the first location; adding 720 before % 360 wraps negatives, for
				// example a first yaw of 170 and a later one of -10 give (-10 - 170 + 720) % 360 =
				// 180.
				float turned = (at.get(i).getRotation(new Quaternion()).getYaw() - first + 720) % 360;
				// Location i must lie in sector 2i, between (2i - 1)·36 and (2i + 1)·36 degrees
				// from the first with half a degree of slack; for i = 2 that is 108 to 180.
				assertTrue(i + ": " + turned, turned > (2 * i - 1) * step - 0.5f && turned < (2 * i + 1) * step + 0.5f);
			}
		}
	}
}
