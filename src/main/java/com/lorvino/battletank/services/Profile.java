/*
 * Holds a player's saved progress as string-keyed maps of scores, achievement states, tank states
 * and objective states, plus a first-use flag and the current objective name. The constructor
 * seeds the defaults: every achievement and non-enemy tank starts at ENTITY_NOT_AVAILABLE, three
 * tanks and all five objectives start available, and every score starts at 0. write and read give
 * libgdx Json the field layout under the JSON_*_KEY names, and objectives is not among the keys
 * written. Scores change through updateScore, which also raises a dirty flag, and achievements
 * through updateAchievement, which leaves entries holding -1 as they are.
 */
package com.lorvino.battletank.services;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the User profile
 * This includes achievements, scores, tanks unlocked etc
 */
public class Profile implements Json.Serializable {

    //score ids
    public final static String HIGHEST_SCORE_OBJECTIVE1 = "HIGHEST_SCORE_OBJECTIVE1";
    public final static String HIGHEST_SCORE_OBJECTIVE2 = "HIGHEST_SCORE_OBJECTIVE2";
    public final static String HIGHEST_SCORE_OBJECTIVE3 = "HIGHEST_SCORE_OBJECTIVE3";
    public final static String HIGHEST_SCORE_OBJECTIVE4 = "HIGHEST_SCORE_OBJECTIVE4";
    public final static String HIGHEST_SCORE_OBJECTIVE5 = "HIGHEST_SCORE_OBJECTIVE5";
    /**
     * Kept in the scores map next to the real scores: the constructor sets it to 0 and updateScore
     * sets it to 1.
     */
    public final static String IS_LOCAL_PROFILE_DIRTY = "IS_LOCAL_PROFILE_DIRTY";

    //achievement ids
    public final static String LIEUTENANT = "LIEUTENANT";
    public final static String CAPTAIN = "CAPTAIN";
    public final static String MAJOR = "MAJOR";
    public final static String COLONEL = "COLONEL";
    public final static String GENERAL = "GENERAL";

    //achievements unlocked state
    public static final int ENTITY_NOT_AVAILABLE = 0;
    public static final int ENTITY_AVAILABLE = 1;

    //invalid scores
    public final static Long INVALID_SCORE_VALUE = -1L;

    //json keys of the Profile fields
    public static final String JSON_SCORES_KEY = "SCORES";
    public static final String JSON_ACHIEVEMENTS_KEY = "ACHIEVEMENTS";
    public static final String JSON_TANKS_KEY = "TANKS";
    public static final String JSON_OBJECTIVES_KEY = "OBJECTIVES";
    public static final String JSON_FIRSTTIMEUSE_KEY = "FIRSTTIMEUSE";
    public static final String JSON_CURRENTOBJECTIVE_KEY = "CURRENTOBJECTIVE";

    //Profile fields
    private Map<String, Long> scores;
    private Map<String, Integer> tanks;
    private Map<String, Integer> objectives;
    /**
     * Created at declaration, unlike the other maps, so the first lines of the constructor can
     * fill it through getAchievements.
     */
    private Map<String, Integer> achievements = new HashMap<String, Integer>();
    private Boolean firstTimeUse;
    private String currentObjective;

