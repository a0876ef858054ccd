/*
 * Holds a fixed catalogue of eleven tank and gun configurations. Each constant passes 27 values:
 * display text, three ratings, a missile count, asset paths, an enemy flag, gun placement numbers,
 * six behaviour weights, two live-ammunition caps, two action counter limits and two shift values.
 * The constructor copies them into final fields, and each getter returns one field unchanged, so
 * nothing changes after the enum loads. Seven constants pass false for the flag and four pass
 * true, and only the true ones have non-zero behaviour weights and counter limits.
 */
package com.lorvino.battletank.entities;

/**
 *An enum to design the tanks with all the configuration and properties
 * 
 *
 */
public enum TankModel 
{
	// tank
	TIGER("Tiger - M9", "Description for Tiger",
			0.8f, 0.7f, 0.6f, 3, 
			"tigerprofile", "model/tigertank.g3db", "images/tigertank.png", 
			"model/tigergun.g3db", "images/tigergun.png", "tigerthumbnail", false, // The boolean denotes
																					// if the tank type is enemy type
			5.9f, -0.5f, 0, 0,	 0, 0,	 0,0, 1, 3, 0, 0,-1.8f,0.645f),

	/**
	 * Arguments are positional and map one-to-one onto the constructor parameters, so adding a
	 * field means editing every constant; like every entry flagged false, this one has zeros for
	 * all six weights and both counter limits.
	 */
	TERMINATOR("Terminator - A101", "Description for Terminator", 0.7f,
			0.8f, 0.6f, 3, 
			"terminatorprofile", "model/terminatortank.g3db", "images/terminatortank.png",
			"model/terminatorgun.g3db", "images/terminatorgun.png", "terminatorthumbnail", false,
			5.0f, -0.25f, 0, 0, 0, 0, 0, 0, 2, 4, 0, 0,-1.8f,0.55f ),

	HULK("Hulk - T72", "Description for Hulk", 0.7f, 0.75f, 0.65f, 3, 
			"magnumprofile", "model/magnumtank.g3db", "images/magnumtank.png", "model/magnumgun.g3db",
			"images/magnumgun.png", "magnumthumbnail", false,
			6.1f, -1.5f, 0, 0, 0, 0, 0, 0, 1, 5, 0, 0,-3.0f,0.55f),

	/**
	 * Steamer and Thunder carry six missiles and Firebolt and Konqueror eight, against three for
	 * the first three entries; every entry flagged true carries zero.
	 */
	STEAMER("Steamer - S15", "Description for Steamer", 0.9f, 0.8f, 0.85f, 6, 
			"steamerprofile", "model/steamertank.g3db", "images/steamertank.png", "model/steamergun.g3db",
			"images/steamergun.png", "steamerthumbnail", false,
			6.3f, -0.8f, 0, 0, 0, 0, 0, 0, 2, 4, 0, 0,-2.1f,0.678f ),

	THUNDER("Thunder - H39", "Description for Thunder", 0.85f, 0.85f, 0.85f, 6, 
			"thunderprofile", "model/thundertank.g3db", "images/thundertank.png", "model/thundergun.g3db",
			"images/thundergun.png", "thunderthumbnail", false,
			7.2f, -0.9f, 0, 0, 0, 0, 0, 0, 2, 5, 0, 0,-2.7f,0.55f),

	FIREBOLT("FireBolt - G707", "Description for Firebolt", 0.8f, 0.9f, 0.85f, 8, 
			 "fireboltprofile", "model/firebolttank.g3db", "images/firebolttank.png",
			 "model/fireboltgun.g3db", "images/fireboltgun.png", "fireboltthumbnail", false,
			 6.7f, -0.8f, 0, 0, 0, 0, 0, 0, 3, 6, 0, 0, -2.4f,0.5555f ),

	KONQUEROR("Konqueror - B4", "Description for Konqueror", 0.85f, 0.8f, 0.9f, 8, 
			 "konquerorprofile", "model/konquerortank.g3db", "images/konquerortank.png",
			 "model/konquerorgun.g3db", "images/konquerorgun.png", "konquerorthumbnail", false,
			 3.0f, -1.0f, 0, 0, 0, 0, 0, 0, 3, 5, 0, 0,-2.7f,0.58f ),

	/**
	 * In each entry flagged true, the first three weights sum to 100 (here 30 + 30 + 40) and the
	 * fifth and sixth also sum to 100 (50 + 50), while the fourth stands alone (60).
	 */
	DEVIL("Devil", "Description for Devil", 0.6f, 0.7f, 0.8f, 0, 
			"titanprofile", "model/titantank.g3db", "images/titantank.png", "model/titangun.g3db",
			"images/titangun.png", "titanthumbnail", true,
			5.8f, -0.5f, 30, 30, 40, 60, 50, 50, 1, 3, 50, 64,-2.7f,0.49f),

