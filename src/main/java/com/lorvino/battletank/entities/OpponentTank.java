package com.lorvino.battletank.entities;

import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Constants;
import com.lorvino.battletank.utils.Utils;

/**
 * OpponentTank class extends Tank class and implements opponent tank control
 */
public class OpponentTank extends Tank {

	//Counters to count number of times a tank has stopped/moved
	private int noActionCounter = 0;
	private int moveActionCounter = 0;	
	
	//Ranges in which opponent decides an action
	private int noActionStart = 0;
	/**
	 * noActionEnd, moveActionEnd and offenseActionEnd split 0..100 into three adjacent inclusive
	 * bands. Example: no-action 30 and move 50 give 0..30, 31..80 and 81..100.
	 */
	private int noActionEnd;
	private int moveActionStart;
	private int moveActionEnd;
	private int offenseActionStart;
	private int offenseActionEnd;
	
	/**
	 * Constructor to create a opponent tank
	 * @param tankBulletEntity tank BulletEntity instance on which this opponenet tank is created
	 * @param tankModel TankModel which specifies various tank values such as power, speed etc.
	 * @param initBearing initial bearing with which tank needs to be moved
	 */
	public OpponentTank(BulletEntity tankBulletEntity, TankModel tankModel,  float initBearing) {
		super(tankBulletEntity,tankModel, Constants.PlayerType.OPPONENT,initBearing);
		//Init ranges based on tankModel
		noActionStart = 0;
		noActionEnd = tankModel.getNoActionProbability(); 
		// Each band starts one past the previous end so no random value falls in two bands.
		moveActionStart = noActionEnd + 1; 
		moveActionEnd = tankModel.getNoActionProbability() + tankModel.getMoveActionProbability();
		offenseActionStart = moveActionEnd + 1;
		// Fixed at 100 to match the upper bound passed to Utils.randInt in update.
		offenseActionEnd = 100;
	}	
	
	/**
	 * Updates opponent tank's decisions based on player's tank position, gun bearing etc.
	 * @param delta The delta time
	 * @param world BulletWorld on which tank bullet entity is present
	 * @param tankIndex For internal use
	 * @param playerToFollowX Player's tank x position
	 * @param playerToFollowZ Player's tank z position
	 * @param playerCurrentBearing Player's tank current bearing
	 */
	@Override
	public void update(float delta, BulletWorld world, int tankIndex, float playerToFollowX, float playerToFollowZ, float playerCurrentBearing) {
		
		//if tank is not yet displayed on screen, return
		if (!isSpawned()) {
			// Unspawned tanks skip every step, including death handling, so removeTank runs once
			// per spawn.
			return;
		}
		
		if (isDead()){
			//if opponent tank is dead, call removeTank() to remove tank bullet entity on which this opponent tank is created
			removeTank(world, tankIndex + 1);
			// Clearing the spawned flag stops the early return above from letting removeTank run
			// again on later frames.
			setSpawned(false);
		} else {
			
			//Keep the current action until its counter reaches the model's maximum, then stop and pick a new action
			if (currentAction == TankAction.NO_ACTION && noActionCounter < getTankModel().getMaxNoActionCounter()) {
				// NO_ACTION and MOVE_TANK_ACTION are held for a bounded number of frames. Any
				// other action, or an exhausted counter, falls through to a new random choice.
				noActionCounter++;
			} else if (currentAction == TankAction.MOVE_TANK_ACTION && moveActionCounter < getTankModel().getMaxMoveActionCounter()) {
				moveActionCounter++;
			} else {
				// Both tank and gun are stopped before a new action is chosen, so no velocity or
				// turn from the old action carries over.
				stopTank();
				getGun().stopGun();
				int random = Utils.randInt(0, 100);			
				// If the model probabilities sum to more than 100, no value reaches the offense
				// band. In that case no branch runs and currentAction keeps its old value.
				if (random >= noActionStart && random <= noActionEnd) {
					//take no action - either look at enemy or stop turning gun
					takeNoAction(playerToFollowX, playerToFollowZ, playerCurrentBearing);
				} else if (random >= moveActionStart && random <= moveActionEnd) {
					//take move action - either move in same direction or look at enemy and then move gun in direction of enemy
					takeMoveAction(playerToFollowX, playerToFollowZ, playerCurrentBearing);
				} else if (random >= offenseActionStart && random <= offenseActionEnd) {
					//take offense action - look at player's position and change gun action to offense action
					takeOffenseAction(playerToFollowX, playerToFollowZ, playerCurrentBearing);
				}
			}
			
			//If current action is move tank action, then move the tank
			if (currentAction == TankAction.MOVE_TANK_ACTION) {
				// This runs every frame, not only when a new action is chosen, so a move continues
				// across frames until its counter is exhausted.
				moveTank();
			} else {
				stopTank();
			}
			//Update the opponent tank gun model based on the decisions taken above
			getGun().update(delta, world, tankIndex, currentAction, "");	
			// The base update runs last so its action normalisation sees the action chosen this
			// frame.
			super.update(delta, world, tankIndex, playerToFollowX, playerToFollowZ, playerCurrentBearing);
		}	
	}
		
