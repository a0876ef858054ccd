/*
 * Holds the game's shared constants: label and message strings grouped by screen, FAQ text,
 * gameplay tuning numbers and screen-relative layout sizes. The nested classes serve only as
 * namespaces, and every field is static and final, so nothing here changes at run time. Several
 * gameplay values are derived from a few base numbers, so editing a base value shifts everything
 * computed from it. LayoutMargins reads the libGDX screen size when that class is first loaded, so
 * it must not be touched before the graphics backend exists.
 */
package com.lorvino.battletank.utils;

import com.badlogic.gdx.Gdx;

/**
 * Declared abstract so it is not instantiated directly; all of its members are static.
 */
public abstract class Constants {

	public static enum PlayerType {
		USER, OPPONENT
	}

	public static class Help {
		public final static String CONTROLS = "Controls";
		public final static String FAQS = "FAQs";
		public final static String CREDITS = "Credits";
		public final static String EULA = "EULA";

		public static final String EULA_URL = "http://www.studio.example/battle-tank-eula/";
		public static final String CREDITS_URL = "http://www.studio.example/battle-tank/";
	}

	/**
	 * Each question Qn is answered by the An with the same number, so a question and its answer
	 * must be edited together.
	 */
	public static class FAQ {

		/** Questions */
		public static final String Q1 = "What are the features of unlocked version?";
		public static final String Q2 = "Will the unlocked version of the game be restored if I uninstall and reinstall the game on my device?";
		public static final String Q3 = "How do I know if the enemy tank or the target entity was successfully hit?";
		public static final String Q4 = "I keep on striking the Tower or the Bridge but nothing happens. Why?";
		public static final String Q5 = "Why is the game response slow on my device?";

		/** Answers */
		public static final String A1 = "Features of the unlocked version are: \n"
				+ "i. No Advertisements \n"
				+ "ii. All Tanks Unlocked";
		public static final String A2 = "Yes. Please use the same account while reinstalling the game.";
		public static final String A3 = "Keep an eye on your score. Your score will increase each time you successfully hit the enemy tank or an enemy entity (e.g. tower, bridge, etc.).";
		public static final String A4 = "You need to be at a certain minimum distance from the enemy entity for a successful strike. Try moving closer and striking again.";
		public static final String A5 = "The game will run smoothly on devices that support 3D games. Make sure that you don't have a lot of applications loaded and running in the background.";

	}

	public static class MainMenu {
		public static final String PLAY = "Play";
		public static final String UNLOCK = "Unlock";
		public static final String SCORES = "Scores";
		public static final String MORE = "More";

	}

	public static class PlayOptions {
		public static final String START = "Start";
		public static final String UNLOCK = "Unlock All";
		public static final String FIREPOWER = "Fire Power";
		public static final String ARMOURSTRENGTH = "Armour";
		public static final String MISSILES = "Missiles";
		public static final String AGILITY = "Agility";

		public static final String SWIPE = "Swipe Select Tank";
		public static final String OBJECTIVE = "Click Select Objective";
		public static final String OBJECTIVE_TITLE = "Objective";
	}

	public abstract static class GamePlay {
		public final static float GENERIC_TANK_VELOCITY = 1.7f;
		public final static float GENERIC_GUN_VELOCITY = 0.4f;

		/**
		 * Base damage value: a bullet takes half of it (10), a shell all of it (20) and a missile
		 * two and a half times it (50).
		 */
		public final static float GENERIC_HEALTH_DEPLITION = 20f;
		public final static float GENERIC_HEALTH_SCORE = 116.67f;
		public final static float GENERIC_BULLET_FATALITY = GENERIC_HEALTH_DEPLITION / 2;
		public final static float GENERIC_SHELL_FATALITY = GENERIC_HEALTH_DEPLITION;
		public final static float GENERIC_MISSILE_FATALITY = GENERIC_HEALTH_DEPLITION * 2.5f;

		/**
		 * The three rings share their endpoints, covering distances 50 to 100, 100 to 138 and 138
		 * to 175, all inside TERRAIN_RADIUS.
		 */
		public static final int CIRCLE1_START = 50;
		public static final int CIRCLE1_END = 100;
		public static final int CIRCLE2_START = CIRCLE1_END;
		public static final int CIRCLE2_END = 138;
		public static final int CIRCLE3_START = CIRCLE2_END;
		public static final int CIRCLE3_END = 175;
		/**
		 * The terrain radius of 210 stays below the skydome radius of 300.
		 */
		public static final float TERRAIN_RADIUS = 210f;
		public static final float SKYDOME_RADIUS = 300f;

