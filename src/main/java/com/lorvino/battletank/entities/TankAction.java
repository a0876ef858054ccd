package com.lorvino.battletank.entities;

/**
 * Actions which could be taken by a Tank
 * Each action has a score associated with them
 */
public enum TankAction {
	/**
	 * All scores are currently zero, so every action adds 0 when its score is passed to
	 * incrementScore.
	 */
	MOVE_TANK_ACTION(0),
	BULLET_HIT_ACTION(0),
	SHELL_HIT_ACTION(0),
	MISSILE_HIT_ACTION(0),
	WAIT_FOR_DIE_ACTION(0),
	DIE_ACTION(0),
	NO_ACTION(0),
	INVALID_ACTION(0);	
	
	private long scoreEarned;
	
	private TankAction(long scoreEarned) {
		this.scoreEarned = scoreEarned;
	}
	
	/**
	 * Gets the score associated with this action
	 * @return Score of this action
	 */
	public long getScoreEarned() {
		return scoreEarned;
	}
}
