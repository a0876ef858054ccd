package com.lorvino.battletank.entities;

import com.lorvino.battletank.utils.Constants;

/**
 * Each action carries the score it earns; only the three fire actions and air support earn a
 * nonzero amount.
 */
public enum GunAction {
	MOVE_GUN_ACTION(0), /*Gun is taking either left/right/up/down movement*/
	OFFENSE_ACTION(0), /*Gun is ready and targeting the enemy to shoot*/
	FIRE_BULLET_ACTION(Constants.GamePlay.SCORE_EARNED_BULLET), /*Call will be made to fire a bullet*/
	FIRE_SHELL_ACTION(Constants.GamePlay.SCORE_EARNED_SHELL), /*Call will be made to fire a shell*/
	FIRE_MISSILE_ACTION(Constants.GamePlay.SCORE_EARNED_MISSILE), /*Call will be made to fire a missile*/
	AIR_SUPPORT_ACTION(500), /*Call will be made for an air support*/
	NO_ACTION(0), /*Gun is normal and no action being taken*/
	INVALID_ACTION(0); /*Invalid action*/
	
	private long scoreEarned;
	
	GunAction(long scoreEarned) {
		this.scoreEarned = scoreEarned;
	}

	public long getScoreEarned() {
		return scoreEarned;
	}
}
