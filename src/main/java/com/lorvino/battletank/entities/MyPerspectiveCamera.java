/*
 * Perspective camera that follows a target transform from one of three preset offsets and can
 * shake for a set time. moveCamera puts the camera behind the target using the current
 * CameraPosition offsets and aims it at the target. updateCameraPosition cycles through the
 * presets and then moves the camera. processShake must be called every frame while shaking. It
 * pushes the position by random offsets without restoring them, so stopShaking, or a later
 * moveCamera, is what puts the camera back on its preset spot.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class MyPerspectiveCamera extends PerspectiveCamera {
	private CameraPosition cameraPosition = CameraPosition.NORMAL;
	private float shakePower, shakeTime, currentShakePower, currentShakeTime;
	private float shakeX, shakeY, shakeZ;
	private boolean shaking;

	public MyPerspectiveCamera(float fieldOfView, float viewportWidth,
			float viewportHeight, float near, float far) {
		super(fieldOfView, viewportWidth, viewportHeight);
		this.near = near;
		this.far = far;
	}

	public final void startShake(float power, float time) {
		shakePower = power;
		shakeTime = time;
		currentShakeTime = 0;
		shaking = true;
	}

	/**
	 * Power falls from full toward about 13% over the shake. With power 1 and time 1, the first
	 * frame gives 1*((1-0)/1) = 1 and the last gives (1-1/1.15)/1, about 0.13. Each axis offset is
	 * a random value in [-0.5, 0.5] times one in [1.25, 1.5], so it is at most 0.75 times that
	 * power. The offsets add up frame after frame. The shake ends on the first call after the
	 * elapsed time passes shakeTime.
	 */
	public final void processShake(Matrix4 target, float delta) {
		if (shaking) {
			if (currentShakeTime <= shakeTime) {
				currentShakePower = shakePower * ((shakeTime - currentShakeTime / 1.15F) / shakeTime);
				shakeX = (MathUtils.random(-0.5f, 0.5f) * MathUtils.random(1.25f, 1.5f)) * currentShakePower;
				shakeY = (MathUtils.random(-0.5f, 0.5f) * MathUtils.random(1.25f, 1.5f)) * currentShakePower;
				shakeZ = (MathUtils.random(-0.5f, 0.5f) * MathUtils.random(1.25f, 1.5f)) * currentShakePower;
				position.set(position.x - shakeX, position.y - shakeY, position.z - shakeZ);
				currentShakeTime += delta;
				update();
			} else {
				shaking = false;
			}
		}
	}

	public void stopShaking(Matrix4 target) {
		shaking = false;
		moveCamera(target);
	}

	/**
	 * Works on a copy so the target matrix is left alone. Translating along the target's own z
	 * axis places the camera behind or ahead of where the target faces. Only x and z come from
	 * that result; height is always the preset y offset. Up is reset to world Y so the view does
	 * not roll.
	 */
	public void moveCamera(Matrix4 target) {
		Matrix4 transform = target.cpy();
		transform.translate(new Vector3(0, 0, cameraPosition.getzPositionOffset()));
		position.set(transform.val[Matrix4.M03], cameraPosition.getyPositionOffset(), transform.val[Matrix4.M23]);
		lookAt(target.val[Matrix4.M03], target.val[Matrix4.M13], target.val[Matrix4.M23]);
		up.set(Vector3.Y);
		update();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public boolean isShaking() {
		return shaking;
	}

	/**
	 * Cycles NORMAL to CLOSE to FARTHER and back to NORMAL, then moves the camera at once so the
	 * new offset shows on this frame.
	 */
	public void updateCameraPosition(Matrix4 target) {
		if (cameraPosition == CameraPosition.NORMAL) {
			cameraPosition = CameraPosition.CLOSE;
		} else if (cameraPosition == CameraPosition.CLOSE) {
			cameraPosition = CameraPosition.FARTHER;
		} else if (cameraPosition == CameraPosition.FARTHER) {
			cameraPosition = CameraPosition.NORMAL;
		}

		moveCamera(target);
	}
}
