package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.lorvino.battletank.bullet.BulletEntity;

/**
 * SkyDome instance can be created using a BulletEntity instance of a SkyDome game object
 */
public class Skydome extends BulletEntity{
	
	/**
	 * Constructor to create a SkyDome instance using an existing BulletEntity instance
	 * @param skyDomeBullEntity BulletEntity instance on which SkyDome can be created
	 */
	public Skydome(BulletEntity skyDomeBullEntity){
		// Wraps the existing entity's model instance and physics body rather than creating new
		// ones.
		super(skyDomeBullEntity.modelInstance, skyDomeBullEntity.body);
	}
	
	/**
	 * Gets ModelInstance wrapped by the SkyDome object. Typically used when SkyDome is to be rendered.
	 */
	public ModelInstance getModelInstance(){
		// Returns the wrapped instance itself, not a copy, so changes to its transform affect
		// rendering.
		return this.modelInstance;
	}
	
}
