/*
 * Lists seven fixed map objects, each with a display title, starting health, a placement position,
 * a rotation, and model and texture paths. The constructor stores these values, and each getter
 * returns one of them.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.math.Vector3;

public enum TargetEntityModel 
{
    /**
     * Every location has a y of 0, and the rotations range from -133.451 to 214.003.
     */
    TOWER("Communication Tower", 300, new Vector3(149, 0f, -117), -132.262f, "model/tower.g3db", "images/tower.png"),
    BRIDGE("Bridge", 500, new Vector3(-88.554f, 0f, 93.476f), -133.451f, "model/bridge.g3db", "images/bridge.png"),
    /**
     * Water, barrier and center start with 0 health, while the other four start with 100 to 1000.
     */
    WATER("Water", 0, new Vector3(-100.38739f, 0f, 115.64823f), 0.0f, "model/water.g3db", "images/water.jpg"),
    BARRIER("Barrier", 0, new Vector3(-33.3747f, 0f, 87.646f), -42.645f, "model/barrier.g3db", "images/barrier.png"),
    FUELTANK("FuelTank", 100, new Vector3(105.64328f, 0f, -72.488f), 214.003f, "model/fueltank.g3db", "images/fueltank.png"),
    CENTER("Center", 0, new Vector3(94.53722f, 0f, -66.76686f), 124.054f, "model/center.g3db", "images/center.png"),
    HEADQUARTERS("HeadQuarters", 1000, new Vector3(57.07098f, 0f, -140.60078f), 0.0f, "model/headquarters.g3db", "images/headquarters.png"),
    ;

    private String title;
    private float initialHealth;
    /**
     * getLocation returns this Vector3 itself, and libGDX vectors are mutable, so a caller must
     * copy it before changing it or the constant's position changes for every later use.
     */
    private Vector3 location;
    private float rotation;
    private String modelFile;
    private String textureFile;

    /**
     * Health is taken as a float, so the whole numbers in the constant list are widened on the way
     * in.
     */
    private TargetEntityModel(String title, float health, Vector3 location, float rotation, String modelFile, String textureFile) {
	this.title = title;
	this.initialHealth = health;
	this.location = location;
	this.rotation = rotation;
	this.modelFile = modelFile;
	this.textureFile = textureFile;
    }

    public String getTitle() {
	return title;
    }

    public float getInitialHealth() {
        return initialHealth;
    }

    public Vector3 getLocation() {
	return location;
    }

    public String getModelFile() {
	return modelFile;
    }

    public String getTextureFile() {
	return textureFile;
    }

    /**
     * @return the rotation
     */
    public float getRotation() {
	return rotation;
    }
}