    //initialize the score and achievement values
    public Profile() {
        getAchievements().put(LIEUTENANT, ENTITY_NOT_AVAILABLE);
        getAchievements().put(CAPTAIN, ENTITY_NOT_AVAILABLE);
        getAchievements().put(MAJOR, ENTITY_NOT_AVAILABLE);
        getAchievements().put(COLONEL, ENTITY_NOT_AVAILABLE);
        getAchievements().put(GENERAL, ENTITY_NOT_AVAILABLE);

        // Must be assigned before the getScores calls below, which would otherwise put into a null
        // map.
        scores = new HashMap<String, Long>();
        getScores().put(HIGHEST_SCORE_OBJECTIVE1, 0L);
        getScores().put(HIGHEST_SCORE_OBJECTIVE2, 0L);
        getScores().put(HIGHEST_SCORE_OBJECTIVE3, 0L);
        getScores().put(HIGHEST_SCORE_OBJECTIVE4, 0L);
        getScores().put(HIGHEST_SCORE_OBJECTIVE5, 0L);
        getScores().put(IS_LOCAL_PROFILE_DIRTY, 0L);

        tanks = new HashMap<String, Integer>();
        objectives = new HashMap<String, Integer>();
        //init tanks and objective map
        TankModel[] models = TankModel.values();
        for (TankModel t : models) {
            if (!t.isEnemyTank()) {
                tanks.put(t.name(), ENTITY_NOT_AVAILABLE);
            }
        }
        //make available some tanks. others will be unlocked based on the achievements
        tanks.put(TankModel.TIGER.name(), ENTITY_AVAILABLE);
        tanks.put(TankModel.TERMINATOR.name(), ENTITY_AVAILABLE);
        tanks.put(TankModel.HULK.name(), ENTITY_AVAILABLE);

        //init objective map, make all objectives available
        objectives.put(ObjectiveModel.OBJECTIVE1.name(), ENTITY_AVAILABLE);
        objectives.put(ObjectiveModel.OBJECTIVE2.name(), ENTITY_AVAILABLE);
        objectives.put(ObjectiveModel.OBJECTIVE3.name(), ENTITY_AVAILABLE);
        objectives.put(ObjectiveModel.OBJECTIVE4.name(), ENTITY_AVAILABLE);
        objectives.put(ObjectiveModel.OBJECTIVE5.name(), ENTITY_AVAILABLE);

        firstTimeUse = true;
        currentObjective = ObjectiveModel.OBJECTIVE1.name();
    }

    @Override
    public void write(Json json) {
        json.writeValue(JSON_SCORES_KEY, scores);
        json.writeValue(JSON_ACHIEVEMENTS_KEY, achievements);
        json.writeValue(JSON_TANKS_KEY, tanks);
        json.writeValue(JSON_FIRSTTIMEUSE_KEY, firstTimeUse);
        json.writeValue(JSON_CURRENTOBJECTIVE_KEY, currentObjective);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Each map field is replaced by the map parsed from the JSON, so the defaults the
        // constructor set for scores, achievements and tanks are not merged in.
        scores = json.readValue(JSON_SCORES_KEY, HashMap.class, Long.class, jsonData);
        achievements = json.readValue(JSON_ACHIEVEMENTS_KEY, HashMap.class, Integer.class, jsonData);
        tanks = json.readValue(JSON_TANKS_KEY, HashMap.class, Integer.class, jsonData);
        firstTimeUse = json.readValue(JSON_FIRSTTIMEUSE_KEY, Boolean.class, Integer.class, jsonData);
        currentObjective = json.readValue(JSON_CURRENTOBJECTIVE_KEY, String.class, jsonData);
    }

    public Map<String, Integer> getAchievements() {
        return achievements;
    }

    public Map<String, Integer> getObjectives() {
        return objectives;
    }

    public Map<String, Long> getScores() {
        return scores;
    }

    public Map<String, Integer> getTanks() {
        return tanks;
    }

    public void setFirstTimeUse(boolean firstTimeUse) {
        this.firstTimeUse = firstTimeUse;
    }

    public Boolean isFirstTimeUse() {
        return firstTimeUse;
    }

    public String getCurrentObjective() {
        return currentObjective;
    }

    public void setCurrentObjective(String currentObjective) {
        this.currentObjective = currentObjective;
    }

    /**
     * Every call marks the local profile dirty by setting IS_LOCAL_PROFILE_DIRTY to 1, even when
     * the new score is lower than or equal to the old one.
     */
    public void updateScore(String key, Long value) {
        getScores().put(key, value);
        getScores().put(IS_LOCAL_PROFILE_DIRTY, 1L);
    }

    public void updateAchievement(String key, Integer value) {
        // An entry holding -1 keeps it, and any other value is overwritten: for example, 0 becomes
        // the given value, while -1 stays -1.
        if (getAchievements().get(key) != -1) {//don't replace -1 values
            getAchievements().put(key, value);
        }
    }

    /**
     * Counts the tank entries equal to ENTITY_AVAILABLE and needs more than 3. A fresh profile has
     * 3, so unlocking one more tank gives 4 and returns true.
     */
    public boolean isPremiumVersionUnlocked(){
        int unlockedTanks = 0;
        Collection<Integer> values = tanks.values();
        for (Integer x : values) {
            if(x == ENTITY_AVAILABLE){
                unlockedTanks++;
            }
        }
        return unlockedTanks > 3;

    }

}
