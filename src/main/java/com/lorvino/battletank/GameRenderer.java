/*
 * Runs one battle level on libGDX and Bullet: it loads the level's models in stages, builds their
 * physics bodies, steps and draws the scene each frame, plays explosion and muzzle effects, and
 * turns physics contacts into damage and score. The owner calls loadAssets each frame while
 * isLoading is true, then calls render each frame and polls isGameOver, and calls dispose at the
 * end. Loading is a chain: each time the AssetManager queue empties, onAssetLoaded builds
 * whichever product is still null and queues the files for the next one, so the order of its
 * branches is the load order. After loading, timer tasks spawn opponent tanks one type after
 * another. The contact listener recognises bodies by string tags in their userData and routes each
 * pair to the hit handlers, which share the tank, cannon and effect lists with renderEffects.
 */
package com.lorvino.battletank;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.ContactListener;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.collision.btCompoundShape;
import com.badlogic.gdx.physics.bullet.dynamics.btHingeConstraint;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.lorvino.battletank.bullet.BulletConstructor;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.entities.AmmunitionModel;
import com.lorvino.battletank.entities.GunAction;
import com.lorvino.battletank.entities.MyParticleEffect;
import com.lorvino.battletank.entities.MyPerspectiveCamera;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.OpponentCannon;
import com.lorvino.battletank.entities.OpponentGun;
import com.lorvino.battletank.entities.OpponentTank;
import com.lorvino.battletank.entities.Skydome;
import com.lorvino.battletank.entities.Tank;
import com.lorvino.battletank.entities.TankAction;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.entities.TargetEntity;
import com.lorvino.battletank.entities.TargetEntityModel;
import com.lorvino.battletank.entities.Terrain;
import com.lorvino.battletank.entities.UserGun;
import com.lorvino.battletank.entities.UserTank;
import com.lorvino.battletank.screens.GameStage;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.utils.Constants;
import com.lorvino.battletank.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameRenderer {
	/**
	 * Each collision group is a single bit, so the masks below can combine groups with OR; the
	 * trailing comments give the decimal values.
	 */
	public static final short COL_ENTITY = 1 << 7; // 128
	public static final short COL_SKYDOME =  1 << 6; // 64
	public static final short COL_TERRAIN = 1 << 5; // 32
	public static final short COL_USER_AMMUNITION = 1 << 3 ; // 8
	public static final short COL_USER_TANK = 1 << 1; // 2
	public static final short COL_OPPONENT_AMMUNITION = 1 << 4; // 16
	public static final short COL_OPPONENT_TANK = 1 << 2; // 4
	/**
	 * A mask lists the groups its owner may touch. Under Bullet's default broadphase filter a pair
	 * is tested only when each side's group is in the other's mask: user ammunition (8) meets an
	 * entity because 190 contains 8 and 148 contains 128.
	 */
	public static final short entityCollidesWith = COL_ENTITY | COL_TERRAIN | COL_USER_AMMUNITION | COL_USER_TANK | COL_OPPONENT_AMMUNITION | COL_OPPONENT_TANK; // 190
	/**
	 * Opponent ammunition meets entities, user ammunition and the user tank, but not opponent
	 * tanks (4), so opponents' shots pass through each other.
	 */
	public static final short opponentAmmunitionCollidesWith = COL_ENTITY | COL_USER_AMMUNITION | COL_USER_TANK; // 138
	public static final short opponentTankCollidesWith = COL_SKYDOME | COL_TERRAIN | COL_USER_AMMUNITION | COL_USER_TANK | COL_OPPONENT_TANK | COL_ENTITY; // 238
	/**
	 * The skydome and terrain masks hold only the two tank groups, so projectiles in groups 8 and
	 * 16 pass through them.
	 */
	public static final short skydomeCollidesWith = COL_USER_TANK |COL_OPPONENT_TANK; // 6
	public static final short terrainCollidesWith = COL_USER_TANK |COL_OPPONENT_TANK; // 6
	/**
	 * Leaves out the user tank group (2), and userTankCollidesWith leaves out 8, so user
	 * ammunition and the user tank are never paired.
	 */
	public static final short userAmmunitionCollidesWith = COL_ENTITY | COL_OPPONENT_AMMUNITION | COL_OPPONENT_TANK; // 148
	/**
	 * Includes COL_USER_TANK itself; the user hull and gun are both created in that group, so they
	 * may be paired with each other.
	 */
	public static final short userTankCollidesWith = COL_ENTITY | COL_SKYDOME | COL_TERRAIN | COL_OPPONENT_AMMUNITION | COL_OPPONENT_TANK | COL_USER_TANK; // 246
	private final BattleTank game;
	private MyPerspectiveCamera camera;
	private AssetManager assets;
	private BulletWorld world;
	/**
	 * One batch is used both for the skydome and terrain pass and for the world pass in render.
	 */
	private ModelBatch modelBatch; // renders modelinstances
	private Environment lights;
	private UserTank userTank;
	private EffectsRenderer effectsRenderer;
	private MyParticleEffect explosionEffect;
	private MyParticleEffect bigExplosionEffect;
	/**
	 * Native Bullet shapes, constraints and entities created during loading and spawning are
	 * collected here so dispose can free them in one loop.
	 */
	private List<Disposable> disposables = new ArrayList<Disposable>();
	/**
	 * Starts true because the constructor queues the skydome; cleared when the queue empties and
	 * set again by each startLoading call.
	 */
	private boolean loading = true;
	private Skydome skydome;
	private Terrain terrain;
	private Model devilTankModel;
	private Model magnumTankModel;
	private Model titanTankModel;
	private Model devilGunModel;
	private Model magnumGunModel;
	private Model titanGunModel;
	/**
	 * One entry per projectile strike; renderEffects removes each entry, and its particle effect,
	 * once the effect reports completion.
	 */
	private List<MyParticleEffect> strikeExplosionEffects = new ArrayList<MyParticleEffect>();
	/**
	 * Filled only by the spawn timer tasks, in spawn order; a tank's position here is the number
	 * written into its userData tag after the # sign.
	 */
	private Array<OpponentTank> opponentTanks;
	/**
	 * Sum of the objective's devil, magnum and titan counts; areAllOpponentDead compares the
	 * number of spawned tanks with it.
	 */
	private int totalNumOfTanks;
	/**
	 * Created only for OBJECTIVE5, so render and renderEffects test it for null before looping.
	 */
	private Array<OpponentCannon> opponentCannons;
	/**
	 * Checked by the last loading branch.
	 */
	private boolean ammunitionLoaded = false;
	/**
	 * Spawn transforms handed out in order by the spawn tasks through a running index that each
	 * task continues from the one before.
	 */
	private List<Matrix4> opponentTankLocations;
	/**
	 * Held so dispose can cancel any spawn task still scheduled.
	 */
	private SpawnOpponentTankTimerTask spawnDevilTask;
	private SpawnOpponentTankTimerTask spawnMagnumTask;
	private SpawnOpponentTankTimerTask spawnTitanTask;
	/**
	 * Translation of the target entity, read once when it is built; the entity hit handlers
	 * measure the user tank's distance from this point.
	 */
	private Vector3 entityPosition = new Vector3();
	/**
	 * The destructible objective; stays null unless the objective is 2 to 5, and renderEffects
	 * tests for that.
	 */
	private TargetEntity targetEntity;
	/**
	 * Receives createHUD once the last loading branch runs.
	 */
	private GameRendererCallbackListener listener;
	private AmmuntionContactListener contactListener;
	/**
	 * Static so Bullet's native library is initialised once per process, even when a later level
	 * creates a new renderer.
	 */
	private static boolean initialized = false;
	
	float zSpecialPowerMovementCounter = 0;
	float ySpecialPowerMovementCounter = 0;
	
    /**
     * Must run before any Bullet object exists; onAssetLoaded calls it before creating the world
     * and the first collision shape.
     */
    private static void init () {
            if (!initialized) {
                    Bullet.init();
                    initialized = true;
            }
    }
    
	/**
	 * Prepares camera, HUD input, asset manager and particle effects, and queues the skydome; no
	 * physics world exists yet, so render must wait until isLoading returns false.
	 */
	public GameRenderer(GameRendererCallbackListener listener, GameStage hud, BattleTank game) {
		this.listener = listener;
		this.game = game;
		// Fixes how many opponent tanks the level will spawn in total; cannons are not counted.
		this.totalNumOfTanks = game.getCurrentObjective().getNumOfDevilTanks() + game.getCurrentObjective().getNumOfMagnumTanks() + game.getCurrentObjective().getNumOfTitanTanks();
		// Field of view 60 degrees, near plane 0.1 and far plane 1000, sized to the current
		// screen.
		camera = new MyPerspectiveCamera(60, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), .1f, 1000);
		// The HUD stage handles touch and keys from the start, even while loading.
		Gdx.input.setInputProcessor(hud);
		assets = new AssetManager();
		opponentTanks = new Array<OpponentTank>();
		effectsRenderer = new EffectsRenderer(camera);
		// Registered for disposal so its effects are freed with the rest of the level.
		disposables.add(effectsRenderer);
		effectsRenderer.loadParticleEffects(assets);
		// One explosion instance is shared by all tanks, cannons and the user tank, while the big
		// instance serves only the target entity.
		explosionEffect = effectsRenderer.getNewExplosionEffectInstance();
		bigExplosionEffect = effectsRenderer.getNewBigExplosionEffectInstance();
		// The skydome is queued first because its branch in onAssetLoaded also creates the Bullet
		// world that every later branch adds to.
		startLoadingWithMipMap(game.getCurrentObjective().getSkydomeModel().getModelFile(), game.getCurrentObjective().getSkydomeModel().getTextureFile());
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	/**
	 * Call once per frame while isLoading is true; assets.update loads part of the queue and
	 * returns true only when the queue is empty.
	 */
	public void loadAssets() {
		if (loading && assets.update()) {
			// Cleared before onAssetLoaded runs, because that call may queue another batch, which
			// sets loading back to true and keeps this polling going.
			loading = false;
			onAssetLoaded();
		}
	}
	
	/**
	 * Advances game objects and draws one frame; userTank, world, skydome, terrain and modelBatch
	 * are used without null checks, so loading must be finished.
	 */
	public void render(float delta) {
		// The user tank gets index 0 and zero values for the aim inputs; each opponent gets its
		// list position plus the user's x, z and bearing.
		int index = 0;
		userTank.update(delta, world, index, 0, 0, 0);
		for (OpponentTank t : opponentTanks) {
			t.update(delta, world, index, userTank.getX(), userTank.getZ(), userTank.getCurrentBearing());
			index++;
		}
		// Cannons exist only on OBJECTIVE5, hence the null test; their index restarts at 0 and
		// follows opponentCannons.
		if (opponentCannons != null) {
			index = 0;
			for (OpponentCannon c : opponentCannons) {
				c.update(delta, world, index, userTank.getX(), userTank.getZ(), userTank.getCurrentBearing());
				index++;
			}
		}
		// The camera is placed from the tank transform only on frames where the hull or the gun
		// moves; otherwise it keeps its last position.
		if (userTank.getCurrentAction() == TankAction.MOVE_TANK_ACTION || userTank.getGun().getCurrentAction() == GunAction.MOVE_GUN_ACTION) {
			camera.moveCamera(userTank.transform);
		}
		world.update();

		// Clear colour and depth, then draw skydome and terrain with depth testing and back-face
		// culling enabled.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
		modelBatch.begin(camera);
		modelBatch.render(skydome.getModelInstance(), lights);
		modelBatch.render(terrain.getModelInstance(), lights);
		modelBatch.end();
        // Depth test and culling are turned off while particle effects draw, so the effects are
        // not hidden by the terrain just drawn.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		renderEffects(delta);
        // State is switched back on for the second pass, which draws the world's entities through
        // the same batch and lights.
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
		modelBatch.begin(camera);
		world.render(modelBatch, lights, delta);
		modelBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		// A nonzero debug mode is reapplied each frame with the current camera matrix, so the
		// debug lines follow the moving view.
		if (world.debugMode != 0)
			world.setDebugMode(world.debugMode, camera.combined);
	}
	
	/**
	 * Drives two small state machines per object. Death: on each frame the object is dead but
	 * still flagged spawned, the explosion is started at it with shake, vibration and sound; once
	 * it is dead and no longer spawned, the effect follows it until complete, then is removed and
	 * the object's explosion is marked complete. Muzzle flash: start after an offensive action,
	 * follow the gun tip while playing, remove when complete.
	 */
	private void renderEffects(float delta) {
		for (OpponentTank t : opponentTanks) {
			// The shared explosionEffect is restarted and moved to this tank, so two deaths that
			// overlap use the same effect at the newer position.
			if (t.isDead() && t.isSpawned()) {
				explosionEffect.startEffect();
				effectsRenderer.addNewEffect(explosionEffect.getParticleEffect());
				explosionEffect.setTransform(t.transform);
				camera.startShake(Constants.GamePlay.CAMERA_EXPLOSION_SHAKEPOWER, Constants.GamePlay.CAMERA_EXPLOSION_SHAKETIME);
				camera.processShake(userTank.transform, delta);
				game.getVibrateManager().longVibrate();
				// Volume falls linearly with distance: with VOLUME_FACTOR_EXPLOSION at 100, a tank
				// 30 units away plays at 1 - 30/100 = 0.7.
				float volMultiplier = 1 - t.getGun().getDistance(userTank.getX(), userTank.getZ()) / Constants.GamePlay.VOLUME_FACTOR_EXPLOSION;
				game.getSoundManager().play(SoundManager.BattleTankSound.TANK_EXPLOSION, volMultiplier);
			} else if (t.isDead() && !t.isSpawned() && !t.isExplosionComplete()) {
				explosionEffect.setTransform(t.transform);
				camera.processShake(userTank.transform, delta);
				if (explosionEffect.isEffectComplete()) {
					explosionEffect.stopEffect();
					effectsRenderer.removeEffect(explosionEffect.getParticleEffect());
					// Setting the explosion complete is the signal areAllOpponentDead and
					// isGameOver wait for.
					t.setExplosionComplete(true);
					camera.stopShaking(userTank.transform);
				}
			}
			// The isStarted test keeps the flash from restarting on frames where the gun's last
			// action is still reported as offensive.
			if (t.getGun().wasLastActionOffensive() && !t.getGun().getGunFireEffect().isStarted()) { 
				t.getGun().getGunFireEffect().startEffect();
				effectsRenderer.addNewEffect(t.getGun().getGunFireEffect().getParticleEffect());
				// Placed at the gun tip once; the last branch keeps it there on later frames while
				// the flash plays.
				t.getGun().getGunFireEffect().setTransform(t.getGun().getGunTipMatrix());
				// Firing uses VOLUME_FACTOR_FIRE, so launch sounds fade on their own distance
				// scale, separate from explosions.
				float volMultiplier = 1 - t.getGun().getDistance(userTank.getX(), userTank.getZ()) / Constants.GamePlay.VOLUME_FACTOR_FIRE;
				// The launch sound is chosen from the gun's previous action; any other action
				// plays no sound.
				switch (t.getGun().getPreviousAction()) {
				case FIRE_BULLET_ACTION:
					game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_BULLET, volMultiplier);
					break;
				case FIRE_SHELL_ACTION:
					game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_SHELL, volMultiplier);
					break;
				case FIRE_MISSILE_ACTION:
					game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_MISSILE, volMultiplier);
					break;
				default:
					break;
				}
			} else if (t.getGun().getGunFireEffect().isStarted() && t.getGun().getGunFireEffect().isEffectComplete()) {
				t.getGun().getGunFireEffect().stopEffect();
				effectsRenderer.removeEffect(t.getGun().getGunFireEffect().getParticleEffect());
			} else if (t.getGun().getGunFireEffect().isStarted()){
				t.getGun().getGunFireEffect().setTransform(t.getGun().getGunTipMatrix());
			}
		}
		if (targetEntity != null) {
			// Unlike tanks, the target entity clears its own spawned flag and leaves the world in
			// this branch, so the branch runs once and the next branch takes over on later frames.
			if (targetEntity.isDead() && targetEntity.isSpawned()) {
				// The target entity uses the separate big explosion, so it never competes with the
				// shared tank explosion.
				bigExplosionEffect.startEffect();
				effectsRenderer.addNewEffect(bigExplosionEffect.getParticleEffect());
				bigExplosionEffect.setTransform(targetEntity.transform);
				camera.startShake(Constants.GamePlay.CAMERA_EXPLOSION_SHAKEPOWER, Constants.GamePlay.CAMERA_EXPLOSION_SHAKETIME);
				camera.processShake(userTank.transform, delta);
				game.getVibrateManager().longVibrate();
				targetEntity.setIsSpawned(false);
				// Removed from the physics world right away, before the explosion has played out.
				targetEntity.removeEntity(world);
				float volMultiplier = 1 - targetEntity.getDistance(userTank.getX(), userTank.getZ()) / Constants.GamePlay.VOLUME_FACTOR_EXPLOSION;
				game.getSoundManager().play(SoundManager.BattleTankSound.TANK_EXPLOSION, volMultiplier);
			} else if (targetEntity.isDead() && !targetEntity.isSpawned() && !targetEntity.isExplosionComplete()) {
				bigExplosionEffect.setTransform(targetEntity.transform);
				camera.processShake(userTank.transform, delta);
				if (bigExplosionEffect.isEffectComplete()) {
					bigExplosionEffect.stopEffect();
					effectsRenderer.removeEffect(bigExplosionEffect.getParticleEffect());
					targetEntity.setExplosionComplete(true);
					camera.stopShaking(userTank.transform);
				}
			}
		}
		// Same two state machines as for tanks, but effects are placed at the cannon's gun
		// transform, since a cannon has only a gun body.
		if (opponentCannons != null) {
			for (OpponentCannon c : opponentCannons) {
				if (c.isDead() && c.isSpawned()) {
					explosionEffect.startEffect();
					effectsRenderer.addNewEffect(explosionEffect.getParticleEffect());
					explosionEffect.setTransform(c.getGun().transform);
					camera.startShake(Constants.GamePlay.CAMERA_EXPLOSION_SHAKEPOWER, Constants.GamePlay.CAMERA_EXPLOSION_SHAKETIME);
					camera.processShake(userTank.transform, delta);
					game.getVibrateManager().longVibrate();
					float volMultiplier = 1 - c.getGun().getDistance(userTank.getX(), userTank.getZ()) / Constants.GamePlay.VOLUME_FACTOR_EXPLOSION;
					game.getSoundManager().play(SoundManager.BattleTankSound.TANK_EXPLOSION, volMultiplier);
				} else if (c.isDead() && !c.isSpawned() && !c.isExplosionComplete()) {
					explosionEffect.setTransform(c.getGun().transform);
					camera.processShake(userTank.transform, delta);
					if (explosionEffect.isEffectComplete()) {
						explosionEffect.stopEffect();
						effectsRenderer.removeEffect(explosionEffect.getParticleEffect());
						c.setExplosionComplete(true);
						camera.stopShaking(userTank.transform);
					}
				}
				if (c.getGun().wasLastActionOffensive() && !c.getGun().getGunFireEffect().isStarted()) { 
					c.getGun().getGunFireEffect().startEffect();
					effectsRenderer.addNewEffect(c.getGun().getGunFireEffect().getParticleEffect());
					c.getGun().getGunFireEffect().setTransform(c.getGun().getGunTipMatrix());
					float volMultiplier = 1 - c.getGun().getDistance(userTank.getX(), userTank.getZ()) / Constants.GamePlay.VOLUME_FACTOR_FIRE;
					switch (c.getGun().getPreviousAction()) {
					case FIRE_BULLET_ACTION:
						game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_BULLET, volMultiplier);
						break;
					case FIRE_SHELL_ACTION:
						game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_SHELL, volMultiplier);
						break;
					case FIRE_MISSILE_ACTION:
						game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_MISSILE, volMultiplier);
						break;
					default:
						break;
					}
				} else if (c.getGun().getGunFireEffect().isStarted() && c.getGun().getGunFireEffect().isEffectComplete()) {
					c.getGun().getGunFireEffect().stopEffect();
					effectsRenderer.removeEffect(c.getGun().getGunFireEffect().getParticleEffect());
				} else if (c.getGun().getGunFireEffect().isStarted()){
					c.getGun().getGunFireEffect().setTransform(c.getGun().getGunTipMatrix());
				}
			}
		}
		// Same death sequence for the user's own tank; its explosion sound plays without a
		// distance factor.
		if (userTank.isDead() && userTank.isSpawned()) {
			explosionEffect.startEffect();
			effectsRenderer.addNewEffect(explosionEffect.getParticleEffect());
			explosionEffect.setTransform(userTank.transform);
			camera.startShake(Constants.GamePlay.CAMERA_EXPLOSION_SHAKEPOWER, Constants.GamePlay.CAMERA_EXPLOSION_SHAKETIME);
			camera.processShake(userTank.transform, delta);
			game.getVibrateManager().longVibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.TANK_EXPLOSION);
		} else if (userTank.isDead() && !userTank.isSpawned() && !userTank.isExplosionComplete()) {
			explosionEffect.setTransform(userTank.transform);
			camera.processShake(userTank.transform, delta);
			if (explosionEffect.isEffectComplete()) {
				explosionEffect.stopEffect();
				effectsRenderer.removeEffect(explosionEffect.getParticleEffect());
				userTank.setExplosionComplete(true);
				camera.stopShaking(userTank.transform);
			}
		} 
		// The user's muzzle flash follows the same three branches as the opponents' but plays no
		// launch sound.
		if (userTank.getGun().wasLastActionOffensive() && !userTank.getGun().getGunFireEffect().isStarted()) { 
			userTank.getGun().getGunFireEffect().startEffect();
			effectsRenderer.addNewEffect(userTank.getGun().getGunFireEffect().getParticleEffect());
			userTank.getGun().getGunFireEffect().setTransform(userTank.getGun().getGunTipMatrix());
		} else if (userTank.getGun().getGunFireEffect().isStarted() && userTank.getGun().getGunFireEffect().isEffectComplete()) {
			userTank.getGun().getGunFireEffect().stopEffect();
			effectsRenderer.removeEffect(userTank.getGun().getGunFireEffect().getParticleEffect());
		} else if (userTank.getGun().getGunFireEffect().isStarted()){
			userTank.getGun().getGunFireEffect().setTransform(userTank.getGun().getGunTipMatrix());
		}
		// i tracks the list position of the current element: it advances only when nothing is
		// removed, because removal shifts the next element into slot i. So get(i) is the element e
		// just returned; for [A done, B, C done], A is removed at 0, B stays at 0 with i becoming
		// 1, C is removed at 1.
		Iterator<MyParticleEffect> effectIterator =  strikeExplosionEffects.iterator();
		int i = 0;
		while (effectIterator.hasNext()) {
			MyParticleEffect e = effectIterator.next();
			if (e.isEffectComplete()) {
				effectsRenderer.removeEffect(strikeExplosionEffects.get(i).getParticleEffect());
				effectIterator.remove();
			} else {
				i++;
			}
		}
		// Draws every effect registered with the effects renderer; GL state is set by render
		// before this call.
		effectsRenderer.renderEffects(modelBatch);
	}
	
	/**
	 * Called each time the asset queue empties; each call runs the first branch whose product is
	 * still null, builds it from the files the previous call queued and queues the files the next
	 * branch needs. Order: skydome and world, terrain and targets, user tank, devil hull and gun,
	 * magnum hull and gun, titan hull and gun, ammunition. With no magnum and no titan tanks, the
	 * devil gun branch queues the ammunition and the next call skips the magnum and titan branches
	 * to reach the last one.
	 */
	public void onAssetLoaded() {
		if (skydome == null)  {
			// Bullet is initialised here, before the world and the skydome's triangle shape are
			// created below.
			init();
			lights = new Environment();
			// Ambient colour and light come from the skydome model, so each sky brings its own
			// lighting.
			lights.set(game.getCurrentObjective().getSkydomeModel().getColorAttribute());
			lights.add(game.getCurrentObjective().getSkydomeModel().getLight());
			world = new BulletWorld();
			contactListener = new AmmuntionContactListener();
			modelBatch = new ModelBatch();
			// The skydome gets a triangle mesh shape from scaled copies of its meshes, and mass 0
			// in its constructor.
			Model skydomeModel = loadModel(game.getCurrentObjective().getSkydomeModel().getModelFile(), game.getCurrentObjective().getSkydomeModel().getTextureFile());
			btBvhTriangleMeshShape skydomeCollisionShape = createSkydomeCollisionShape(skydomeModel);
			disposables.add(skydomeCollisionShape);
			// Constructors are registered under a name and world.add looks them up by that name,
			// so each name must be registered before its add call.
			world.addConstructor(BulletEntity.COLLISION_ENTITY_TYPE.SKYDOME.name(), new BulletConstructor(skydomeModel, 0, skydomeCollisionShape));
			// Group COL_SKYDOME with a mask of only the tank groups.
			skydome = new Skydome(world.add(BulletEntity.COLLISION_ENTITY_TYPE.SKYDOME.name(), 0f, 0f, 0f, COL_SKYDOME, skydomeCollidesWith));
			// Queues the terrain together with any target entity models this objective needs; all
			// of them are ready when the next call runs.
			startLoadingWithMipMap(game.getCurrentObjective().getModelFile(), game.getCurrentObjective().getTextureFile());
			// Each objective lists its own target models; OBJECTIVE5 also needs the cannon gun
			// model and creates the cannon list here.
			if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2) {
				startLoadingWithMipMap(TargetEntityModel.BRIDGE.getModelFile(), TargetEntityModel.BRIDGE.getTextureFile());
				startLoadingWithMipMap(TargetEntityModel.WATER.getModelFile(), TargetEntityModel.WATER.getTextureFile());
				startLoadingWithMipMap(TargetEntityModel.BARRIER.getModelFile(), TargetEntityModel.BARRIER.getTextureFile());
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE3) {
				startLoadingWithMipMap(TargetEntityModel.FUELTANK.getModelFile(), TargetEntityModel.FUELTANK.getTextureFile());
				startLoadingWithMipMap(TargetEntityModel.CENTER.getModelFile(), TargetEntityModel.CENTER.getTextureFile());
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE4) {
				startLoadingWithMipMap(TargetEntityModel.TOWER.getModelFile(), TargetEntityModel.TOWER.getTextureFile());
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE5) {
				startLoadingWithMipMap(TargetEntityModel.HEADQUARTERS.getModelFile(), TargetEntityModel.HEADQUARTERS.getTextureFile());
				startLoadingWithMipMap(TankModel.CANNON.getGunModelFile(), TankModel.CANNON.getGunTextureFile());
				opponentCannons = new Array<OpponentCannon>();
			}
		} else if (terrain == null) {
			// The terrain shape depends on the objective; see createTerrainCollisionShape.
			Model terrainModel = loadModel(game.getCurrentObjective().getModelFile(), game.getCurrentObjective().getTextureFile());
			btCollisionShape terrainCollisionShape = createTerrainCollisionShape(terrainModel);
			disposables.add(terrainCollisionShape);
			// The terrain constructor is keyed by the objective's enum name.
			world.addConstructor(game.getCurrentObjective().name(), new BulletConstructor(terrainModel, 0, terrainCollisionShape));
			terrain = new Terrain(world.add(game.getCurrentObjective().name(), 0f, 0f, 0f, COL_TERRAIN, terrainCollidesWith), game.getCurrentObjective());
			// Marked static, with contact filter 0 so the terrain itself requests no contact
			// callbacks.
			terrain.body.setCollisionFlags(terrain.body.getCollisionFlags() | btCollisionObject.CollisionFlags.CF_STATIC_OBJECT);
			terrain.body.setContactCallbackFilter(0);
			disposables.add(terrain);
			terrain.body.setActivationState(Collision.DISABLE_SIMULATION);
			if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2) {
				// The first entity of each objective becomes targetEntity and decides the win; the
				// other entities loaded here are kept only in disposables.
				targetEntity = loadTargetEntity(TargetEntityModel.BRIDGE);
				// Stored so the entity hit handlers can test how close the user tank is to the
				// target.
				entityPosition = targetEntity.transform.getTranslation(entityPosition);
				loadTargetEntity(TargetEntityModel.WATER);
				loadTargetEntity(TargetEntityModel.BARRIER);
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE3) {
				targetEntity = loadTargetEntity(TargetEntityModel.FUELTANK);
				entityPosition = targetEntity.transform.getTranslation(entityPosition);
				loadTargetEntity(TargetEntityModel.CENTER);
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE4) {
				targetEntity = loadTargetEntity(TargetEntityModel.TOWER);
				entityPosition = targetEntity.transform.getTranslation(entityPosition);
			} else if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE5) {
				targetEntity = loadTargetEntity(TargetEntityModel.HEADQUARTERS);
				entityPosition = targetEntity.transform.getTranslation(entityPosition);
				// One cannon model is shared by all four cannons; each still gets its own box
				// shape and constructor name.
				Model cannonModel = loadModel(TankModel.CANNON.getGunModelFile(), TankModel.CANNON.getGunTextureFile());
				// Four fixed cannon spots: the two at the smaller x turn +90 degrees about Y with
				// bearing 270, the two at the larger x turn -90 degrees with bearing 90.
				// Translating first makes each rotation turn the cannon about its own spot.
				Matrix4 cannonLocation1 = new Matrix4();
				cannonLocation1.translate(47.15005f, 0, -157.50116f);
				cannonLocation1.rotate(new Quaternion(Vector3.Y, 90));
				Matrix4 cannonLocation2 = new Matrix4();
				cannonLocation2.translate(47.15005f, 0, -123.78555f);
				cannonLocation2.rotate(new Quaternion(Vector3.Y, 90));
				Matrix4 cannonLocation3 = new Matrix4();
				cannonLocation3.translate(66.84924f, 0, -157.50116f);
				cannonLocation3.rotate(new Quaternion(Vector3.Y, -90));
				Matrix4 cannonLocation4 = new Matrix4();
				cannonLocation4.translate(66.84924f, 0, -123.78555f);
				cannonLocation4.rotate(new Quaternion(Vector3.Y, -90));
				// Indexes 0 to 3 give each cannon a distinct constructor name, such as CANNONGun0.
				loadGivenCannon(cannonModel, 0, cannonLocation1, TankModel.CANNON, 270);
				loadGivenCannon(cannonModel, 1, cannonLocation2, TankModel.CANNON, 270);
				loadGivenCannon(cannonModel, 2, cannonLocation3, TankModel.CANNON, 90);
				loadGivenCannon(cannonModel, 3, cannonLocation4, TankModel.CANNON, 90);
			}
			// The user's hull and gun textures are queued without mipmaps, unlike the level and
			// ammunition textures.
			startLoadingWithoutMipMap(game.getUserTankModel().getTankModelFile(), game.getUserTankModel().getTankTextureFile());
			startLoadingWithoutMipMap(game.getUserTankModel().getGunModelFile(), game.getUserTankModel().getGunTextureFile());
		} else if (userTank == null) {
			Model tankModelForUser = loadModel(game.getUserTankModel().getTankModelFile(), game.getUserTankModel().getTankTextureFile());
			Model gunModelForUser = loadModel(game.getUserTankModel().getGunModelFile(), game.getUserTankModel().getGunTextureFile());
			// Hull mass 1000; its box shape is registered for disposal inside
			// getUserTankCollisionShape.
			world.addConstructor(game.getUserTankModel().name(), new BulletConstructor(tankModelForUser, 1000f, getUserTankCollisionShape(tankModelForUser)));
			Matrix4 userTankTransform = new Matrix4();
			// Hull and gun both start at the origin with no rotation.
			userTankTransform.set(new Vector3(0,0,0), new Quaternion(Vector3.Y, 0));
			userTank = new UserTank(world.add(game.getUserTankModel().name(), userTankTransform, COL_USER_TANK, userTankCollidesWith), game.getUserTankModel(), 0F);
			btBoxShape gunCollisionShape = getBoxShape(gunModelForUser);
			disposables.add(gunCollisionShape);
			// The gun constructor uses the tank name plus Gun, distinct from the hull's name.
			world.addConstructor(game.getUserTankModel().name()+"Gun",new BulletConstructor(gunModelForUser, 1000f, gunCollisionShape));
			Matrix4 userGunTransform = new Matrix4();
			userGunTransform.set(new Vector3(0,0,0), new Quaternion(Vector3.Y, 0));
			// The gun joins the user tank group and mask, and gets its own muzzle flash instance.
			UserGun userGun = new UserGun(world.add(game.getUserTankModel().name()+"Gun", userGunTransform, COL_USER_TANK, userTankCollidesWith), game.getUserTankModel(), effectsRenderer.getNewGunFireEffectInstance(), 0f);
			userTank.setGun(userGun);
			// The USERTANK tag is how the contact listener recognises hits on the player.
			userTank.setUserData(BulletEntity.COLLISION_ENTITY_TYPE.USERTANK.name());
			// Flag COL_USER_TANK and filter 0: the tank requests no callbacks itself but is
			// reported when an object whose filter contains 2 touches it.
			userTank.setContactCallbackFlagAndFilter(COL_USER_TANK, 0); 
			// Joins gun to hull; see addHingeConstraint.
			addHingeConstraint((btRigidBody) userTank.body, (btRigidBody) userTank.getGun().body, game.getUserTankModel());
			disposables.add(userTank);
			// Next come the devil hull and, on the following call, its gun; opponent hulls and
			// guns are built only later, at spawn time.
			startLoadingWithoutMipMap(TankModel.DEVIL.getTankModelFile(), TankModel.DEVIL.getTankTextureFile());
		} else if (devilTankModel == null) {
			devilTankModel = loadModel(TankModel.DEVIL.getTankModelFile(), TankModel.DEVIL.getTankTextureFile());
			startLoadingWithoutMipMap(TankModel.DEVIL.getGunModelFile(), TankModel.DEVIL.getGunTextureFile());
		} else if (devilGunModel == null) {
			devilGunModel = loadModel(TankModel.DEVIL.getGunModelFile(), TankModel.DEVIL.getGunTextureFile());
			// If the level has magnum tanks the chain continues with them; otherwise the
			// ammunition is queued now.
			if (game.getCurrentObjective().getNumOfMagnumTanks() > 0) {
				startLoadingWithoutMipMap(TankModel.MAGNUM.getTankModelFile(), TankModel.MAGNUM.getTankTextureFile());
			} else {
				startLoadingWithMipMap(AmmunitionModel.MISSILE.getModelFile(), AmmunitionModel.MISSILE.getTextureFile());
				startLoadingWithMipMap(AmmunitionModel.SHELL.getModelFile(),   AmmunitionModel.SHELL.getTextureFile());
				startLoadingWithMipMap(AmmunitionModel.BULLET.getModelFile(),  AmmunitionModel.BULLET.getTextureFile());
			}
		} else if (game.getCurrentObjective().getNumOfMagnumTanks() > 0 && magnumTankModel == null) {
			magnumTankModel = loadModel(TankModel.MAGNUM.getTankModelFile(), TankModel.MAGNUM.getTankTextureFile());
			startLoadingWithoutMipMap(TankModel.MAGNUM.getGunModelFile(), TankModel.MAGNUM.getGunTextureFile());
		} else if (game.getCurrentObjective().getNumOfMagnumTanks() > 0 && magnumGunModel == null) {
			magnumGunModel = loadModel(TankModel.MAGNUM.getGunModelFile(), TankModel.MAGNUM.getGunTextureFile());
			if (game.getCurrentObjective().getNumOfTitanTanks() > 0) {
				startLoadingWithoutMipMap(TankModel.TITAN.getTankModelFile(), TankModel.TITAN.getTankTextureFile());
			} else {
				startLoadingWithMipMap(AmmunitionModel.MISSILE.getModelFile(), AmmunitionModel.MISSILE.getTextureFile());
				startLoadingWithMipMap(AmmunitionModel.SHELL.getModelFile(),   AmmunitionModel.SHELL.getTextureFile());
				startLoadingWithMipMap(AmmunitionModel.BULLET.getModelFile(), AmmunitionModel.BULLET.getTextureFile());
			}
		} else if (game.getCurrentObjective().getNumOfTitanTanks() > 0 && titanTankModel == null) {
			titanTankModel = loadModel(TankModel.TITAN.getTankModelFile(), TankModel.TITAN.getTankTextureFile());
			startLoadingWithoutMipMap(TankModel.TITAN.getGunModelFile(), TankModel.TITAN.getGunTextureFile());
		} else if (game.getCurrentObjective().getNumOfTitanTanks() > 0 && titanGunModel == null) {
			titanGunModel = loadModel(TankModel.TITAN.getGunModelFile(), TankModel.TITAN.getGunTextureFile());
			startLoadingWithMipMap(AmmunitionModel.MISSILE.getModelFile(), AmmunitionModel.MISSILE.getTextureFile());
			startLoadingWithMipMap(AmmunitionModel.SHELL.getModelFile(),   AmmunitionModel.SHELL.getTextureFile());
			startLoadingWithMipMap(AmmunitionModel.BULLET.getModelFile(),  AmmunitionModel.BULLET.getTextureFile());
		} else if (!ammunitionLoaded) {
			Model missileModel = loadModel(AmmunitionModel.MISSILE.getModelFile(), AmmunitionModel.MISSILE.getTextureFile());
			Model shellModel   = loadModel(AmmunitionModel.SHELL.getModelFile(),   AmmunitionModel.SHELL.getTextureFile());
			Model bulletModel  = loadModel(AmmunitionModel.BULLET.getModelFile(),  AmmunitionModel.BULLET.getTextureFile());
			btBoxShape missileCollisionShape = getBoxShape(missileModel);
			disposables.add(missileCollisionShape);
			// Missile and shell bodies have mass 5, bullets 0.5.
			world.addConstructor(AmmunitionModel.MISSILE.name(), new BulletConstructor(missileModel, 5f, missileCollisionShape));
			btBoxShape shellCollisionShape = getBoxShape(shellModel);
			disposables.add(shellCollisionShape);
			world.addConstructor(AmmunitionModel.SHELL.name(),   new BulletConstructor(shellModel,   5f, shellCollisionShape));
			btBoxShape bulletCollisionShape = getBoxShape(bulletModel);
			disposables.add(bulletCollisionShape);
			world.addConstructor(AmmunitionModel.BULLET.name(),  new BulletConstructor(bulletModel,  .5f, bulletCollisionShape));
			// The HUD is requested only after every model and constructor is ready.
			listener.createHUD();
			opponentTankLocations = game.getOpponentTankLocations();
			// Devil tanks spawn first, from location index 0; their task schedules the magnum
			// task, and that one the titan task, when their counts are reached.
			spawnDevilTask = new SpawnOpponentTankTimerTask(TankModel.DEVIL, game.getCurrentObjective().getNumOfDevilTanks(), 0);
			// The first devil spawns at once (delay 0), then one per devil spawn interval.
			Timer.schedule(spawnDevilTask, 0, game.getCurrentObjective().getDevilSpawnInterval());
			camera.moveCamera(userTank.transform);
			// No batch is queued here, so loading stays false and loadAssets stops calling back.
			loading = false;
		}
	}
	
	/**
	 * Builds a static, box-shaped entity at the position and rotation its model gives, tags it
	 * with the enum name so the contact listener can recognise it, and registers shape and entity
	 * for disposal.
	 */
	private TargetEntity loadTargetEntity(TargetEntityModel entityModel) {
		Model model = loadModel(entityModel.getModelFile(), entityModel.getTextureFile());
		btCollisionShape collisionShape = getBoxShape(model);
		disposables.add(collisionShape);
		world.addConstructor(entityModel.name(), new BulletConstructor(model, 0f, collisionShape));
		Matrix4 tempMatrix = new Matrix4();
		tempMatrix.translate(entityModel.getLocation());
		// Rotation is applied after the translation, so the entity turns about its own position
		// rather than about the origin.
		tempMatrix.rotate(new Quaternion(Vector3.Y, entityModel.getRotation()));
		// Group COL_ENTITY; the health comes from the model's initial value.
		TargetEntity returnEntity = new TargetEntity(world.add(entityModel.name(), tempMatrix, COL_ENTITY, entityCollidesWith), entityModel.getInitialHealth());
		// Static flag on top of the zero mass set in its constructor.
		returnEntity.body.setCollisionFlags(returnEntity.body.getCollisionFlags() | btCollisionObject.CollisionFlags.CF_STATIC_OBJECT);
		returnEntity.body.userData = entityModel.name();
		// Flag COL_ENTITY with filter 0: reported when touched by objects whose filter contains
		// 128.
		returnEntity.body.setContactCallbackFlag(COL_ENTITY);
		returnEntity.body.setContactCallbackFilter(0);
		disposables.add(returnEntity);
		return returnEntity;
	}
	
	/**
	 * Half extents are half the model's bounding box size: a model measuring 4 by 2 by 6 gives 2,
	 * 1, 3. A Bullet box is centred on its body's origin, so the model's bounds offset, if any, is
	 * not reproduced.
	 */
	private btBoxShape getBoxShape(Model model) {
		BoundingBox bounds = new BoundingBox();
		Vector3 halfExtents = new Vector3(model.calculateBoundingBox(bounds).getDimensions(new Vector3())).scl(0.5f);
		return new btBoxShape(halfExtents);
	}
	
	/**
	 * Queues a model and its texture; minification uses GL's linear-within-level, nearest-level
	 * mipmap filtering and magnification uses linear filtering.
	 */
	private void startLoadingWithMipMap(String modelFile, String textureFile) {
		assets.load(modelFile, Model.class);
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		param.magFilter = Texture.TextureFilter.Linear;
		param.genMipMaps = true;
		assets.load(textureFile, Texture.class, param);
		// Setting loading makes loadAssets poll the queue again until this batch arrives.
		loading = true;
	}
	
	/**
	 * Same queueing with default texture filters and no mipmaps.
	 */
	private void startLoadingWithoutMipMap(String modelFile, String textureFile) {
		assets.load(modelFile, Model.class);
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.genMipMaps = false;
		assets.load(textureFile, Texture.class, param);
		loading = true;
	}
	
	/**
	 * Reads assets that must already be loaded, so the files have to be queued and the queue
	 * finished first. AssetManager hands back the same Model object for the same file, so the
	 * texture set on its first material applies to every instance built from it.
	 */
	private Model loadModel(String modelFile, String textureFile) {
		Model model = assets.get(modelFile, Model.class);
		Texture texture = assets.get(textureFile, Texture.class);
		model.materials.get(0).set(TextureAttribute.createDiffuse(texture));
		return model;
	}
	
	/**
	 * Pivots at the hull's origin and at height getConstraintShift in the gun's frame, both hinge
	 * axes along Y, so the gun swivels about the vertical axis; angularOnly false keeps the two
	 * pivots held together in position as well.
	 */
	private void addHingeConstraint(btRigidBody body1, btRigidBody body2, TankModel tankModel) {
		btHingeConstraint hingeConstraint = new btHingeConstraint(body1, body2, 
																  new Vector3(0, 0, 0), new Vector3(0, tankModel.getConstraintShift(), 0),
																  Vector3.Y, Vector3.Y);
		hingeConstraint.setAngularOnly(false);
		hingeConstraint.setEnabled(true);
		// Size of the hinge drawing when debug mode shows constraints.
		hingeConstraint.setDbgDrawSize(5f);
		world.addConstraint(hingeConstraint);
		disposables.add(hingeConstraint);
	}

	/**
	 * A cannon has only a gun body: no hull is created and no hinge is added. Its userData index
	 * is the list size before the add, so it equals the cannon's position in opponentCannons,
	 * which the cannon hit handlers look up.
	 */
	private void loadGivenCannon(Model cannonModel, int tankIndex, Matrix4 tankLocation, TankModel tankModelToLoad, float initBearing) {
		btBoxShape cannonCollisionShape = getBoxShape(cannonModel);
		disposables.add(cannonCollisionShape);
		world.addConstructor(tankModelToLoad.name()+"Gun"+tankIndex,new BulletConstructor(cannonModel, 1000f, cannonCollisionShape));
		OpponentGun opponentGun = new OpponentGun(world.add(tankModelToLoad.name()+"Gun"+tankIndex, tankLocation, COL_OPPONENT_TANK, opponentTankCollidesWith), tankModelToLoad, effectsRenderer.getNewGunFireEffectInstance(), initBearing);// 238
		OpponentCannon opponentCannon = new OpponentCannon(tankModelToLoad, initBearing);
		opponentCannon.setGun(opponentGun);
		// The # separator lets the listener tell a cannon tag from a CANNONAMMO tag, which also
		// begins with CANNON.
		opponentCannon.getGun().body.userData = BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#" + opponentCannons.size;
		opponentCannon.getGun().body.setContactCallbackFlag(COL_OPPONENT_TANK);
		opponentCannon.getGun().body.setContactCallbackFilter(0);
		disposables.add(opponentCannon);
		opponentCannons.add(opponentCannon);
	}
	
	/**
	 * Called from the spawn timer; takes the preloaded models for the type and creates hull and
	 * gun at the same transform. tankIndex counts within one type and only keeps constructor names
	 * distinct, such as DEVIL0 and DEVILGun0, while the userData index counts all opponent tanks.
	 */
	private void loadGivenTank(int tankIndex, Matrix4 tankLocation, TankModel tankModelToLoad) {		
		Model tankModel = null;
		Model gunModel = null;
		switch (tankModelToLoad) {
		case DEVIL:
			tankModel = devilTankModel;
			gunModel = devilGunModel;
			break;
		case MAGNUM:
			tankModel = magnumTankModel;
			gunModel = magnumGunModel;
			break;
		case TITAN:
			tankModel = titanTankModel;
			gunModel = titanGunModel;
			break;
		default:
			break;
		}
		btBoxShape tankCollisionShape = getBoxShape(tankModel);
		disposables.add(tankCollisionShape);
		// Each spawn registers its own constructor and box shape, even though tanks of one type
		// share the same Model.
		world.addConstructor(tankModelToLoad.name()+tankIndex, new BulletConstructor(tankModel, 1000f, tankCollisionShape));
		btBoxShape gunCollisionShape = getBoxShape(gunModel);
		disposables.add(gunCollisionShape);
		world.addConstructor(tankModelToLoad.name()+"Gun"+tankIndex,new BulletConstructor(gunModel, 1000f, gunCollisionShape));
		OpponentTank opponentTank = new OpponentTank(world.add(tankModelToLoad.name()+tankIndex, tankLocation, COL_OPPONENT_TANK, opponentTankCollidesWith), tankModelToLoad, 0f);// 238
		OpponentGun opponentGun = new OpponentGun(world.add(tankModelToLoad.name()+"Gun"+tankIndex, tankLocation, COL_OPPONENT_TANK, opponentTankCollidesWith), tankModelToLoad, effectsRenderer.getNewGunFireEffectInstance(), 0f);// 238
		opponentTank.setGun(opponentGun);
		// The tag index is the list size before the add, matching this tank's position in
		// opponentTanks.
		opponentTank.setUserData(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name() + "#" + opponentTanks.size);
		opponentTank.setContactCallbackFlagAndFilter(COL_OPPONENT_TANK, 0); 
		// Same hinge as the user tank, with the pivot height of this tank type.
		addHingeConstraint((btRigidBody) opponentTank.body, (btRigidBody) opponentTank.getGun().body, tankModelToLoad);
		disposables.add(opponentTank);
		opponentTanks.add(opponentTank);
	}

	/**
	 * Timer task that spawns one tank of a single type per run. When its count is reached it
	 * schedules the next type's task, passing on the location index, and cancels itself; devil
	 * leads to magnum and magnum to titan, and a zero count schedules nothing. With 3 devils and 2
	 * magnums, the devil runs use locations 0 to 2, the fourth run schedules magnum starting at 3,
	 * and magnums use 3 and 4.
	 */
	private class SpawnOpponentTankTimerTask extends Timer.Task {

		/**
		 * Tanks of this type spawned so far; also the per-type index passed to loadGivenTank.
		 */
		private int tanksSpawned = 0;
		/**
		 * Position in opponentTankLocations, continued from the previous type's task.
		 */
		private int tankLocationIndex = 0;
		private TankModel tankModelToLoad;
		/**
		 * This type's count, distinct from the renderer's total across all types.
		 */
		private int totalNumOfTanks;
		
		public SpawnOpponentTankTimerTask(TankModel tankModelToLoad, int totalNumOfTanks, int tankLocationIndex) {
			tanksSpawned = 0;
			this.tankModelToLoad = tankModelToLoad;
			this.totalNumOfTanks = totalNumOfTanks;
			this.tankLocationIndex = tankLocationIndex;
		}

		@Override
		public void run() {
			spawnTank();
		}
		
		private void spawnTank() {
			// The run that finds the count reached spawns nothing; it only chains and cancels.
			if (tanksSpawned == totalNumOfTanks) {
				if (tankModelToLoad == TankModel.DEVIL) {
					int totalNumOfMagnumTanks = game.getCurrentObjective().getNumOfMagnumTanks();
					if (totalNumOfMagnumTanks > 0) {
						spawnMagnumTask = new SpawnOpponentTankTimerTask(TankModel.MAGNUM, totalNumOfMagnumTanks, tankLocationIndex);
						// The next type waits one of its own spawn intervals before its first
						// tank.
						Timer.schedule(spawnMagnumTask, game.getCurrentObjective().getMagnumSpawnInterval(), game.getCurrentObjective().getMagnumSpawnInterval());
					}
				} else if (tankModelToLoad == TankModel.MAGNUM) {
					int totalNumOfTitanTanks = game.getCurrentObjective().getNumOfTitanTanks();
					if (totalNumOfTitanTanks > 0) {
						spawnTitanTask = new SpawnOpponentTankTimerTask(TankModel.TITAN, totalNumOfTitanTanks, tankLocationIndex);
						Timer.schedule(spawnTitanTask, game.getCurrentObjective().getTitanSpawnInterval(), game.getCurrentObjective().getTitanSpawnInterval());
					}
				}
				// Stops this task from repeating; the next type's task now runs on its own
				// schedule.
				cancel();
			} else {
				Matrix4 opponentTankTransform = opponentTankLocations.get(tankLocationIndex);
				// If the user tank is within 25 units of the spawn point on both x and z, the
				// spawn point moves 25 units along its own -z axis. User at (10, 0, 5) and spawn
				// at (20, 0, 0) differ by 10 and 5, so the tank is shifted. The Matrix4 taken from
				// the list is itself changed.
				if (Math.abs(userTank.getX()-opponentTankTransform.val[Matrix4.M03]) < 25 && Math.abs(userTank.getZ()-opponentTankTransform.val[Matrix4.M23]) < 25) {
					opponentTankTransform.translate(new Vector3(0, 0, -25));
				}
				loadGivenTank(tanksSpawned, opponentTankTransform, tankModelToLoad);
				// The opponentTanks index equals tankLocationIndex because each spawn appends one
				// tank and advances this index by one, across all three tasks.
				opponentTanks.get(tankLocationIndex).setSpawned(true);
				tankLocationIndex++;
				tanksSpawned++;
			}
		}
	}
	
	/**
	 * Same box sizing as getBoxShape, but this method registers the shape for disposal itself.
	 */
	private btCollisionShape getUserTankCollisionShape(Model tankModelForUser) {
		BoundingBox bounds = new BoundingBox();
		Vector3 tankHalfExtentsTemp = new Vector3(tankModelForUser.calculateBoundingBox(bounds).getDimensions(new Vector3())).scl(0.5f);
		btCollisionShape tankCollisionShape = new btBoxShape(tankHalfExtentsTemp);
		disposables.add(tankCollisionShape);
		return tankCollisionShape;
	}
	
	/**
	 * Builds a triangle-mesh collision shell from the skydome's meshes, reshaped to the size used
	 * for collision.
	 */
	private btBvhTriangleMeshShape createSkydomeCollisionShape(Model skydomeModel) {
		// idt().scale().rotate() applies the rotation first: each vertex is turned -90 degrees
		// about X and then scaled by 2.1, 1.3, 2.1; the zero translation leaves it unchanged.
		Matrix4 transform = new Matrix4().idt().scale(2.1f, 1.3f, 2.1f).rotate(Vector3.X, -90);
		transform.translate(new Vector3(0, 0, 0));
		Array<MeshPart> tempMeshParts = new Array<MeshPart>();
		for (MeshPart p : skydomeModel.meshParts) {
			// Each mesh is copied before the transform, so the rendered skydome keeps its original
			// vertices and only the copies are reshaped.
			MeshPart m = new MeshPart(p);
			m.mesh = p.mesh.copy(true);
			m.mesh.transform(transform);
			tempMeshParts.add(m);
		}
		return new btBvhTriangleMeshShape(tempMeshParts);
	}
	
	/**
	 * For OBJECTIVE2 the box is wrapped in a compound shape with its child moved 12 units down, so
	 * the collision box lies 12 units lower than the model's bounds. The child is registered here,
	 * and the caller registers whichever shape is returned.
	 */
	private btCollisionShape createTerrainCollisionShape(Model terrainModel) {
		btCollisionShape collisionShape = getBoxShape(terrainModel);
		if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2) {
			Matrix4 temp = new Matrix4().idt();
			temp.setTranslation(new Vector3(0, -12, 0));
			btCompoundShape shape = new btCompoundShape();
			shape.addChildShape(temp, collisionShape);
			disposables.add(collisionShape);
			return shape;
		}
		return collisionShape;
	}
	
	/**
	 * Timers are cancelled first so no spawn task builds bodies during teardown. The world is
	 * disposed before the shapes, bodies and constraints in disposables, and the AssetManager,
	 * which owns the models and textures, after them. world and modelBatch are used without null
	 * checks, so the skydome branch of loading must have run.
	 */
	public void dispose() {
		if (spawnDevilTask != null)
			spawnDevilTask.cancel();
		if (spawnMagnumTask != null)
			spawnMagnumTask.cancel();
		if (spawnTitanTask != null)
			spawnTitanTask.cancel();
		if (contactListener != null)
		    contactListener.dispose();
		contactListener = null;
		if (explosionEffect != null) {
			explosionEffect.dispose();
			explosionEffect = null;
		}
		if (bigExplosionEffect != null) {
			bigExplosionEffect.dispose();
			bigExplosionEffect = null;
		}
		world.dispose();
		world = null;
		// Frees everything collected during loading and spawning, then empties the list.
		for (Disposable disposable : disposables) {
			disposable.dispose();
		}
		disposables.clear();
		assets.dispose();
		assets = null;
		modelBatch.dispose();
		modelBatch = null;
	}

	public MyPerspectiveCamera getCamera() {
		return camera;
	}

	/**
	 * Cycles three states: debug off with meshes shown, then debug lines plus meshes, then debug
	 * lines alone, then back to off with meshes shown.
	 */
	public void toggleDebugMode() {
		if (world.getDebugMode() == btIDebugDraw.DebugDrawModes.DBG_NoDebug) {
			// Wireframe, contact points, continuous collision, constraints with limits, and
			// normals.
			int mode = btIDebugDraw.DebugDrawModes.DBG_DrawWireframe | btIDebugDraw.DebugDrawModes.DBG_DrawContactPoints | btIDebugDraw.DebugDrawModes.DBG_EnableCCD
					 | btIDebugDraw.DebugDrawModes.DBG_DrawConstraints | btIDebugDraw.DebugDrawModes.DBG_DrawConstraintLimits | btIDebugDraw.DebugDrawModes.DBG_DrawNormals;
			world.setDebugMode(mode, camera.combined);
			world.renderMeshes = true;
		} else if (world.renderMeshes) {
			world.renderMeshes = false;
		} else {
			world.renderMeshes = true;
			world.setDebugMode(btIDebugDraw.DebugDrawModes.DBG_NoDebug, camera.combined);
		}
	}

	/**
	 * Implemented by the owner of this renderer; createHUD is called from the last loading branch.
	 */
	public interface GameRendererCallbackListener {
		public void createHUD();
	}

	public UserTank getUserTank() {
		return userTank;
	}
	
	/**
	 * True only when every planned tank has spawned and each one is dead with its explosion
	 * complete. With 3 devils and 2 magnums the total is 5, so four dead tanks return false while
	 * the fifth has not spawned yet. Cannons are not checked.
	 */
	public boolean areAllOpponentDead() {
		if (opponentTanks != null && opponentTanks.size == totalNumOfTanks) {
			for (Tank t : opponentTanks) {
				if (!(t.isDead() && t.isExplosionComplete()))
					return false;
			}
		} else 
			return false;
		return true;
	}
	
	/**
	 * Returns true both on loss (the user tank dead with its explosion complete) and on win.
	 * Objectives 2 to 5 are won when the target entity is dead with its explosion complete, any
	 * other objective when all opponent tanks are.
	 */
	public boolean isGameOver() {
		boolean returnVal = true;
		if (userTank.isDead() && userTank.isExplosionComplete()) {
		} else {
			if (game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2 ||
				game.getCurrentObjective() == ObjectiveModel.OBJECTIVE3 ||
				game.getCurrentObjective() == ObjectiveModel.OBJECTIVE4 ||
				game.getCurrentObjective() == ObjectiveModel.OBJECTIVE5) {
				// targetEntity is built for objectives 2 to 5, so it is not null in this branch
				// once loading is done.
				if (targetEntity.isDead() && targetEntity.isExplosionComplete()) {
				} else {
					returnVal = false;
				}
			} else {
				returnVal = areAllOpponentDead();
			}
		}
		return returnVal;
    }
	
	/**
	 * User projectile versus opponent projectile: the user's projectile explodes and is removed
	 * only while the user tank is alive; the opponent's projectile is removed either way through
	 * the kill helper.
	 */
	private void userMissileHitOpponentMissile(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killOpponentTankMissile(opponentAmmo);
	}
	
	/**
	 * Same as the tank version, but the opponent projectile is looked up in opponentCannons.
	 */
	private void userMissileHitCannonMissile(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killCannonMissile(opponentAmmo);
	}

	/**
	 * Shell tags carry an index into the user gun's shell list, read by Utils.getAmmoIndex;
	 * missile handlers need no index because the gun has a single missile.
	 */
	private void userShellHitOpponentMissile(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killOpponentTankMissile(opponentAmmo);
	}
	
	private void userShellHitCannonMissile(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killCannonMissile(opponentAmmo);
	}

	/**
	 * Bullet tags likewise give the index into the user gun's bullet list.
	 */
	private void userBulletHitOpponentMissile(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killOpponentTankMissile(opponentAmmo);
	}
	
	private void userBulletHitCannonMissile(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killCannonMissile(opponentAmmo);
	}

	private void userMissileHitOpponentShell(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killOpponentTankShell(opponentAmmo);
	}
	
	private void userMissileHitCannonShell(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killCannonShell(opponentAmmo);
	}

	private void userShellHitOpponentShell(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killOpponentTankShell(opponentAmmo);
	}
	
	private void userShellHitCannonShell(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killCannonShell(opponentAmmo);
	}

	private void userBulletHitOpponentShell(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killOpponentTankShell(opponentAmmo);
	}
	
	private void userBulletHitCannonShell(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killCannonShell(opponentAmmo);
	}

	private void userMissileHitOpponentBullet(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killOpponentTankBullet(opponentAmmo);
	}
	
	private void userMissileHitCannonBullet(String opponentAmmo) {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
		killCannonBullet(opponentAmmo);
	}

	/**
	 * Damage and score count only when the user tank is within the objective's minimum strike
	 * distance of the target entity; the missile explodes and is removed at any distance.
	 */
	private void userMissileHitEntity() {
		if (!userTank.isDead()) {
			Vector3 userTankPosition = new Vector3();
	        userTankPosition = userTank.transform.getTranslation(userTankPosition);
	        // With a strike distance of 50, a shot fired from 60 units away explodes at the target
	        // but does no damage and earns no score.
	        if (userTankPosition.dst(entityPosition) <= game.getCurrentObjective().getMinEntityStrikeDistance()) {
		        entityGotHit(userTank.getGun().getMissileFatality(), GunAction.FIRE_MISSILE_ACTION.getScoreEarned());
	        }
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
	}
	
	/**
	 * Barriers and centres absorb the missile: it explodes and is removed, but there is no damage
	 * or score.
	 */
	private void userMissileHitPassiveEntity() {
		if (!userTank.isDead()) {
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
	}

	private void userShellHitOpponentBullet(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killOpponentTankBullet(opponentAmmo);
	}
	
	private void userShellHitCannonBullet(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
		killCannonBullet(opponentAmmo);
	}

	private void userBulletHitOpponentBullet(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killOpponentTankBullet(opponentAmmo);
	}

	private void userBulletHitCannonBullet(String userAmmo, String opponentAmmo) {
		if (!userTank.isDead()) {
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
		killCannonBullet(opponentAmmo);
	}
	
	/**
	 * The owning tank's index comes from the tag; nothing is removed once that tank is dead.
	 */
	private void killOpponentTankMissile(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentTanks.get(index).isDead()) {
			opponentTanks.get(index).killMissile();
		}
	}

	private void killCannonMissile(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentCannons.get(index).isDead()) {
			opponentCannons.get(index).killMissile();
		}
	}

	/**
	 * Bullet and shell tags give both the owner index and the projectile index.
	 */
	private void killOpponentTankBullet(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentTanks.get(index).isDead()) {
			opponentTanks.get(index).killBullet(Utils.getAmmoIndex(opponentAmmo));
		}
	}

	private void killCannonBullet(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentCannons.get(index).isDead()) {
			opponentCannons.get(index).killBullet(Utils.getAmmoIndex(opponentAmmo));
		}
	}

	private void killOpponentTankShell(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentTanks.get(index).isDead()) {
			opponentTanks.get(index).killShell(Utils.getAmmoIndex(opponentAmmo));
		}
	}
	
	private void killCannonShell(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		if (!opponentCannons.get(index).isDead()) {
			opponentCannons.get(index).killShell(Utils.getAmmoIndex(opponentAmmo));
		}
	}
	
	/**
	 * Damage and score are applied before the missile's strike effect is placed and the missile
	 * removed.
	 */
	private void userMissileHitOpponentTank(String opponentTank) {
		if (!userTank.isDead()) {
			opponentTankGotHit(Utils.getTankIndex(opponentTank), userTank.getGun().getMissileFatality(), GunAction.FIRE_MISSILE_ACTION.getScoreEarned());
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
	}
	
	private void userMissileHitCannon(String cannon) {
		if (!userTank.isDead()) {
			cannonGotHit(Utils.getTankIndex(cannon), userTank.getGun().getMissileFatality(), GunAction.FIRE_MISSILE_ACTION.getScoreEarned());
			addNewStrikeExplosionEffect(userTank.getGun().getMissile().transform);
			userTank.killMissile();
		}
	}

	private void userShellHitOpponentTank(String userAmmo, String opponentTank) {
		if (!userTank.isDead()) {
			opponentTankGotHit(Utils.getTankIndex(opponentTank), userTank.getGun().getShellFatality(), GunAction.FIRE_SHELL_ACTION.getScoreEarned());
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
	}
	
	private void userShellHitCannon(String userAmmo, String cannon) {
		if (!userTank.isDead()) {
			cannonGotHit(Utils.getTankIndex(cannon), userTank.getGun().getShellFatality(), GunAction.FIRE_SHELL_ACTION.getScoreEarned());
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
		}
	}
	
	/**
	 * Same distance rule as for missiles, with the shell's fatality and score.
	 */
	private void userShellHitEntity(String userAmmo) {
		if (!userTank.isDead()) {
        	Vector3 userTankPosition = new Vector3();
            userTankPosition = userTank.transform.getTranslation(userTankPosition);
        	if (userTankPosition.dst(entityPosition) <= game.getCurrentObjective().getMinEntityStrikeDistance()) {
        		entityGotHit(userTank.getGun().getShellFatality(), GunAction.FIRE_SHELL_ACTION.getScoreEarned());
        	}
        	int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
        }
	}

	private void userShellHitPassiveEntity(String userAmmo) {
		if (!userTank.isDead()) {
        	int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getShells().get(index).transform);
			userTank.killShell(index);
        }
	}

	private void userBulletHitOpponentTank(String userAmmo, String opponentTank) {
		if (!userTank.isDead()) {
			opponentTankGotHit(Utils.getTankIndex(opponentTank), userTank.getGun().getBulletFatality(), GunAction.FIRE_BULLET_ACTION.getScoreEarned());
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
	}
	
	private void userBulletHitCannon(String userAmmo, String cannon) {
		if (!userTank.isDead()) {
			cannonGotHit(Utils.getTankIndex(cannon), userTank.getGun().getBulletFatality(), GunAction.FIRE_BULLET_ACTION.getScoreEarned());
			int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
		}
	}
	
	private void userBulletHitEntity(String userAmmo) {
		if (!userTank.isDead()) {
        	Vector3 userTankPosition = new Vector3();
            userTankPosition = userTank.transform.getTranslation(userTankPosition);
        	if (userTankPosition.dst(entityPosition) <= game.getCurrentObjective().getMinEntityStrikeDistance()) {
        		entityGotHit(userTank.getGun().getBulletFatality(), GunAction.FIRE_BULLET_ACTION.getScoreEarned());
        	}
        	int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
        }
	}

	private void userBulletHitPassiveEntity(String userAmmo) {
		if (!userTank.isDead()) {
        	int index = Utils.getAmmoIndex(userAmmo);
			addNewStrikeExplosionEffect(userTank.getGun().getBullets().get(index).transform);
			userTank.killBullet(index);
        }
	}
	
	/**
	 * Score is added on every hit, even on a cannon already dead; only the health change is
	 * skipped.
	 */
	private void cannonGotHit(int index, float fatality, long scoreEarned) {
		if (!opponentCannons.get(index).isDead()) {
			opponentCannons.get(index).decrementHealth(fatality);
		}
		userTank.incrementScore(scoreEarned);
	}

	/**
	 * Same rule for opponent tanks: dead tanks take no more damage, but the user still scores.
	 */
	private void opponentTankGotHit(int index, float fatality, long scoreEarned) {
		if (!opponentTanks.get(index).isDead()) {
			opponentTanks.get(index).decrementHealth(fatality);
		}
		userTank.incrementScore(scoreEarned);
	}

	/**
	 * Same rule for the target entity.
	 */
	private void entityGotHit(float fatality, long scoreEarned) {
		if (!targetEntity.isDead()) {
			targetEntity.decrementHealth(fatality);
		}
		userTank.incrementScore(scoreEarned);
	}
	
	/**
	 * A user tank already dead takes no more damage.
	 */
	private void userTankGotHit(float fatality) {
		if (!userTank.isDead()) {
			userTank.decrementHealth(fatality);
		}
	}

	/**
	 * Opponent projectile striking the user: vibration and sound, damage equal to the firing gun's
	 * missile fatality, then the strike effect and removal. All of it is skipped when the shooter
	 * is already dead.
	 */
	private void opponentMissileHitUserTank(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_MISSILE_HIT);
			userTankGotHit(tank.getGun().getMissileFatality());
			addNewStrikeExplosionEffect(tank.getGun().getMissile().transform);
			tank.killMissile();
		}
	}
	
	/**
	 * Same sequence with the shooter taken from opponentCannons.
	 */
	private void cannonMissileHitUserTank(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_MISSILE_HIT);
			userTankGotHit(cannon.getGun().getMissileFatality());
			addNewStrikeExplosionEffect(cannon.getGun().getMissile().transform);
			cannon.killMissile();
		}
	}
	
	/**
	 * Opponent projectiles striking an entity are removed with no effect and no damage to the
	 * entity.
	 */
	private void opponentMissileHitEntity(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			tank.killMissile();
		}
	}
	
	private void cannonMissileHitEntity(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			cannon.killMissile();
		}
	}

	private void opponentShellHitUserTank(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_SHELL_HIT);
			userTankGotHit(tank.getGun().getShellFatality());
			// index is reused here, now holding the projectile's position in the shooter's shell
			// list.
			index = Utils.getAmmoIndex(opponentAmmo);
			addNewStrikeExplosionEffect(tank.getGun().getShells().get(index).transform);
			tank.killShell(index);
		}
	}
	
	private void cannonShellHitUserTank(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_SHELL_HIT);
			userTankGotHit(cannon.getGun().getShellFatality());
			index = Utils.getAmmoIndex(cannonAmmo);
			addNewStrikeExplosionEffect(cannon.getGun().getShells().get(index).transform);
			cannon.killShell(index);
		}
	}
	
	private void opponentShellHitEntity(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			tank.killShell(Utils.getAmmoIndex(opponentAmmo));
		}
	}
	
	private void cannonShellHitEntity(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			cannon.killShell(Utils.getAmmoIndex(cannonAmmo));
		}
	}

	private void opponentBulletHitUserTank(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_BULLET_HIT);
			userTankGotHit(tank.getGun().getBulletFatality());
			index = Utils.getAmmoIndex(opponentAmmo);
			addNewStrikeExplosionEffect(tank.getGun().getBullets().get(index).transform);
			tank.killBullet(index);
		}
	}
	
	private void cannonBulletHitUserTank(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			game.getVibrateManager().vibrate();
			game.getSoundManager().play(SoundManager.BattleTankSound.SELF_BULLET_HIT);
			userTankGotHit(cannon.getGun().getBulletFatality());
			index = Utils.getAmmoIndex(cannonAmmo);
			addNewStrikeExplosionEffect(cannon.getGun().getBullets().get(index).transform);
			cannon.killBullet(index);
		}
	}
	
	private void opponentBulletHitEntity(String opponentAmmo) {
		int index = Utils.getAmmoTankIndex(opponentAmmo);
		OpponentTank tank = opponentTanks.get(index);
		if (!tank.isDead()) {
			tank.killBullet(Utils.getAmmoIndex(opponentAmmo));
		}
	}
	
	private void cannonBulletHitEntity(String cannonAmmo) {
		int index = Utils.getAmmoTankIndex(cannonAmmo);
		OpponentCannon cannon = opponentCannons.get(index);
		if (!cannon.isDead()) {
			cannon.killBullet(Utils.getAmmoIndex(cannonAmmo));
		}
	}
	
	/**
	 * The effect is kept in strikeExplosionEffects, for the completion check, and registered with
	 * the effects renderer, for drawing; renderEffects undoes both once it finishes.
	 */
	private void addNewStrikeExplosionEffect(Matrix4 location) {
		MyParticleEffect strikeExplosionEffect = effectsRenderer.getNewStrikeExplosionEffectInstance();
		strikeExplosionEffect.setTransform(location);
		strikeExplosionEffect.startEffect();
		strikeExplosionEffects.add(strikeExplosionEffect);
		effectsRenderer.addNewEffect(strikeExplosionEffect.getParticleEffect());
	}
	
	/**
	 * Receives each new contact point between objects whose callback flags and filters match. Both
	 * objects are identified by the string tags in userData, and the pair is routed by which side
	 * holds the user's projectile, the user tank or a target entity. Once handled, the tag of the
	 * projectile involved is set to null, so further contact points for that projectile, in this
	 * step or later ones, fail the null check.
	 */
	private class AmmuntionContactListener extends ContactListener {
	    @Override
	    public boolean onContactAdded(btCollisionObject colObj0, int partId0, int index0, btCollisionObject colObj1, int partId1, int index1) {
	        String obj0 = colObj0 == null ? null : (String) colObj0.userData;
	        String obj1 = colObj1 == null ? null : (String) colObj1.userData;
	        // Untagged objects, including projectiles already handled, cause no action.
	        if (obj0 != null && obj1 != null) {
	            // Branch order sets precedence: user projectiles as object 0, then as object 1,
	            // then the user tank on either side, then entities on either side.
	            if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERMISSILE.name())) {
	            	if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userMissileHitOpponentTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userMissileHitOpponentMissile(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userMissileHitOpponentShell(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userMissileHitOpponentBullet(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
						userMissileHitEntity();
					} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            		   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
						userMissileHitPassiveEntity();
					} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userMissileHitCannon(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userMissileHitCannonMissile(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userMissileHitCannonShell(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userMissileHitCannonBullet(obj1);
	            	}
	            	// The user projectile's tag is cleared even when no inner branch matched, for
	            	// example on touching WATER, whose tag none of the prefixes cover.
	            	colObj0.userData = null;
	            } else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERSHELL.name())) {
	            	if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userShellHitOpponentTank(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userShellHitOpponentMissile(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userShellHitOpponentShell(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userShellHitOpponentBullet(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            		userShellHitEntity(obj0);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            		   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
	            		userShellHitPassiveEntity(obj0);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userShellHitCannon(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userShellHitCannonMissile(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userShellHitCannonShell(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userShellHitCannonBullet(obj0, obj1);
	            	}
	            	colObj0.userData = null;
	            } else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERBULLET.name())) {
	            	if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userBulletHitOpponentTank(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userBulletHitOpponentMissile(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userBulletHitOpponentShell(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userBulletHitOpponentBullet(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            		userBulletHitEntity(obj0);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            		   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
	            		userBulletHitPassiveEntity(obj0);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userBulletHitCannon(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userBulletHitCannonMissile(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userBulletHitCannonShell(obj0, obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userBulletHitCannonBullet(obj0, obj1);
	            	}
	            	colObj0.userData = null;
	            } else  if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERMISSILE.name())) {
	            	if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userMissileHitOpponentTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userMissileHitOpponentMissile(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userMissileHitOpponentShell(obj0);
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userMissileHitOpponentBullet(obj0);
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
            			   		obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
            			   		obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
            			   		obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            		userMissileHitEntity();
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
            		   			obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
	            		userMissileHitPassiveEntity();
	    	    	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userMissileHitCannon(obj0);
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userMissileHitCannonMissile(obj0);
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userMissileHitCannonShell(obj0);
	            	} else if ( obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userMissileHitCannonBullet(obj0);
	            	}
	            	colObj1.userData = null;
	            } else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERSHELL.name())) {
	            	if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userShellHitOpponentTank(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userShellHitOpponentMissile(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userShellHitOpponentShell(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userShellHitOpponentBullet(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            		userShellHitEntity(obj1);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            		   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
	            		userShellHitPassiveEntity(obj1);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userShellHitCannon(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userShellHitCannonMissile(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userShellHitCannonShell(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userShellHitCannonBullet(obj1, obj0);
	            	}
	            	colObj1.userData = null;
	            } else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERBULLET.name())) {
	            	if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTTANK.name())) {
	            		userBulletHitOpponentTank(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userBulletHitOpponentMissile(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userBulletHitOpponentShell(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userBulletHitOpponentBullet(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            		userBulletHitEntity(obj1);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            		   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name())) {
	            		userBulletHitPassiveEntity(obj1);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNON.name() + "#")) {
	            		userBulletHitCannon(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		userBulletHitCannonMissile(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		userBulletHitCannonShell(obj1, obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		userBulletHitCannonBullet(obj1, obj0);
	            	}
	            	colObj1.userData = null;
	            } else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERTANK.name())) {
	            	if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		opponentMissileHitUserTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		opponentShellHitUserTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		opponentBulletHitUserTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		cannonMissileHitUserTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		cannonShellHitUserTank(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		cannonBulletHitUserTank(obj1);
	            	}
	            	colObj1.userData = null;
	            } else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.USERTANK.name())) {
	            	if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		opponentMissileHitUserTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		opponentShellHitUserTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		opponentBulletHitUserTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		cannonMissileHitUserTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		cannonShellHitUserTank(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		cannonBulletHitUserTank(obj0);
	            	}
	            	colObj0.userData = null;
	            } else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
				           obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
				           obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
				           obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
		            	   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name()) ||
		            	   obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            	if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		opponentMissileHitEntity(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		opponentShellHitEntity(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		opponentBulletHitEntity(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		cannonMissileHitEntity(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		cannonShellHitEntity(obj1);
	            	} else if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		cannonBulletHitEntity(obj1);
	            	}
	            	colObj1.userData = null;
	            } else  if (obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.TOWER.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BRIDGE.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.FUELTANK.name()) ||
	            			   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.BARRIER.name()) ||
			            	   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CENTER.name()) ||
			            	   obj1.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.HEADQUARTERS.name())) {
	            	if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		opponentMissileHitEntity(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		opponentShellHitEntity(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		opponentBulletHitEntity(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name())) {
	            		cannonMissileHitEntity(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name())) {
	            		cannonShellHitEntity(obj0);
	            	} else if (obj0.startsWith(BulletEntity.COLLISION_ENTITY_TYPE.CANNONAMMO.name()+BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name())) {
	            		cannonBulletHitEntity(obj0);
	            	}
	            	colObj0.userData = null;
	            }
	        }
	        return true;
	    }
	}
}
