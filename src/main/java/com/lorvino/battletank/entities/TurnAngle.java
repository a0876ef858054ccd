/*
 * Mutable holder for a turn: an angle with a direction and rotation from Constants, starting at 0,
 * UP and RIGHT.
 */
package com.lorvino.battletank.entities;

import com.lorvino.battletank.utils.Constants;

public class TurnAngle 
{
	private float angle = 0;
	private Constants.DIRECTION direction = Constants.DIRECTION.UP;
	private Constants.ROTATION rotation = Constants.ROTATION.RIGHT;
	
	public float getAngle() {
		return angle;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	public Constants.DIRECTION getDirection() {
		return direction;
	}
	
	public void setDirection(Constants.DIRECTION direction) {
		this.direction = direction;
	}
	
	public Constants.ROTATION getRotation() {
		return rotation;
	}
	
	public void setRotation(Constants.ROTATION rotation) {
		this.rotation = rotation;
	}
	
	/**
	 * Sets the same values as the field initialisers, so a reset object matches a newly built one.
	 */
	public void reset() {
		angle = 0;
		direction = Constants.DIRECTION.UP;
		rotation = Constants.ROTATION.RIGHT;
	}
}
