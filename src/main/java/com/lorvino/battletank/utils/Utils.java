package com.lorvino.battletank.utils;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class Utils {

	/**
	 * Returns a pseudo-random number between min and max, inclusive. The
	 * difference between min and max can be at most
	 * <code>Integer.MAX_VALUE - 1</code>.
	 * 
	 * @param min
	 *            Minimum value
	 * @param max
	 *            Maximum value. Must not be less than min.
	 * @return Integer between min and max, inclusive.
	 * @see java.util.Random#nextInt(int)
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Generates random locations for the objective around the origin of the
	 * terrain, each at a random angle and at a random distance between
	 * circleStart and circleEnd.
	 * 
	 * @param numOfEnemies
	 *            Number of locations to generate
	 * @param circleStart
	 *            Minimum distance from the origin
	 * @param circleEnd
	 *            Maximum distance from the origin
	 * @return Transforms of the generated locations.
	 */
	public static List<Matrix4> getRandomLocationsForObjective1(int numOfEnemies, int circleStart, int circleEnd) {
		List<Matrix4> initTransformsList = new ArrayList<Matrix4>();
		int distance;
		int angle, angleStep;

		int randomConeBase = randInt(0, 360);
		int randomConeStart, randomConeEnd;

		// The circle is split into 2 * numOfEnemies equal sectors. For example, 4 enemies gives a
		// step of 45 degrees. Integer division truncates the step. A count of zero throws
		// ArithmeticException here.
		angleStep = 360 / (2 * numOfEnemies);

		for (int i = 0; i < numOfEnemies; i++) {
			// Each location gets its own distance, drawn uniformly between circleStart and
			// circleEnd inclusive.
			distance = randInt(circleStart, circleEnd);

			randomConeStart = randomConeBase + ((2 * i) * angleStep);
			randomConeEnd = randomConeStart + angleStep;

			angle = randInt(randomConeStart, randomConeEnd);

			initTransformsList.add(getTransform(angle, distance));
		}

		return initTransformsList;
	}

	/**
	 * Returns the fixed locations for the objective 2.
	 * 
	 * @return Transforms of the locations, relative to the origin of the
	 *         terrain.
	 */
	public static List<Matrix4> getLocationsForObjective2() {
		List<Matrix4> initTransformsList = new ArrayList<Matrix4>();
		List<Vector3> locations = new ArrayList<Vector3>();
		Matrix4 transform;

		locations.add(new Vector3(-53f, 0f, 41f));
		locations.add(new Vector3(83f, 0f, 85f));
		locations.add(new Vector3(-85f, 0f, -27f));
		locations.add(new Vector3(40f, 0f, -113f));
		locations.add(new Vector3(40f, 0f, 28f));

		locations.add(new Vector3(-10f, 0f, 84f));
		locations.add(new Vector3(79f, 0f, -51f));
		locations.add(new Vector3(59f, 0f, 91f));
		locations.add(new Vector3(-11f, 0f, 18f));
		locations.add(new Vector3(41f, 0f, 55f));

		// The loop bound must equal the number of locations added above, or get(i) throws
		// IndexOutOfBoundsException. The same holds for the counts 11, 12 and 24 below.
		for (int i = 0; i < 10; i++) {

			transform = new Matrix4();
			transform.setTranslation(locations.get(i));

			initTransformsList.add(transform);
		}

		return initTransformsList;
	}

	/**
	 * Returns the fixed locations for the objective 3.
	 * 
	 * @return Transforms of the locations, relative to the origin of the
	 *         terrain.
	 */
	public static List<Matrix4> getLocationsForObjective3() {
		List<Matrix4> initTransformsList = new ArrayList<Matrix4>();
		List<Vector3> locations = new ArrayList<Vector3>();
		Matrix4 transform;

		locations.add(new Vector3(95f, 0f, -30f));
		locations.add(new Vector3(52f, 0f, -86f));
		locations.add(new Vector3(95f, 0f, -14f));
		locations.add(new Vector3(52f, 0f, -14f));
		locations.add(new Vector3(19f, 0f, -46f));

		locations.add(new Vector3(-10f, 0f, 84f));
		locations.add(new Vector3(7f, 0f, -77f));
		locations.add(new Vector3(59f, 0f, 91f));
		locations.add(new Vector3(40f, 0f, -113f));
		locations.add(new Vector3(74f, 0f, 23f));

		locations.add(new Vector3(8f, 0f, -10f));

		for (int i = 0; i < 11; i++) {

			transform = new Matrix4();
			transform.setTranslation(locations.get(i));

			initTransformsList.add(transform);
		}

		return initTransformsList;
	}

	/**
	 * Returns the fixed locations for the objective 4.
	 * 
	 * @return Transforms of the locations, relative to the origin of the
	 *         terrain.
	 */
	public static List<Matrix4> getLocationsForObjective4() {
		List<Matrix4> initTransformsList = new ArrayList<Matrix4>();
		List<Vector3> locations = new ArrayList<Vector3>();
		Matrix4 transform;

		locations.add(new Vector3(126f, 0f, -107f));
		locations.add(new Vector3(151f, 0f, -67f));
		locations.add(new Vector3(44f, 0f, -128f));
		locations.add(new Vector3(89f, 0f, -12f));
		locations.add(new Vector3(92f, 0f, 49f));

		locations.add(new Vector3(1f, 0f, -72f));
		locations.add(new Vector3(79f, 0f, -51f));
		locations.add(new Vector3(150f, 0f, 35f));
		locations.add(new Vector3(67f, 0f, 0f));
		locations.add(new Vector3(124f, 0f, -65f));

		locations.add(new Vector3(166f, 0f, -65f));
		locations.add(new Vector3(166f, 0f, -99f));

		for (int i = 0; i < 12; i++) {

			transform = new Matrix4();
			transform.setTranslation(locations.get(i));

			initTransformsList.add(transform);
		}

		return initTransformsList;
	}

	/**
	 * Returns the fixed locations for the objective 5.
	 * 
	 * @return Transforms of the locations, relative to the origin of the
	 *         terrain.
	 */
	public static List<Matrix4> getLocationsForObjective5() {
		List<Matrix4> initTransformsList = new ArrayList<Matrix4>();
		List<Vector3> locations = new ArrayList<Vector3>();
		Matrix4 transform;

		locations.add(new Vector3(65f, 0f, -73f));
		locations.add(new Vector3(15f, 0f, -96f));
		locations.add(new Vector3(15f, 0f, -157f));
		locations.add(new Vector3(52f, 0f, -14f));
		locations.add(new Vector3(69f, 0f, -114f));

		locations.add(new Vector3(14f, 0f, -18f));
		locations.add(new Vector3(-41f, 0f, -104f));
		locations.add(new Vector3(-78f, 0f, -148f));
		locations.add(new Vector3(99f, 0f, -136f));
		locations.add(new Vector3(56f, 0f, -170f));

		locations.add(new Vector3(88f, 0f, -49f));
		locations.add(new Vector3(17f, 0f, -15f));
		locations.add(new Vector3(94f, 0f, -44f));
		locations.add(new Vector3(98f, 0f, -91f));
		locations.add(new Vector3(-34f, 0f, -91f));

		locations.add(new Vector3(17f, 0f, -15f));
		locations.add(new Vector3(36f, 0f, -177f));
		locations.add(new Vector3(3f, 0f, -147f));
		locations.add(new Vector3(-13f, 0f, -77f));
		locations.add(new Vector3(-89f, 0f, -53f));

		locations.add(new Vector3(-15f, 0f, -53f));
		locations.add(new Vector3(-16f, 0f, 19f));
		locations.add(new Vector3(-100f, 0f, 19f));
		locations.add(new Vector3(80f, 0f, -165f));

		for (int i = 0; i < 24; i++) {

			transform = new Matrix4();
			transform.setTranslation(locations.get(i));

			initTransformsList.add(transform);
		}

		return initTransformsList;
	}

	/*
	 * Transform rotated by the given angle around the Y axis and then moved
	 * the given distance along its forward (-Z) direction.
	 */
	private static Matrix4 getTransform(int randomAngle, int randomDistance) {
		Matrix4 tempTransform;

		tempTransform = new Matrix4();
		// This starts from an identity transform: no translation and a zero-degree rotation.
		tempTransform.set(new Vector3(0, 0, 0), new Quaternion(Vector3.Y, 0));
		tempTransform.rotate(new Quaternion(Vector3.Y, randomAngle));
		// The translation happens after the rotation, so it moves along the rotated -Z axis. That
		// places the point at randomDistance from the origin, in the direction of randomAngle.
		tempTransform.translate(0, 0, -randomDistance);

		return tempTransform;
	}

	/**
	 * This expects a string of the form a#index#tankIndex and returns field 1. Too few fields
	 * throws ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 */
	public static int getAmmoIndex(String userData) {
		return Integer.valueOf(userData.split(Constants.PlayGame.SEPARATOR)[1]);
	}
	
	/**
	 * Returns field 2 of the same '#'-separated format.
	 */
	public static int getAmmoTankIndex(String userData){
		return Integer.valueOf(userData.split(Constants.PlayGame.SEPARATOR)[2]);
	}
	
	/**
	 * Reads field 1, the same position as getAmmoIndex, but for user data that describes a tank.
	 */
	public static int getTankIndex(String userData){
		return Integer.valueOf(userData.split(Constants.PlayGame.SEPARATOR)[1]);
	}

}
