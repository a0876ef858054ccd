package com.lorvino.battletank.entities;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Constants;

/**
 * Creates a Tank Object which is to be updated and rendered on screen.
 * The base class for PlayerTank and OpponentTank classes.
 */
public abstract class Tank extends BulletEntity {
	
	//Score track using a long variable
	private long score = 0;	
	/**
	 * Bearing is in degrees in 0..360, the same format getTurnAngleToLookAtEnemy produces and
	 * compares against.
	 */
	protected float currentBearing;
	//Tmp matrix instance used internally to calculate transformation
	protected Matrix4 tmpMatrix = new Matrix4();
	
	//Angle turned so far
	private float angleTurnedSoFar = 0;
	//TurnAngle instance which indicates direction and angle of rotation
	private TurnAngle turnAngle = new TurnAngle();
	/**
	 * Overwritten by a fresh copy of the model transform on each moveTank call. It is kept only as
	 * a field.
	 */
	private Matrix4 tmpTransform = new Matrix4();
	
	//Multiplier applied to the linear velocity of the tank
	private final float MULTIPLIER = 4.0f;	
	//Maximum angle turned in one step
	private final float TURN_ANGLE = 2.0f;
	/**
	 * These are null after stopTank and are rebuilt on each moveTank call.
	 */
	private Vector3 tankAngularVelocity = null;
	private Vector3 gunAngularVelocity = null;
	
	private boolean isExplosionComplete = false;
	private boolean isSpawned = false;

	//Reference to Gun 
	private Gun gun;
	//Model parameters of a tank such as armour strength, agility, action probabilities etc.
	protected TankModel tankModel;
	//Current action like move tank action etc.
	protected TankAction currentAction;
	//Previous action
	protected TankAction previousAction;
	//Health of tank at the beginning
	protected float initialHealth;
	//Current health of tank
	protected float currentHealth;	
	//Velocity of the tank
	protected float tankVelocity;
	
	protected Tank() {
		
	}
	
	/**
	 * Constructor to create a tank
	 * @param tankBulletEntity tank BulletEntity instance on which this player tank is created
	 * @param tankModel TankModel which specifies various tank values such as power, speed etc.
	 * @param playerType player type - Opponent or Player
	 * @param initBearing initial bearing with which player needs to be moved
	 */
	public Tank(BulletEntity tankBulletEntity, TankModel tankModel, Constants.PlayerType playerType, float initBearing) {
		super(tankBulletEntity.modelInstance, tankBulletEntity.body);
		this.tankModel = tankModel;
		this.currentAction = TankAction.NO_ACTION;
		this.previousAction = TankAction.INVALID_ACTION;
		// Health scales linearly with armour strength. Example: armour 3 gives about 350.01.
		this.initialHealth = tankModel.getArmourStrength() * Constants.GamePlay.GENERIC_HEALTH_SCORE;
		this.currentHealth = this.initialHealth;
		// Example: agility 2 gives a velocity of 3.4. This value scales both turning speed and,
		// through moveTank, the angular velocity.
		this.tankVelocity = Constants.GamePlay.GENERIC_TANK_VELOCITY * tankModel.getAgility();
		initCurrentBearing(initBearing);
		body.activate();
	}	
	
	/**
	 * Sets the gun instance for the tank 
	 * @param gun the Gun instance to be set for the tank
	 */
	public void setGun(Gun gun) {
		this.gun = gun;
	}
	
	/**
	 * Resets the current action of tank to INVALID_ACTION unless it is moving or taking no action
	 * @param delta The delta time
	 * @param world BulletWorld on which tank bullet entity is present
	 * @param tankIndex Current index of a tank
	 * @param playerToFollowX Player tank x position
	 * @param playerToFollowZ Player tank z position
	 * @param playerCurrentBearing Player tank current bearing
	 */
	public void update(float delta, BulletWorld world, int tankIndex, float playerToFollowX, float playerToFollowZ, float playerCurrentBearing) {
		// Transient actions such as hit actions last only one update before being cleared to
		// INVALID_ACTION.
		if (currentAction != TankAction.MOVE_TANK_ACTION && currentAction != TankAction.NO_ACTION) {
			setCurrentAction(TankAction.INVALID_ACTION);
		}
	}	
	
	/**
	 * Adds a score to total score of tank
	 * @param scoreEarned Score to be added
	 */
	public void incrementScore(long scoreEarned) {
		score += scoreEarned;
	}	

	/**
	 * Decreases the current health of tank; marks tank and gun dead when health drops to zero or below
	 * @param fatality value by which current health is decreased
	 */
	public void decrementHealth(float fatality) {
		currentHealth = currentHealth - fatality;
		// At zero or below, both gun and tank are marked dead. OpponentTank.update then removes
		// them on the next frame.
		if (currentHealth <= 0){
			getGun().setDead(true);
			setDead(true);
		}
	}	
	
