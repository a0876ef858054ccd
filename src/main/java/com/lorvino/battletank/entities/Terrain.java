/*
 * Turns an existing physics entity into the terrain, sharing its model instance and body and
 * keeping the ObjectiveModel passed in. Dispose drops that reference first and then lets the base
 * class dispose the physics parts.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.lorvino.battletank.bullet.BulletEntity;

public class Terrain extends BulletEntity 
{

	private ObjectiveModel objectiveModel;

	public Terrain(BulletEntity bulletEntity, ObjectiveModel objectiveModel) {
		super(bulletEntity.modelInstance, bulletEntity.body);
		this.objectiveModel = objectiveModel;
	}

	/**
	 * @return the objectiveModel
	 */
	public ObjectiveModel getObjectiveModel() {
		return objectiveModel;
	}
	
	@Override
	public void dispose() {
		objectiveModel = null;
		super.dispose();
	}

	public ModelInstance getModelInstance() {
		return modelInstance;
	}
}
