/*
 * Computer-controlled cannon built as a Tank whose behaviour on each frame is picked by weighted
 * random rolls. The constructor splits 0..100 into a no-action band, sized by the model's
 * no-action probability, and an offense band covering the rest. update keeps a no-action choice
 * for up to the model's maximum counter before rolling again, then steers the gun, runs the gun's
 * own update, and finally the Tank update. Once the cannon is dead, update removes its gun and
 * ammunition from the physics world a single time and then does nothing more.
 */
package com.lorvino.battletank.entities;

import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Constants;
import com.lorvino.battletank.utils.Utils;

public class OpponentCannon extends Tank {
	private int noActionCounter = 0;
	private int noActionStart = 0;
	private int noActionEnd;
	private int offenseActionStart;
	private int offenseActionEnd;
	
	public OpponentCannon(TankModel tankModel, float initBearing) {
		this.tankModel = tankModel;
		currentAction = TankAction.NO_ACTION;
		previousAction = TankAction.INVALID_ACTION;
		// Health and speed scale with the model, for example armour 3 gives three times the
		// generic health score.
		initialHealth =  tankModel.getArmourStrength() * Constants.GamePlay.GENERIC_HEALTH_SCORE;
		currentHealth = initialHealth;
		tankVelocity = Constants.GamePlay.GENERIC_TANK_VELOCITY * tankModel.getAgility();
		initCurrentBearing(initBearing);
		
		noActionStart = 0;
		// With a no-action probability of 60, rolls from 0 to 60 pick no action and rolls from 61
		// to 100 pick offense.
		noActionEnd = tankModel.getNoActionProbability();
		offenseActionStart = noActionEnd + 1;
		offenseActionEnd = 100;
		
		setSpawned(true);
	}
	
	/**
	 * Removes all ammunition before the gun body so nothing the gun fired stays in the world.
	 * INVALID_ACTION marks the cannon as finished. tankIndex is not used here.
	 */
	public void removeCannon(BulletWorld world, int tankIndex) {
		getGun().removeMissile(world);
		getGun().removeAllShells(world);
		getGun().removeAllBullets(world);
		
		world.remove(getGun().body.getUserValue());
		currentAction = TankAction.INVALID_ACTION;
	}
	
	@Override
	public void update(final float delta, final BulletWorld world, final int cannonIndex, final float enemyX, 
			final float enemyZ, final float enemyCurrentBearing) {
		
		if(isSpawned()) {
			if(isDead()) {
				removeCannon(world, cannonIndex);
				// Clearing the spawned flag makes every later update skip this cannon, so removal
				// happens only once.
				setSpawned(false);
			} else {
				//take action randomly now
				if(currentAction == TankAction.NO_ACTION && noActionCounter < getTankModel().getMaxNoActionCounter()) {
					/*Same no action is taken for "x" number of times before determining the next action. 
					This avoids determining a new action for every call of update*/
					noActionCounter++;
				} else {
					// Any earlier gun movement is stopped before a new decision, so a turn from a
					// previous action does not carry over.
					getGun().stopGun();
					int random = Utils.randInt(0, 100);
	
					if(random >= noActionStart && random <= noActionEnd) {
						takeNoAction(enemyX, enemyZ, enemyCurrentBearing);
						
					} else if(random >= offenseActionStart && random <= offenseActionEnd) {
						takeOffenseAction(enemyX, enemyZ, enemyCurrentBearing);
					}
				}
				
				// The gun runs after the decision so an OFFENSE_ACTION set just above can turn
				// into a shot on the same frame.
				getGun().update(delta, world, cannonIndex, currentAction, BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name());
				
				super.update(delta, world, cannonIndex, enemyX, enemyZ, enemyCurrentBearing);
			}
		} 
	}
	
	/**
	 * The tank's action stays NO_ACTION but noActionCounter is not reset, so once the counter has
	 * reached its maximum, each update after an offense roll rolls again until a no-action roll
	 * resets it.
	 */
	private void takeOffenseAction(final float enemyX, final float enemyZ, final float enemyCurrentBearing) {
		currentAction = TankAction.NO_ACTION;
		getGun().setTurnAngle(getTurnAngleToLookAtEnemy(getGun().transform, getGun().getCurrentBearing(), enemyX, enemyZ));
		getGun().currentAction = GunAction.OFFENSE_ACTION;
	}
	
	/**
	 * Resetting the counter holds this choice for the model's maximum number of updates before the
	 * next roll.
	 */
	private void takeNoAction(final float enemyX, final float enemyZ, final float enemyCurrentBearing) {
		currentAction = TankAction.NO_ACTION;
		noActionCounter = 0;
		int lookAtEnemy = Utils.randInt(0, 100);
		
		//decide to look at enemy once in a while
		if(lookAtEnemy <= getTankModel().getLookAtEnemyProbability()) {
			getGun().setTurnAngle(getTurnAngleToLookAtEnemy(getGun().transform, getGun().getCurrentBearing(), 
					enemyX, enemyZ));
			getGun().currentAction = GunAction.MOVE_GUN_ACTION;
		} else {
			// Clearing the turn angle keeps the gun still while it stays idle.
			getGun().getTurnAngle().reset();
			getGun().currentAction = GunAction.NO_ACTION;
		}
	}
}