	/**
	 * Magnum's gun height of 0.0 is the only zero among the entries, and its weights keep the same
	 * sums (20 + 30 + 50 and 40 + 60).
	 */
	MAGNUM("Magnum", "Description for Magnum", 0.7f, 0.8f, 0.85f, 0, 
			"hulkprofile", "model/hulktank.g3db", "images/hulktank.png", "model/hulkgun.g3db",
			"images/hulkgun.png", "hulkthumbnail", true,
			3.0f, 0.0f, 20, 30, 50, 65, 40, 60, 2, 4, 40, 64,-1.8f,0.445f),

	/**
	 * Titan has the highest fourth weight of any entry (80), and its other weights still sum to
	 * 100 (10 + 30 + 60 and 30 + 70).
	 */
	TITAN("Titan", "Description for Titan", 0.9f, 0.9f, 0.9f, 0, 
			"devilprofile", "model/deviltank.g3db", "images/deviltank.png", "model/devilgun.g3db",
			"images/devilgun.png", "devilthumbnail", true,
			3.9f, -0.5f, 10, 30, 60, 80, 30, 70, 3, 5, 36, 48,-1.8f,0.58f),

	// gun
	CANNON("Cannon", "Cannon gun with no tank", 1.2f, 0.8f, 0.8f, 0, 
			"cannonprofile", "", "", "model/cannon.g3db", "images/cannon.png", "cannonthumbnail", true,
			5.0f, 1.0f, 40, 30, 30, 50, 50, 50, 2, 4, 36, 48, 0, 0);

	private final String name;
	private final String description;
	/**
	 * Across the entries these three ratings lie between 0.6 and 0.9, except the cannon's agility
	 * of 1.2.
	 */
	private final float agility;
	private final float firePower;
	private final float armourStrength;
	private final int numOfMissiles;

	private final String profileFile;
	/**
	 * Both tank asset paths are empty strings only for the cannon, whose description says it has
	 * no tank; gun asset paths are set for all eleven entries.
	 */
	private final String tankModelFile;
	private final String tankTextureFile;
	private final String gunModelFile;
	private final String gunTextureFile;
	private final String thumbnailFile;
	/**
	 * True only for Devil, Magnum, Titan and the cannon, which are also the only entries with zero
	 * missiles.
	 */
	private final boolean isEnemyTank;

	/**
	 * Gun length runs from 3.0 (Konqueror, Magnum) to 7.2 (Thunder); gun height is negative for
	 * every entry except Magnum (0.0) and the cannon (1.0).
	 */
	private final float gunLength;
	private final float gunFromGround;

	/**
	 * In flagged entries the fourth weight ranges from 50 (cannon) to 80 (Titan).
	 */
	private final int noActionProbability;
	private final int moveActionProbability;
	private final int offenseActionProbability;
	private final int lookAtEnemyProbability;
	private final int moveCurrentDirProbability;
	private final int moveTowardsEnemyProbability;

	/**
	 * In every entry the bullet cap is larger than the shell cap, for example Firebolt allows 3
	 * shells and 6 bullets and Tiger 1 and 3.
	 */
	private final int maxNumOfShellsAlive;
	private final int maxNumOfBulletsAlive;
	/**
	 * Flagged entries use 50/64 (Devil), 40/64 (Magnum), 36/48 (Titan) and 36/48 (cannon).
	 */
	private final int maxNoActionCounter;
	private final int maxMoveActionCounter;

	/**
	 * The cannon is the only entry with both shifts at zero; the rest use constraint shifts from
	 * -3.0 to -1.8 and angular velocity shifts from 0.445 to 0.678.
	 */
	private final float constraintShift;
	private final float angluarVelocityShift;
	
