/*
 * Lists the rank achievements, each pairing a fixed Android id with a display title that the
 * getters return.
 */
package com.lorvino.battletank.entities;

public enum Achievement {
    
    LIEUTENANT("YOUR_LIEUTENANT_ACHIEVEMENT_ID", "Lieutenant"),
    CAPTAIN("YOUR_CAPTAIN_ACHIEVEMENT_ID", "Captain"),
    MAJOR("YOUR_MAJOR_ACHIEVEMENT_ID", "Major"),
    COLONEL("YOUR_COLONEL_ACHIEVEMENT_ID", "Colonel"),
    GENERAL("YOUR_GENERAL_ACHIEVEMENT_ID", "General"),
    ;

    private String androidId;
    private String title;

    private Achievement(String id, String title) {
        this.androidId = id;
        this.title = title;
    }

    public String getAndroidId() {
        return androidId;
    }
    
    public String getTitle() {
        return title;
    }
}
