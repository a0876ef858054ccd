/*
 * Wraps a libGDX 3D ParticleEffect with a started flag and completion checks that look only at the
 * first controller's emitter. startEffect must run before isEffectComplete means anything, because
 * it restarts the effect and switches a regular emitter to stop at the end of its cycle.
 * stopEffect only clears the flag, so callers have to read isStarted to decide whether to keep
 * drawing. After dispose the wrapped effect is null, and every other method would then fail.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.emitters.Emitter;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class MyParticleEffect implements Disposable {
	private ParticleEffect particleEffect;
	private boolean started;
	
	public MyParticleEffect(ParticleEffect particleEffect) {
		started = false;
		this.particleEffect = particleEffect;
	}
	
	/**
	 * Only a RegularEmitter can report completion; any other emitter type always gives false, so
	 * such an effect is never seen as finished.
	 */
	public boolean isEffectComplete() {
		boolean isComplete = false;
		ParticleController particleController = particleEffect.getControllers().first();
		Emitter emitter = particleController.emitter;
		if(emitter instanceof RegularEmitter) {
			RegularEmitter reg = (RegularEmitter)emitter;
			isComplete = reg.isComplete();
		}
		return isComplete;
	}
	
	public void startEffect() {
		particleEffect.init();
		particleEffect.start();
		started = true;
		
		ParticleController particleController = particleEffect.getControllers().first();
		Emitter emitter = particleController.emitter;
		if(emitter instanceof RegularEmitter) {
			RegularEmitter reg = (RegularEmitter)emitter;
			// Set after start so the emitter runs one full cycle and then stops, which lets
			// isEffectComplete turn true instead of the effect looping.
			reg.setEmissionMode(RegularEmitter.EmissionMode.EnabledUntilCycleEnd);
		}
	}
	
	/**
	 * The particle effect itself keeps running; only the flag changes.
	 */
	public void stopEffect() {
		started = false;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public ParticleEffect getParticleEffect() {
		return particleEffect;
	}
	
	/**
	 * Gives an independent effect built from this one, so several can play at once.
	 */
	public ParticleEffect getParticleEffectCopy() {
		return particleEffect.copy();
	}
	
	@Override
	public void dispose() {
		if(particleEffect != null) {
			particleEffect.dispose();
			particleEffect = null;
		}
	}

	public void setTransform(Matrix4 targetTransform) {
		particleEffect.setTransform(targetTransform);
	}
}
