package com.lorvino.battletank.bullet;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody.btRigidBodyConstructionInfo;

/**
 * A model instance with a Bullet body. transform is the model instance's own transform, which
 * BulletWorld.update keeps in step with the body. The body's userData is left to the callers
 * (the contact tag string); its user value is set by BulletWorld when the entity is added.
 */
public class BulletEntity extends BaseEntity {

	public enum COLLISION_ENTITY_TYPE {
		SKYDOME, USERTANK, OPPONENTTANK, CANNON, CANNONAMMO, USERMISSILE, USERSHELL, USERBULLET,
		OPPONENTMISSILE, OPPONENTSHELL, OPPONENTBULLET, TOWER, BRIDGE, FUELTANK, BARRIER, CENTER, HEADQUARTERS
	}

	public Matrix4 transform;
	public btCollisionObject body;
	/**
	 * Only a flag for callers: nothing here removes or frees a dead entity.
	 */
	private boolean dead = false;

	//No model instance and no body, for a gun-only tank
	public BulletEntity() {
	}

	//Shares the given instance and body, so a wrapper and the world's entity stay the same object in Bullet
	public BulletEntity(final ModelInstance modelInstance, final btCollisionObject body) {
		this.modelInstance = modelInstance;
		// The same matrix object, not a copy. BulletWorld.update writes the body's transform into
		// it, and the model is drawn from it.
		this.transform = modelInstance.transform;
		this.body = body;
	}

	public BulletEntity(final Model model, final btRigidBodyConstructionInfo bodyInfo, final float x, final float y, final float z) {
		this(model, bodyInfo, new Matrix4().setToTranslation(x, y, z));
	}

	public BulletEntity(final Model model, final btCollisionObject body, final float x, final float y, final float z) {
		this(model, body, new Matrix4().setToTranslation(x, y, z));
	}

	//No construction info (a constructor without a shape) gives no body
	public BulletEntity(final Model model, final btRigidBodyConstructionInfo bodyInfo, final Matrix4 transform) {
		this(model, bodyInfo == null ? null : new btRigidBody(bodyInfo), transform);
	}

	//The transform is copied, so callers may pass one matrix to several entities
	public BulletEntity(final Model model, final btCollisionObject body, final Matrix4 transform) {
		this(new ModelInstance(model, transform.cpy()), body);
		if (body != null)
			body.setWorldTransform(this.transform);
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(final boolean dead) {
		this.dead = dead;
	}

	public float getX() {
		// M03 and M23 are the X and Z of the translation.
		return transform.val[Matrix4.M03];
	}

	public float getZ() {
		return transform.val[Matrix4.M23];
	}

	/**
	 * Heading about Y in degrees in [0, 360), taken from where local -Z (the forward direction)
	 * points: 0 toward -Z, 90 toward +X, 180 toward +Z, 270 toward -X. A rotation of a degrees
	 * about +Y gives (360 - a) % 360, the same value Tank.getTurnAngleToLookAtEnemy derives from
	 * setToLookAt, and a RIGHT turn (spin about -Y) makes it grow.
	 */
	public float getWorldBearingForSelf() {
		// Forward is local -Z, so its world X is -M02 and its Z is -M22. Facing +X gives M02 = -1
		// and M22 = 0, so atan2(1, 0) = 90.
		final float bearing = (float) Math.toDegrees(Math.atan2(-transform.val[Matrix4.M02], transform.val[Matrix4.M22]));
		// atan2 gives -180 to 180 degrees. Adding 360 and taking % 360 turns -90 into 270 and
		// leaves 90 as 90.
		return (bearing + 360f) % 360f;
	}

	//Distance on the XZ plane
	public float getDistance(final float x, final float z) {
		return Vector2.dst(getX(), getZ(), x, z);
	}

	/**
	 * Wrappers share the body with the world's entity, so it may come here more than once; it is
	 * released only the first time.
	 */
	@Override
	public void dispose() {
		if (body != null && !body.isDisposed())
			body.dispose();
	}
}
