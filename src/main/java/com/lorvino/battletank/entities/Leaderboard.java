/*
 * Fixed set of five leaderboards, one per objective, each pairing an Android identifier string
 * with a display title.
 */
package com.lorvino.battletank.entities;

public enum Leaderboard {
	HIGHEST_SCORE_OBJECTIVE1("LEADERBOARD_ID_OBJECTIVE1", "Objective1 Highest Score"),
	HIGHEST_SCORE_OBJECTIVE2("LEADERBOARD_ID_OBJECTIVE2", "Objective2 Highest Score"),
	HIGHEST_SCORE_OBJECTIVE3("LEADERBOARD_ID_OBJECTIVE3", "Objective3 Highest Score"),
	HIGHEST_SCORE_OBJECTIVE4("LEADERBOARD_ID_OBJECTIVE4", "Objective4 Highest Score"),
	HIGHEST_SCORE_OBJECTIVE5("LEADERBOARD_ID_OBJECTIVE5", "Objective5 Highest Score");
	
	/**
	 * Both fields are assigned only in the constructor and have no setters, so a constant's values
	 * never change.
	 */
	private String androidId;
	private String title;
	
	Leaderboard(String androidId, String title) {
		this.androidId = androidId;
		this.title = title;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getTitle() {
		return title;
	}
}