	/**
	 * Returns current Health Score in percent
	 * @return current Health Score in percent
	 */
	public int getHealthScoreInPercent() {
		// Truncates toward zero. Example: 59.9 % reads 59, and negative health gives a negative
		// percent.
		return Float.valueOf((currentHealth / initialHealth) * 100).intValue();
	}	
	
	/**
	 * Sets current health of tank to 0
	 */
	public void die() {
		currentHealth = 0;
	}
	
	/**
	 * Returns current Score
	 * @return current Score
	 */
	public long getScore() {
		return score;
	}
	
	/**
	 * Returns the TankModel instance
	 * @return tankModel instance
	 */
	public TankModel getTankModel(){
		return tankModel;
	}
	
	/**
	 * Returns the initial health
	 * @return initial health of tank
	 */
	public float getInitialHealth() {
		return initialHealth;
	}
	
	/**
	 * Returns the current health
	 * @return the current health
	 */
	public float getCurrentHealth() {
		return currentHealth;
	}
	
	/**
	 * Returns tmpMatrix
	 * @return tmpMatrix
	 */
	public Matrix4 getTmpMatrix() {
		return tmpMatrix;
	}
	
	/**
	 * Returns currentBearing
	 * @return the currentBearing
	 */
	public float getCurrentBearing() {
		return currentBearing;
	}
	
	/**
	 * Returns current action of tank
	 * @return Current action  of the tank
	 */
	public TankAction getCurrentAction() {
		return currentAction;
	}
	
	/**
	 * Sets the current action 
	 * @param tankAction Current action to be set
	 */
	public void setCurrentAction(TankAction tankAction) {
		previousAction = currentAction;
		currentAction = tankAction;
	}
	
	/**
	 * Gets the previousAction
	 * @return the previousAction
	 */
	public TankAction getPreviousAction() {
		return previousAction;
	}
	
	/**
	 * Returns Gun instance associated with this tank
	 * @return Gun instance
	 */
	public Gun getGun() {
		return gun;
	}
	
	/**
	 * Sets the current action to be MOVE_TANK_ACTION
	 */
	public void startTankMovement() {
		// Input is ignored once the tank is dying, so dying actions cannot be overwritten.
		if (canProcessButton()) {
			setCurrentAction(TankAction.MOVE_TANK_ACTION);
		}				
	}

	/**
	 * Sets the current action to be NO_ACTION
	 */
	public void stopTankMovement() {
		if (canProcessButton()) {
			setCurrentAction(TankAction.NO_ACTION);
		}
	}
	
	/**
	 * Returns if button can be processed or not based on current action
	 * @return true if button can be processed, otherwise false
	 */
	private boolean canProcessButton() {
		return (!(currentAction == TankAction.WAIT_FOR_DIE_ACTION) && !(currentAction == TankAction.DIE_ACTION));
	}
	
	/**
	 * Calls Gun's dispose method followed by super class dispose
	 */
	@Override
	public void dispose() {
		gun.dispose();
		super.dispose();
	}