		public static final float CAMERA_EXPLOSION_SHAKEPOWER = 0.2f;
		public static final float CAMERA_EXPLOSION_SHAKETIME = 1.7f;

		public final static float VOLUME_FACTOR_FIRE = 400f;
		public final static float VOLUME_FACTOR_EXPLOSION = 700f;

		/**
		 * The missile speed is derived from this value, so it is 120 at the shell speed of 240.
		 */
		public static final float SHELL_SPEED = 240f;
		public static final float BULLET_SPEED = 400f;
		public static final float MISSILE_SPEED = SHELL_SPEED * 0.5f;

		/**
		 * Each tier scales the one before it: bullet 10, shell 100, missile 500, the same as
		 * SCORE_EARNED_BONUS.
		 */
		public static final long SCORE_EARNED_BULLET = 10;
		public static final long SCORE_EARNED_SHELL = SCORE_EARNED_BULLET * 10;
		public static final long SCORE_EARNED_MISSILE = SCORE_EARNED_SHELL * 5;

		public static final long SCORE_EARNED_BONUS = 500;
	}

	public static class PlayGame {
		public static final String LOADING = "Loading...";
		/**
		 * The trailing space lets the number be appended directly.
		 */
		public static final String SCORE = "Score: ";
		/**
		 * Utils splits strings on this character and parses field 1 as the ammo or tank index and
		 * field 2 as the ammo's tank index. For example, "a#3#1" gives ammo index 3 and ammo tank
		 * index 1. String.split treats it as a regular expression, where "#" matches itself.
		 */
		public static final String SEPARATOR = "#";

		public static final String GAME_EXIT_MSG = "Are you sure you want to exit?";
	}

	public static class GameOver {
		public static final String PROMOTED_TO = "Promoted To";
		public static final String SCORE = "Score: ";
		public static final String CONTINUE = "Continue";

		public static final String GAME_OVER = "Game Over";
		public static final String YOU_WON = "You Won";
		public static final String CONGRATULATIONS = "Congratulations!";
	}

	public static class Settings {
		public static final String SETTINGS = "Settings";
		public static final String MUSIC = "Music";
		public static final String VOLUME = "Volume";
		public static final String FX = "FX";
		public static final String VIBRATE = "Vibrate";
	}

	public static class Scores {
		public static final String SCORES = "Scores";
		public static final String LEADERBOARDS = "Leaderboards";
		public static final String ACHIEVEMENTS = "Achievements";

		public static final String SIGNIN = "Sign-In";
		public static final String SIGNOUT = "Sign-Out";
	}

	public static class LayoutMargins {
		/**
		 * Computed once, when the class is first loaded, from the width at that moment, so these
		 * values do not follow later resizes. At a width of 1280 the padding is 8.
		 */
		public final static float TOP_BUTTON_PADDING = Gdx.graphics.getWidth() * 0.00625f;

		/**
		 * The three widths add up to the full screen width (0.49 + 0.13 + 0.38). At a width of
		 * 1280 they are 627.2, 166.4 and 486.4.
		 */
		public final static float LEFT_HALF_MIN_WIDTH = Gdx.graphics.getWidth() * 0.49f;
		public final static float MIDDLE_MARGIN_WIDTH = Gdx.graphics.getWidth() * 0.13f;
		public final static float RIGHT_HALF_MIN_WIDTH = Gdx.graphics.getWidth() * 0.38f;

		/**
		 * Height-based sizes are fixed the same way. At a height of 720 these are 93.6, about 15
		 * and 22.5.
		 */
		public final static float BOTTOM_MIN_HEIGHT = Gdx.graphics.getHeight() * 0.13f;
		public final static float MARGIN_BETWEEN_OPTIONS = Gdx.graphics.getHeight() * 0.02083f;
		public final static float OBJECTIVE_CHECKBOX_MARGIN = Gdx.graphics.getHeight() * 0.03125F;
	}

	public enum DIRECTION {
		UP, DOWN
	}

	public enum ROTATION {
		LEFT, RIGHT
	}

	public static final String FIGHT_FOR_GLORY_URL = "market://details?id=com.example.fightforglory";
	public static final String FLICK_COIN_URL = "market://details?id=com.example.coininhole2d.android";
	public static final String LOADING_TITLE = "Loading";
	public static final String LOADING_MSG = "Please wait...";
}
