package com.lorvino.battletank;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.utils.Disposable;
import com.lorvino.battletank.entities.MyParticleEffect;
import com.lorvino.battletank.entities.MyPerspectiveCamera;

/** Particle effects are used when a tank explodes, when a gun fires or when bullets hit an obstacle.
 * This class loads the particle effects through the AssetManager
 * and stores a reference of each loaded particle effect.
 * 
 * When an effect has to be drawn on screen, a copy of the stored effect is handed out.
 * 
 * ParticleSystem holds the currently active particle effects, added using addNewEffect(), 
 * and all of them are rendered in renderEffects() using the modelBatch that is passed in.
 * 
 * @see {@link MyParticleEffect} and {@link ParticleSystem}, {@link AssetManager}.
 */

public class EffectsRenderer implements Disposable {
	
	private ParticleSystem particleSystem;
	private MyParticleEffect explosionEffect;
	private MyParticleEffect bigExplosionEffect;
	private MyParticleEffect gunFireEffect;
	private BillboardParticleBatch particleBatch;
	
	/**
	 * The billboard batch draws its particles facing the given camera and has to be registered
	 * with the system before any effect is loaded, since loading binds effects to the registered
	 * batches.
	 */
	public EffectsRenderer(MyPerspectiveCamera camera) {
		particleSystem = ParticleSystem.get();
		particleBatch = new BillboardParticleBatch();
		particleBatch.setCamera(camera);
		particleSystem.add(particleBatch);
	}
	
	/** Load the particle effects. */
	public void loadParticleEffects(AssetManager assetManager) {
		// The load parameter passes the system's batches to the loader so each loaded effect is
		// bound to them.
		ParticleEffectLoader.ParticleEffectLoadParameter loadParam = new ParticleEffectLoader.ParticleEffectLoadParameter(particleSystem.getBatches());
		assetManager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
		assetManager.load("effects/explosion.p", ParticleEffect.class, loadParam);
		assetManager.load("effects/bigexplosion.p", ParticleEffect.class, loadParam);
		assetManager.load("effects/gunfire.p", ParticleEffect.class, loadParam);
		// Loading blocks until every effect is ready, so the get() calls below cannot fail on an
		// asset that is still loading.
		assetManager.finishLoading();
		explosionEffect =  new MyParticleEffect(assetManager.get("effects/explosion.p", ParticleEffect.class));
		bigExplosionEffect =  new MyParticleEffect(assetManager.get("effects/bigexplosion.p", ParticleEffect.class));
		gunFireEffect =  new MyParticleEffect(assetManager.get("effects/gunfire.p", ParticleEffect.class));
	}
	
	/* Explosion effect when a bullet hits anything which is not a tank */
	public MyParticleEffect getNewExplosionEffectInstance() {
		// Each call hands out a copy so several explosions can play at once without sharing state
		// with the stored template.
		MyParticleEffect effect = new MyParticleEffect(explosionEffect.getParticleEffectCopy());
		return effect;
	}
	
	/* Explosion effect when the user kills the opponent tank */
	public MyParticleEffect getNewBigExplosionEffectInstance() {
		MyParticleEffect effect = new MyParticleEffect(bigExplosionEffect.getParticleEffectCopy());
		return effect;
	}
	
	/* Gun fire effect when the user fires a bullet */
	public MyParticleEffect getNewGunFireEffectInstance() {
		MyParticleEffect effect = new MyParticleEffect(gunFireEffect.getParticleEffectCopy());
		return effect;
	}
	
	/* Strike explosion effect, built from the gun fire effect */
	public MyParticleEffect getNewStrikeExplosionEffectInstance() {
		MyParticleEffect effect = new MyParticleEffect(gunFireEffect.getParticleEffectCopy());
		return effect;
	}
	
	public void addNewEffect(ParticleEffect particleEffectInstance) {
		particleSystem.add(particleEffectInstance);
	}
	
	public void removeEffect(ParticleEffect particleEffectInstance) {
		// The effect is reset before removal so its particles are cleared and do not linger if the
		// instance is added again.
		particleEffectInstance.reset();
		particleSystem.remove(particleEffectInstance);
	}
	
	public void renderEffects(ModelBatch modelBatch) {
		// Ideally should be updated and rendered after the normal objects have been rendered
		particleSystem.update();
		particleSystem.begin();
		particleSystem.draw();
		particleSystem.end();
		modelBatch.render(particleSystem);
	}

	@Override
	public void dispose() {
		explosionEffect.dispose();
		explosionEffect = null;
		bigExplosionEffect.dispose();
		bigExplosionEffect = null;
		gunFireEffect.dispose();
		gunFireEffect = null;
		// The batch list is cleared as well as the effects; any effect still held elsewhere stays
		// bound to a batch no longer in the system.
		particleSystem.getBatches().clear();
		particleSystem.removeAll();
	}

}
