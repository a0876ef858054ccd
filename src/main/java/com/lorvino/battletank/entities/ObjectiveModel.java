/*
 * Fixed settings for the five game objectives. Each entry gives the text shown to the player, how
 * many of each enemy tank type to spawn and at what interval, the 3D model, preview image and
 * skydome assets, and a minimum strike distance. Values are set only in the constructor and read
 * through getters.
 */
package com.lorvino.battletank.entities;

public enum ObjectiveModel {
	/**
	 * Arguments are in constructor order: title, description, Devil, Magnum and Titan tank counts,
	 * model file, image file, skydome, the three spawn intervals in the same tank order, and the
	 * minimum strike distance. A count of 0, as for Magnum and Titan here, goes with an interval
	 * of 0.
	 */
	OBJECTIVE1("Objective1: Defend Post", "Defend yourself by destroying all enemy tanks", /*Number of Devil Tanks to be spawned*/8, 
			/*Number of Magnum Tanks to be spawned*/0, /*Number of Titan Tanks to be spawned*/0, "model/objective1.g3db", "images/objective1.jpg", 
			SkydomeModel.OBJECTIVE1, /*Devil tank spawning interval*/15, /*Magnum tank spawning interval*/0, /*Titan tank spawning interval*/0, 0f),
			
	/**
	 * For example, this objective spawns 6 Devil tanks at interval 10, 2 Magnum tanks at interval
	 * 10, and 2 Titan tanks at interval 5, with a minimum strike distance of 75.
	 */
	OBJECTIVE2("Objective2: Bridge on River Indus", "Cut-off enemy supplies by destroying the connecting bridge. \nHint: Strike the bridge from a short distance", 
			6, 2, 2, "model/objective2.g3db", "images/objective2.jpg", SkydomeModel.OBJECTIVE2, 10, 10, 5, 75f),
			
	OBJECTIVE3("Objective3: Destroy Ammunition Center", "Destroy enemy's ammunition center to cripple them. \nHint: Locate and destroy the fuel tank located behind the center", 
			5, 3, 3, "model/objective3.g3db", "images/objective3.jpg", SkydomeModel.OBJECTIVE3, 10, 5, 5, 80f),
					
	OBJECTIVE4("Objective4: Destroy Communication Tower", "Locate and destroy enemy communication tower which is the backbone of all enemy communication. \nHint: Strike the tower from a short distance", 
			4, 4, 4, "model/objective4.g3db", "images/objective4.jpg", SkydomeModel.OBJECTIVE4, 10, 10, 5, 60f),
					
	OBJECTIVE5("Objective5: Destroy Enemy HeadQuarter", "Destroy enemy headquarter to win. \nHint: Strike the center from a short distance", 
			8, 8, 8, "model/objective5.g3db", "images/objective5.jpg", SkydomeModel.OBJECTIVE5, 5, 5, 5, 60f),
	;
	
	private String title;
	private String description;
	/**
	 * The three counts give how many tanks of each type the objective spawns.
	 */
	private int numOfDevilTanks;
	private int numOfMagnumTanks;
	private int numOfTitanTanks;
	/**
	 * Asset paths are relative strings, such as "model/objective1.g3db", and the loading code
	 * resolves them.
	 */
	private String modelFile;
	private String textureFile;
	private SkydomeModel skydomeModel;
	/**
	 * Each interval matches the tank count of the same type; the unit comes from the code that
	 * uses it.
	 */
	private int devilSpawnInterval;
	private int magnumSpawnInterval;
	private int titanSpawnInterval;
	/**
	 * OBJECTIVE1 uses 0f here, while the objectives whose hints say to strike from a short
	 * distance use 60 to 80.
	 */
	private float minEntityStrikeDistance;
	
	ObjectiveModel(String title, String description, int numOfDevilTanks, int numOfMagnumTanks, 
			int numOfTitanTanks, String modelFile, String textureFile, SkydomeModel skydomeModel, 
			int devilSpawnInterval, int magnumSpawnInterval, int titanSpawnInterval, float minEntityStrikeDistance) {
		this.title = title;
		this.description = description;
		this.numOfDevilTanks = numOfDevilTanks;
		this.numOfMagnumTanks = numOfMagnumTanks;
		this.numOfTitanTanks = numOfTitanTanks;
		this.modelFile = modelFile;
		this.textureFile = textureFile;
		this.skydomeModel = skydomeModel;
		this.devilSpawnInterval = devilSpawnInterval;
		this.magnumSpawnInterval = magnumSpawnInterval;
		this.titanSpawnInterval = titanSpawnInterval;
		this.minEntityStrikeDistance = minEntityStrikeDistance;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getNumOfDevilTanks() {
		return numOfDevilTanks;
	}

	public int getNumOfMagnumTanks() {
		return numOfMagnumTanks;
	}

	public int getNumOfTitanTanks() {
		return numOfTitanTanks;
	}

	public String getModelFile() {
		return modelFile;
	}
	
	public String getTextureFile() {
		return textureFile;
	}

	public SkydomeModel getSkydomeModel() {
		return skydomeModel;
	}

	public int getDevilSpawnInterval() {
		return devilSpawnInterval;
	}

	public int getMagnumSpawnInterval() {
		return magnumSpawnInterval;
	}

	public int getTitanSpawnInterval() {
		return titanSpawnInterval;
	}

	public float getMinEntityStrikeDistance() {
		return minEntityStrikeDistance;
	}
}
