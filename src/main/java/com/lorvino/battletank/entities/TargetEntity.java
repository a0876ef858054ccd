/*
 * Turns an existing physics entity into a destructible target with a health pool. The new object
 * shares the given entity's model instance and body, lowers health through decrementHealth and
 * reports death by comparing health with zero. Spawn and explosion flags are plain state kept for
 * callers, and removeEntity takes the body out of the world by its user value.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;

public class TargetEntity extends BulletEntity 
{

	private boolean isExplosionComplete;
	private boolean isSpawned;
	private float health;
	
	public TargetEntity(BulletEntity bulletEntity, float health) {
		super(bulletEntity.modelInstance, bulletEntity.body);
		this.isExplosionComplete = false;
		this.isSpawned = true;
		this.health = health;
	}
	
	public void decrementHealth(float healthDecrement) {
		health -= healthDecrement;
	}
	
	@Override
	public boolean isDead() {
		// Zero already counts as dead, so 100 health after two hits of 50 gives 0 and true, and a
		// target built with 0 health is dead from the start.
		return health <= 0;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	public ModelInstance getModelInstance() {
		return modelInstance;
	}

	/**
	 * @return the isExplosionComplete
	 */
	public boolean isExplosionComplete() {
		return isExplosionComplete;
	}

	/**
	 * @param isExplosionComplete the isExplosionComplete to set
	 */
	public void setExplosionComplete(boolean isExplosionComplete) {
		this.isExplosionComplete = isExplosionComplete;
	}

	/**
	 * @return the isSpawned
	 */
	public boolean isSpawned() {
		return isSpawned;
	}

	/**
	 * @param isSpawned the isSpawned to set
	 */
	public void setIsSpawned(boolean isSpawned) {
		this.isSpawned = isSpawned;
	}
	
	public void removeEntity(BulletWorld world) {
		world.remove(body.getUserValue());
	}

}
