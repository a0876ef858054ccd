/*
 * Enemy gun that turns an OFFENSE_ACTION into firing a randomly chosen ammunition type and labels
 * every projectile it creates for collision handling. Each label has the form prefix + type + "#"
 * + index + "#" + tankIndex, where the index is the projectile's position in its list. The remove
 * methods rewrite these labels when a projectile leaves, so indexes keep matching list positions.
 * All projectiles get the opponent-ammunition collision group and mask, so contacts are filtered
 * by those values.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.physics.bullet.collision.btCollisionObject.CollisionFlags;
import com.lorvino.battletank.GameRenderer;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Utils;

public class OpponentGun extends Gun {

	public OpponentGun(BulletEntity gunBulletEntity, TankModel tankModel, 
			MyParticleEffect gunFireEffect, float initBearing) {
		super(gunBulletEntity, tankModel, gunFireEffect, initBearing);
	}
	
	@Override
	public void update(final float delta, final BulletWorld world, final int tankIndex, TankAction tankAction, final String userDataPrefix) {
		/*Pick a random ammunition type to fire, limited by how many of each may be alive at once*/
		if(currentAction == GunAction.OFFENSE_ACTION) {
			int randomAmmo = Utils.randInt(1, 3);
			if(randomAmmo == 1) {
				// Only one missile may exist at a time.
				if(getMissile() == null) {
					currentAction = GunAction.FIRE_MISSILE_ACTION;
				}
			} else if(randomAmmo == 2) {
				if(getShells().size() < getMaxShellsAlive()) {
					currentAction = GunAction.FIRE_SHELL_ACTION;
				}
			} else {
				if(getBullets().size() < getMaxBulletsAlive()) {
					currentAction = GunAction.FIRE_BULLET_ACTION;
				}
			}
		}
		
		// The base class carries out whatever fire action was set above.
		super.update(delta, world, tankIndex, tankAction, userDataPrefix);
	}
	
	@Override
	public void spawnMissileInstance(final BulletWorld world, final int tankIndex, final String userDataPrefix) {
		Ammunition missile = new Ammunition(world.add(AmmunitionModel.MISSILE.name(), getGunTipMatrix(), 
				GameRenderer.COL_OPPONENT_AMMUNITION, GameRenderer.opponentAmmunitionCollidesWith), getMissileFatality(), AmmunitionModel.MISSILE);
		
		// Adding the custom material callback flag, together with the contact callback flag and
		// filter, makes Bullet report this body's contacts to the contact listener.
		missile.body.setCollisionFlags(missile.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
		// The missile index is always 0 because there is at most one missile.
		missile.body.userData = userDataPrefix + BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTMISSILE.name() + "#" + 0 
				+ "#" + tankIndex;
		missile.body.setContactCallbackFlag(GameRenderer.COL_OPPONENT_AMMUNITION);
		missile.body.setContactCallbackFilter(GameRenderer.opponentAmmunitionCollidesWith);
		initMissileSpeed();
		addMissile(missile);
	}
	
	@Override
	public void spawnShellInstance(final BulletWorld world, final int tankIndex, final String userDataPrefix) {
		Ammunition shell = new Ammunition(world.add(AmmunitionModel.SHELL.name(), getGunTipMatrix(), 
				GameRenderer.COL_OPPONENT_AMMUNITION, GameRenderer.opponentAmmunitionCollidesWith), getShellFatality(), AmmunitionModel.SHELL);
		
		shell.body.setCollisionFlags(shell.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
		// The index is the list size before addShell, so with two shells alive the new one is
		// labelled with index 2.
		shell.body.userData = userDataPrefix + BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name() + "#" + 
				getShells().size() + "#" + tankIndex;
		shell.body.setContactCallbackFlag(GameRenderer.COL_OPPONENT_AMMUNITION);
		shell.body.setContactCallbackFilter(GameRenderer.opponentAmmunitionCollidesWith);
		initShellSpeed();
		addShell(shell);
	}
	
	@Override
	public void spawnBulletInstance(final BulletWorld world, final int tankIndex, final String userDataPrefix) {
		Ammunition bullet = new Ammunition(world.add(AmmunitionModel.BULLET.name(), getGunTipMatrix(), 
				GameRenderer.COL_OPPONENT_AMMUNITION, GameRenderer.opponentAmmunitionCollidesWith), getBulletFatality(), AmmunitionModel.BULLET);
		
		bullet.body.setCollisionFlags(bullet.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
		// Labelled the same way as shells, with the bullet count before adding as its index.
		bullet.body.userData = userDataPrefix + BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name() + "#" + 
				getBullets().size() + "#" + tankIndex;
		bullet.body.setContactCallbackFlag(GameRenderer.COL_OPPONENT_AMMUNITION);
		bullet.body.setContactCallbackFilter(GameRenderer.opponentAmmunitionCollidesWith);
		initBulletSpeed();
		addBullet(bullet);
	}
	
	@Override
	public void removeBullet(final Ammunition bullet, final BulletWorld world, final int bulletIndex, final int tankIndex, final String userDataPrefix) {
		// Relabels every bullet from bulletIndex to the end so each label's index equals its
		// current list position, then removes the bullet's body from the world by its user value.
		int totalBullets = getBullets().size();
		for(int i=bulletIndex; i<totalBullets; i++) {
			getBullets().get(i).body.userData = userDataPrefix + BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTBULLET.name() + "#"
					+ i + "#" + tankIndex;
		} 
		
		world.remove(bullet.body.getUserValue());
	}
	
	@Override
	public void removeShell(final Ammunition shell, final BulletWorld world, final int shellIndex, final int tankIndex, final String userDataPrefix) {
		// Same relabelling as removeBullet, applied to shells.
		int totalShells = getShells().size();
		for(int i=shellIndex; i<totalShells; i++) {
			getShells().get(i).body.userData = userDataPrefix + BulletEntity.COLLISION_ENTITY_TYPE.OPPONENTSHELL.name() + "#"
					+ i + "#" + tankIndex;
		} 
		
		world.remove(shell.body.getUserValue());
	}
}
