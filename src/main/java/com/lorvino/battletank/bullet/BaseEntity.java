package com.lorvino.battletank.bullet;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.utils.Disposable;

/**
 * What a BaseWorld holds and draws: a model instance, plus whatever dispose releases.
 */
public abstract class BaseEntity implements Disposable {
	/**
	 * Null for an entity without a model, as made by BulletEntity's no-argument constructor.
	 */
	public ModelInstance modelInstance;
}
