/*
 * Tank driven by the player that is marked spawned when built. Each update while spawned either
 * removes a dead tank from the world, or moves or stops it by the current action, then updates its
 * gun with an empty namespace and then the base Tank.
 */
package com.lorvino.battletank.entities;

import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Constants;

public class UserTank extends Tank 
{
	
	public UserTank(BulletEntity tankBulletEntity, TankModel tankModel, float initBearing) 
	{
		super(tankBulletEntity, tankModel, Constants.PlayerType.USER, initBearing);
		setSpawned(true);
	}

	@Override
	public void update(float delta, BulletWorld world, int tankIndex, float playerX, float playerZ, float playerBearing) 
	{
		if (isSpawned()) 
		{
			if (isDead()) 
			{
				removeTank(world, tankIndex);
				// Clearing the flag after removal means later updates skip this tank instead of
				// removing it again.
				setSpawned(false);
			} else 
			{
				if (currentAction == TankAction.MOVE_TANK_ACTION) {
					moveTank();
				} else {
					stopTank();
				}
				getGun().update(delta, world, tankIndex, currentAction, "");
				super.update(delta, world, tankIndex, playerX, playerZ, playerBearing);
			}
		}
	}
	
	@Override
	public void dispose() 
	{
		super.dispose();
	}

}