	/**
	 * Rotates the tank by a certain angle and translate to specified direction
	 */
	protected void moveTank() {
		((btRigidBody)body).activate();	
		((btRigidBody)gun.body).activate();
		
		float angleDiff;
		// Once the turn has passed its target, angleDiff is clamped to 0 instead of going
		// negative.
		if (angleTurnedSoFar > turnAngle.getAngle()) {
			angleDiff = 0;
		} else {
			angleDiff = (turnAngle.getAngle() - angleTurnedSoFar);
		}
		
		float turnByAngle;
		// Remaining turns of 1 degree or less are dropped, which stops the tank jittering around
		// the target.
		if (angleDiff > 1) {
			// Turning is capped at TURN_ANGLE degrees per call. Example: a 10-degree turn takes
			// about 5 calls.
			if (angleDiff > TURN_ANGLE) {
				turnByAngle = TURN_ANGLE;
			} else {
				turnByAngle = angleDiff;
			}
			if (turnAngle.getRotation() == Constants.ROTATION.LEFT) {
				// The gun's angular velocity is scaled by the model's shift factor, so the gun can
				// turn at a different rate from the hull.
				tankAngularVelocity = new Vector3(0, tankVelocity * (turnByAngle / TURN_ANGLE), 0);
				gunAngularVelocity = new Vector3(0, tankVelocity * (turnByAngle / TURN_ANGLE) * tankModel.getAngluarVelocityShift(), 0);
			} else {
				tankAngularVelocity = new Vector3(0, -tankVelocity * (turnByAngle / TURN_ANGLE), 0);
				gunAngularVelocity = new Vector3(0, -tankVelocity * (turnByAngle / TURN_ANGLE) * tankModel.getAngluarVelocityShift(), 0);
			}
		} else {			
			//Rotation no more needed. 
			turnByAngle = 0;
			tankAngularVelocity = new Vector3(0, 0, 0);
			gunAngularVelocity = new Vector3(0, 0, 0);
		}		
		((btRigidBody)body).setAngularVelocity(tankAngularVelocity);
		((btRigidBody)gun.body).setAngularVelocity(gunAngularVelocity);
		
		
		//Translate the tank
		tmpTransform = modelInstance.transform.cpy();
		// The rotated and one-unit-translated copy is never applied. Only its position offset from
		// the real transform is used.
		tmpTransform.rotate(new Quaternion(Vector3.Y, turnByAngle));
		if (turnAngle.getDirection() == Constants.DIRECTION.UP) {
			tmpTransform.translate(new Vector3(0,0,1));
		} else {
			tmpTransform.translate(new Vector3(0,0,-1));
		}		
		
		//Linear velocity from the position offset between current and rotated/translated transform
		Vector3 direction = new Vector3((modelInstance.transform.val[Matrix4.M03] - tmpTransform.val[Matrix4.M03]) * MULTIPLIER, 0, (modelInstance.transform.val[Matrix4.M23] - tmpTransform.val[Matrix4.M23]) * MULTIPLIER);		
		((btRigidBody)body).setLinearVelocity(direction);
		((btRigidBody)gun.body).setLinearVelocity(direction);
		
	
		//Calculate the current angle of self
		float worldBearing = getWorldBearingForSelf();
		// Progress is measured from the actual change in world bearing, so the physics response
		// decides when the turn is finished; a step across 0/360 counts the short way round.
		angleTurnedSoFar += 180 - Math.abs(Math.abs(worldBearing - currentBearing) - 180);
		// A single subtraction keeps the value under 360 only if it exceeds 360 by less than one
		// full turn.
		angleTurnedSoFar = angleTurnedSoFar > 360 ? angleTurnedSoFar - 360 : angleTurnedSoFar;
		currentBearing = worldBearing;		
		
		//Update the gun's current bearing from its world transform
		getGun().currentBearing = getGun().getWorldBearingForSelf();
	}	
	
	/**
	 * Function which stops the movement of a tank
	 */
	protected void stopTank() {
		((btRigidBody)body).setAngularVelocity(new Vector3(0, 0, 0));
		// A gun that is turning on its own keeps its spin. Only its linear motion is stopped.
		if (gun.currentAction != GunAction.MOVE_GUN_ACTION) {
			((btRigidBody)gun.body).setAngularVelocity(new Vector3(0, 0, 0));
		}
		((btRigidBody)body).setLinearVelocity(new Vector3(0, 0, 0));
		((btRigidBody)gun.body).setLinearVelocity(new Vector3(0, 0, 0));
		turnAngle.reset();
		angleTurnedSoFar = 0;
		
		// Null means no movement velocities are in effect until the next moveTank call.
		tankAngularVelocity = null;
		gunAngularVelocity = null;
	}
	
	/**
	 * Sets ContactFlag and ContactFilter of tank and gun body
	 */
	public void setContactCallbackFlagAndFilter(short contactFlag, int contactFilter) {
		body.setContactCallbackFlag(contactFlag);
		body.setContactCallbackFilter(contactFilter);
		getGun().body.setContactCallbackFlag(contactFlag);	
		getGun().body.setContactCallbackFilter(contactFilter);
	}
	
	/**
	 * Sets the userdata for tank and gun body
	 * @param userData User data to be set
	 */
	public void setUserData(Object userData) {
		body.userData = userData;		
		getGun().body.userData = userData;
	}	
	
	/**
	 * Sets the gun's current missile to dead
	 */
	public void killMissile(){
		// Fails if the gun currently has no missile.
		getGun().getMissile().setDead(true);		
	}

	/**
	 * Sets the specified shell of the gun to dead
	 * @param shellIndex Shell index whose dead property has to be set
	 */
	public void killShell(int shellIndex){
		getGun().getShells().get(shellIndex).setDead(true);		
	}

	/**
	 * Sets the specified bullet of the gun to dead
	 * @param bulletIndex Bullet index whose dead property has to be set
	 */
	public void killBullet(int bulletIndex){
		getGun().getBullets().get(bulletIndex).setDead(true);
	}

