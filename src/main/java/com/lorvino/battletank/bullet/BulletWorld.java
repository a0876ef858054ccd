package com.lorvino.battletank.bullet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btTypedConstraint;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;
import com.badlogic.gdx.utils.Array;

/**
 * A BaseWorld whose entities' bodies live in a Bullet dynamics world with gravity. Bullet.init()
 * must have run before one is made. Each added body gets a user value unique in this world, by
 * which remove finds it again.
 */
public class BulletWorld extends BaseWorld<BulletEntity> {
	public int debugMode = btIDebugDraw.DebugDrawModes.DBG_NoDebug;
	public boolean renderMeshes = true;

	/**
	 * Each part is passed to the next one made, and dispose releases them in the reverse order.
	 */
	private final btDefaultCollisionConfiguration collisionConfiguration = new btDefaultCollisionConfiguration();
	private final btCollisionDispatcher dispatcher = new btCollisionDispatcher(collisionConfiguration);
	private final btDbvtBroadphase broadphase = new btDbvtBroadphase();
	private final btSequentialImpulseConstraintSolver solver = new btSequentialImpulseConstraintSolver();
	private final btDiscreteDynamicsWorld dynamicsWorld = new btDiscreteDynamicsWorld(dispatcher, broadphase, solver, collisionConfiguration);
	//Removed constraints leave a null behind, so the others keep their indices
	private final Array<btTypedConstraint> constraints = new Array<btTypedConstraint>();
	//Made on the first debug mode that draws, as it needs a GL context
	private DebugDrawer debugDrawer = null;
	/**
	 * Only counts up, so a removed entity's value never matches a later entity.
	 */
	private int nextUserValue = 0;

	public BulletWorld() {
		// Y is up, with 9.81 m/s² downward.
		dynamicsWorld.setGravity(new Vector3(0, -9.81f, 0));
	}

	@Override
	public void add(final BulletEntity entity) {
		// The entity goes into the list first, then into the physics world. An entity without a
		// body is only drawn.
		super.add(entity);
		// Rigid bodies go through addRigidBody so the dynamics world moves them. Other collision
		// objects only collide.
		if (entity.body instanceof btRigidBody)
			dynamicsWorld.addRigidBody((btRigidBody) entity.body);
		else if (entity.body != null)
			dynamicsWorld.addCollisionObject(entity.body);
		if (entity.body != null)
			entity.body.setUserValue(nextUserValue++);
	}

	//The body only meets bodies whose group is in its mask and whose mask holds its group
	@Override
	public void add(final BulletEntity entity, final short group, final short mask) {
		super.add(entity, group, mask);
		if (entity.body instanceof btRigidBody)
			dynamicsWorld.addRigidBody((btRigidBody) entity.body, group, mask);
		else if (entity.body != null)
			dynamicsWorld.addCollisionObject(entity.body, group, mask);
		if (entity.body != null)
			entity.body.setUserValue(nextUserValue++);
	}

	/**
	 * Takes the body out of the physics world and its entity out of the list. The body is not
	 * released here: wrappers of the entity may still hold it and release it themselves.
	 */
	public void remove(final int userValue) {
		// Linear search: only the first body with the value is removed.
		for (int i = 0; i < entities.size; i++) {
			final btCollisionObject body = entities.get(i).body;
			if (body != null && body.getUserValue() == userValue) {
				removeBody(body);
				// Returning right after removing at i keeps the shifted list from being walked
				// further.
				entities.removeIndex(i);
				return;
			}
		}
	}

	private void removeBody(final btCollisionObject body) {
		if (body instanceof btRigidBody)
			dynamicsWorld.removeRigidBody((btRigidBody) body);
		else
			dynamicsWorld.removeCollisionObject(body);
	}

	public void addConstraint(final btTypedConstraint constraint) {
		constraints.add(constraint);
		dynamicsWorld.addConstraint(constraint);
	}

	//index counts the constraints in the order they were added
	public void removeConstraint(final int index) {
		dynamicsWorld.removeConstraint(constraints.get(index));
		// Nulled rather than removed, so later indices still name the same constraints.
		constraints.set(index, null);
	}

	//Steps by the frame's delta (fixed 1/60 s substeps, at most 5), then copies each body's transform to its entity
	@Override
	public void update() {
		// A delta of 0.05 s runs 3 substeps of 1/60 s. Time beyond 5 substeps (about 0.083 s) is
		// dropped.
		dynamicsWorld.stepSimulation(Gdx.graphics.getDeltaTime(), 5, 1f / 60f);
		for (int i = 0; i < entities.size; i++) {
			final BulletEntity entity = entities.get(i);
			if (entity.body != null)
				entity.body.getWorldTransform(entity.transform);
		}
	}

	//Call between modelBatch.begin and end
	@Override
	public void render(final ModelBatch modelBatch, final Environment environment, final float delta) {
		if (renderMeshes)
			super.render(modelBatch, environment, delta);
		// The debug lines are drawn through the drawer setDebugMode makes for a mode other than
		// DBG_NoDebug.
		if (debugMode != btIDebugDraw.DebugDrawModes.DBG_NoDebug) {
			// Flushed first so the meshes drawn so far reach the screen before the lines go over
			// them.
			modelBatch.flush();
			debugDrawer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
			dynamicsWorld.debugDrawWorld();
			debugDrawer.getShapeRenderer().end();
		}
	}

	public int getDebugMode() {
		return debugMode;
	}

	//projection is the camera's combined matrix the debug lines are drawn with
	public void setDebugMode(final int mode, final Matrix4 projection) {
		debugMode = mode;
		// Switching debug off before any drawer exists makes none.
		if (mode == btIDebugDraw.DebugDrawModes.DBG_NoDebug && debugDrawer == null)
			return;
		if (debugDrawer == null) {
			debugDrawer = new DebugDrawer();
			dynamicsWorld.setDebugDrawer(debugDrawer);
		}
		debugDrawer.setDebugMode(mode);
		debugDrawer.getShapeRenderer().setProjectionMatrix(projection);
	}

	/**
	 * Bodies leave the physics world before BaseWorld releases them, then the world and its parts
	 * go. Constraints are not released here: they belong to whoever made them.
	 */
	@Override
	public void dispose() {
		for (int i = 0; i < entities.size; i++) {
			// Bodies leave the physics world first, because BaseWorld.dispose then frees them and
			// the world must no longer hold them.
			if (entities.get(i).body != null)
				removeBody(entities.get(i).body);
		}
		super.dispose();
		// The dynamics world goes before the solver, broadphase, dispatcher and configuration it
		// was built on.
		dynamicsWorld.dispose();
		solver.dispose();
		broadphase.dispose();
		dispatcher.dispose();
		collisionConfiguration.dispose();
		if (debugDrawer != null)
			debugDrawer.dispose();
	}
}