	/**
	 * Function which causes npc tank's gun to face direction of player's tank and fire
	 * @param playerToFollowX Player tank x position
	 * @param playerToFollowZ Player tank z position
	 * @param playerCurrentBearing Player tank's current bearing value
	 */
	private void takeOffenseAction(float playerToFollowX, float playerToFollowZ, float playerCurrentBearing) {
		// The tank body stays still while firing. Only the gun turns toward the player and
		// switches to offense.
		currentAction = TankAction.NO_ACTION;
		getGun().setTurnAngle(getTurnAngleToLookAtEnemy(getGun().transform, getGun().getCurrentBearing(), playerToFollowX, playerToFollowZ));
		getGun().currentAction = GunAction.OFFENSE_ACTION;
	}

	/**
	 * Function which causes the opponent tank to move. Either in same direction or in diff direction than current.
	 * @param playerToFollowX Player tank x position
	 * @param playerToFollowZ Player tank z position
	 * @param playerCurrentBearing Player tank's current bearing value
	 */
	private void takeMoveAction(float playerToFollowX, float playerToFollowZ, float playerCurrentBearing) {
		currentAction = TankAction.MOVE_TANK_ACTION;		
		// The counter restarts whenever a move is chosen, giving each move the full
		// getMaxMoveActionCounter frames.
		moveActionCounter = 0;
		int random = Utils.randInt(0, 100);
		//Move in same direction
		if (random <= getTankModel().getMoveCurrentDirProbability()) {
			// Zero turn angles keep the tank on its current heading and hold the gun still
			// relative to it.
			getTurnAngle().setAngle(0f);
			getGun().getTurnAngle().setAngle(0f);
			getGun().currentAction = GunAction.NO_ACTION;
		} else { //Move in direction of enemy
			setTurnAngle(getTurnAngleToLookAtEnemy(transform, currentBearing, playerToFollowX, playerToFollowZ));
			//Set same gun angle as tank so that the gun stays in same direction
			getGun().setTurnAngle(getTurnAngle());
			getGun().currentAction = GunAction.MOVE_GUN_ACTION;
		}
	}
	
	/**
	 * Function which causes the opponent tank to take no tank action. Either it looks at the player's tank or go on without taking action.
	 * @param playerToFollowX Player tank x position
	 * @param playerToFollowZ Player tank z position
	 * @param playerCurrentBearing Player tank's current bearing value
	 */
	private void takeNoAction(float playerToFollowX, float playerToFollowZ, float playerCurrentBearing) {
		currentAction = TankAction.NO_ACTION;
		// Restarting the counter gives this idle period the full getMaxNoActionCounter frames.
		noActionCounter = 0;
		int random = Utils.randInt(0, 100);
		if (random <= getTankModel().getLookAtEnemyProbability()) {
			getGun().setTurnAngle(getTurnAngleToLookAtEnemy(getGun().transform, getGun().getCurrentBearing(), playerToFollowX, playerToFollowZ));
			getGun().currentAction = GunAction.MOVE_GUN_ACTION;
		} else {
			// Reset clears any turn left over from an earlier look-at, so the gun does not keep
			// rotating while idle.
			getGun().getTurnAngle().reset();
			getGun().currentAction = GunAction.NO_ACTION;
		}
	}
	
}