	/**
	 * Calls Gun's methods to clear all shells etc. and then removes the bullet entity present on this tank from BulletWorld
	 * @param world The BulletWorld used within the game
	 * @param tankIndex Index of the tank
	 */
	public void removeTank(BulletWorld world, int tankIndex) {
		//Remove missiles, shells and bullets
		getGun().removeMissile(world);
		getGun().removeAllShells(world);
		getGun().removeAllBullets(world);
		// The constraint is removed before the bodies it joins are removed from the world.
		world.removeConstraint(tankIndex);
		world.remove(getGun().body.getUserValue());
		world.remove(body.getUserValue());		
		// Set directly, so previousAction is left unchanged.
		currentAction = TankAction.INVALID_ACTION;
	}

	/**
	 * @return the turnAngle
	 */
	public TurnAngle getTurnAngle() {
		return turnAngle;
	}

	/**
	 * @param turnAngle the turnAngle to set
	 */
	public void setTurnAngle(TurnAngle turnAngle) {
		// Stores the reference, not a copy.
		this.turnAngle = turnAngle;
	}
	
	/**
	 * Returns turnAngle object which specifies direction and angle by which an object should be turned to face the given position
	 * @param originalTransform current transformation matrix of the object
	 * @param currentSelfBearing Current bearing of the object
	 * @param playerToFollowX x position to face
	 * @param playerToFollowZ z position to face
	 * @return {@link TurnAngle} object which indicates the direction and angle required
	 */
	public TurnAngle getTurnAngleToLookAtEnemy(Matrix4 originalTransform, float currentSelfBearing, float playerToFollowX, float playerToFollowZ) {
		TurnAngle returnVal = new TurnAngle();
		// A copy is used so setToLookAt does not change the caller's transform.
		Matrix4 tempTransform = originalTransform.cpy();		
		Vector3 direction = new Vector3();
		
		direction = direction.set(playerToFollowX - originalTransform.val[Matrix4.M03], 0, playerToFollowZ - originalTransform.val[Matrix4.M23]).nor();
		tempTransform.setToLookAt(direction, Vector3.Y);
		Vector3 axisVec = new Vector3();		
		// Multiplying by the y component of the axis signs the angle, so rotation about -Y becomes
		// negative before wrapping.
		float angleInDegrees = tempTransform.getRotation(new Quaternion()).getAxisAngle(axisVec) * axisVec.nor().y;
		
		if (angleInDegrees < 0) { //Angle in 0 to 360 degree format
			angleInDegrees = angleInDegrees + 360;
		}
		float diffAngle;
		// The shorter way round is chosen. Example: target 350 and bearing 10 give a difference of
		// 340, so the tank turns LEFT by 20.
		if (angleInDegrees > currentSelfBearing) {
			diffAngle = angleInDegrees - currentSelfBearing;
			if (diffAngle > 360) {
				diffAngle = 360 - diffAngle;
			}
			if (diffAngle > 180) {
				//Rotate left by (360 - diffAngle)
				returnVal.setRotation(Constants.ROTATION.LEFT);
				returnVal.setAngle(360 - diffAngle);
			} else {
				//Rotate right by diffAngle;
				returnVal.setRotation(Constants.ROTATION.RIGHT);
				returnVal.setAngle(diffAngle);
			}
		} else if (angleInDegrees < currentSelfBearing) {
			diffAngle = currentSelfBearing - angleInDegrees;
			if (diffAngle > 360) {
				diffAngle = 360 - diffAngle;
			}
			if (diffAngle > 180) {
				//Rotate right by (360 - diffAngle)
				returnVal.setRotation(Constants.ROTATION.RIGHT);
				returnVal.setAngle(360 - diffAngle);
			} else {
				//Rotate left by diffAngle;
				returnVal.setRotation(Constants.ROTATION.LEFT);
				returnVal.setAngle(diffAngle);
			}
		} else {
			//same angle
			returnVal.setRotation(Constants.ROTATION.RIGHT);
			// Exactly equal bearings give a zero RIGHT turn, which moveTank treats as no rotation.
			returnVal.setAngle(0);
		}		
		return returnVal;		
	}

	/**
	 * Sets the current bearing of a tank
	 * @param currentBearing
	 */
	public void initCurrentBearing(float currentBearing) {
		this.currentBearing = currentBearing;
	} 
	
	/**
	 * Gets the isExplosionComplete value - a boolean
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
	 * @return the isSpawned value - a boolean
	 */
	public boolean isSpawned() {
		return isSpawned;
	}

	/**
	 * @param isSpawned the isSpawned to set
	 */
	public void setSpawned(boolean isSpawned) {
		this.isSpawned = isSpawned;
	}
}