	/**
	 * Enum constructors run once per constant when the enum loads; each argument is stored exactly
	 * as written in the constant list.
	 */
	private TankModel(String name, String description, float agility, float firePower, 
			float armourStrength, int numOfMissiles, String profileFile, String tankModelFile, String tankTextureFile, 
			String gunModelFile, String gunTextureFile, String thumbnailFile, boolean isEnemyTank, 
			float gunLength, float gunFromGround, int noActionProbability, 
			int moveActionProbability, int offenseActionProbability, int lookAtEnemyProbability, 
			int moveCurrentDirProbability, int moveTowardsEnemyProbability, int maxNumOfShellsAlive, 
			int maxNumOfBulletsAlive, int maxNoActionCounter, int maxMoveActionCounter,
			float constraintShift, float angluarVelocityShift)
	{
		this.name = name;
		this.description = description;
		this.agility = agility;
		this.firePower = firePower;
		this.armourStrength = armourStrength;
		this.numOfMissiles = numOfMissiles;
		this.profileFile = profileFile;
		this.tankModelFile = tankModelFile;
		this.tankTextureFile = tankTextureFile;
		this.gunModelFile = gunModelFile;
		this.gunTextureFile = gunTextureFile;
		this.thumbnailFile = thumbnailFile;
		this.isEnemyTank = isEnemyTank;
		this.gunLength = gunLength;
		this.gunFromGround = gunFromGround;
		this.noActionProbability = noActionProbability;
		this.moveActionProbability = moveActionProbability;
		this.offenseActionProbability = offenseActionProbability;
		this.lookAtEnemyProbability = lookAtEnemyProbability;
		this.moveCurrentDirProbability = moveCurrentDirProbability;
		this.moveTowardsEnemyProbability = moveTowardsEnemyProbability;
		this.maxNumOfShellsAlive = maxNumOfShellsAlive;
		this.maxNumOfBulletsAlive = maxNumOfBulletsAlive;
		this.maxNoActionCounter = maxNoActionCounter;
		this.maxMoveActionCounter = maxMoveActionCounter;
		this.constraintShift=constraintShift;
		this.angluarVelocityShift=angluarVelocityShift;
		
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the agility
	 */
	public float getAgility() {
		return agility;
	}

	/**
	 * @return the firePower
	 */
	public float getFirePower() {
		return firePower;
	}

	/**
	 * @return the armourStrength
	 */
	public float getArmourStrength() {
		return armourStrength;
	}

	/**
	 * @return the numOfMissiles
	 */
	public int getNumOfMissiles() {
		return numOfMissiles;
	}

	/**
	 * @return the profileFile
	 */
	public String getProfileFile() {
		return profileFile;
	}

	/**
	 * @return the tankModelFile
	 */
	public String getTankModelFile() {
		return tankModelFile;
	}

	/**
	 * @return the tankTextureFile
	 */
	public String getTankTextureFile() {
		return tankTextureFile;
	}

	/**
	 * @return the gunModelFile
	 */
	public String getGunModelFile() {
		return gunModelFile;
	}

	/**
	 * @return the gunTextureFile
	 */
	public String getGunTextureFile() {
		return gunTextureFile;
	}

	/**
	 * @return the thumbnailFile
	 */
	public String getThumbnailFile() {
		return thumbnailFile;
	}

	/**
	 * @return the isEnemyTank
	 */
	public boolean isEnemyTank() {
		return isEnemyTank;
	}
	
	/**
	 * @return the gunLength
	 */
	public float getGunLength() {
		return gunLength;
	}

	/**
	 * @return the gunFromGround
	 */
	public float getGunFromGround() {
		return gunFromGround;
	}

	/**
	 * @return the noActionProbability
	 */
	public int getNoActionProbability() {
		return noActionProbability;
	}

	/**
	 * @return the moveActionProbability
	 */
	public int getMoveActionProbability() {
		return moveActionProbability;
	}

	/**
	 * @return the offenseActionProbability
	 */
	public int getOffenseActionProbability() {
		return offenseActionProbability;
	}

	/**
	 * @return the lookAtEnemyProbability
	 */
	public int getLookAtEnemyProbability() {
		return lookAtEnemyProbability;
	}

	/**
	 * @return the moveCurrentDirProbability
	 */
	public int getMoveCurrentDirProbability() {
		return moveCurrentDirProbability;
	}

	/**
	 * @return the moveTowardsEnemyProbability
	 */
	public int getMoveTowardsEnemyProbability() {
		return moveTowardsEnemyProbability;
	}

	/**
	 * @return the maxNumOfShellsAlive
	 */
	public int getMaxNumOfShellsAlive() {
		return maxNumOfShellsAlive;
	}

	/**
	 * @return the maxNumOfBulletsAlive
	 */
	public int getMaxNumOfBulletsAlive() {
		return maxNumOfBulletsAlive;
	}

	/**
	 * @return the maxNoActionCounter
	 */
	public int getMaxNoActionCounter() {
		return maxNoActionCounter;
	}

	/**
	 * @return the maxMoveActionCounter
	 */
	public int getMaxMoveActionCounter() {
		return maxMoveActionCounter;
	}

	/**
	 * Returns the fixed constraint shift, which is zero only for the cannon.
	 */
	public float getConstraintShift() {
		return constraintShift;
	}
	
	public float getAngluarVelocityShift() {
			return angluarVelocityShift;
	}

}
