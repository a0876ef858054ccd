/*
 * Gun for the player's tank that creates missiles, shells and bullets at the gun tip and tags
 * their physics bodies for collision handling. Each spawn method adds a body under the ammunition
 * model's name with the user ammunition group and mask, and enables custom contact callbacks. It
 * then writes a userData tag of namespace, entity type, index and tank index joined by '#', sets
 * the speed and hands the round to the base Gun. The remove methods retag rounds from the given
 * index onward with their list position, then remove the body from the world.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject.CollisionFlags;
import com.lorvino.battletank.GameRenderer;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;

public class UserGun extends Gun
{
	public UserGun(BulletEntity gunBulletEntity, TankModel tankModel, MyParticleEffect gunFireEffect, float initBearing) {
		super(gunBulletEntity, tankModel, gunFireEffect, initBearing);
	}
	
	@Override
	public void update(float delta, BulletWorld world, int tankIndex, TankAction currentAction, String namespace) 
	{
		super.update(delta, world, tankIndex, currentAction, namespace);
	}
	
	@Override
	public void spawnMissileInstance(BulletWorld world, int tankIndex, String namespace) 
	{
		Matrix4 transform = getGunTipMatrix();
		// Only missiles also count toward the missiles used, through incrementMissilesUtilized
		// after addMissile.
		Ammunition ammunition = new Ammunition(world.add(AmmunitionModel.MISSILE.name(), transform, GameRenderer.COL_USER_AMMUNITION, GameRenderer.userAmmunitionCollidesWith), getMissileFatality(), AmmunitionModel.MISSILE);

		// OR-ing keeps the body's existing flags and adds CF_CUSTOM_MATERIAL_CALLBACK, which
		// Bullet needs before it reports custom contact callbacks for this body.
		ammunition.body.setCollisionFlags(ammunition.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
        // Missiles always carry index 0 in their tag, while shells and bullets take the current
        // list size.
        ammunition.body.userData = namespace + BulletEntity.COLLISION_ENTITY_TYPE.USERMISSILE.name() + "#" + 0 + "#" + tankIndex;
		// The contact callback flag and filter use the same values as the group and mask passed to
		// world.add.
		ammunition.body.setContactCallbackFlag(GameRenderer.COL_USER_AMMUNITION);
		ammunition.body.setContactCallbackFilter(GameRenderer.userAmmunitionCollidesWith);
		
		initMissileSpeed();
		
		addMissile(ammunition);
		incrementMissilesUtilized();
	}

	@Override
	public void spawnShellInstance(BulletWorld world, int tankIndex, String namespace) 
	{
		Matrix4 transform = getGunTipMatrix();
		Ammunition ammunition = new Ammunition(world.add(AmmunitionModel.SHELL.name(), transform, GameRenderer.COL_USER_AMMUNITION, GameRenderer.userAmmunitionCollidesWith), getShellFatality(), AmmunitionModel.SHELL);

		ammunition.body.setCollisionFlags(ammunition.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
        // The index is the shell list size taken before addShell, so with two shells alive the tag
        // holds '#2#' followed by the tank index.
        ammunition.body.userData = namespace + BulletEntity.COLLISION_ENTITY_TYPE.USERSHELL.name() + "#" + getShells().size() + "#" + tankIndex;
		ammunition.body.setContactCallbackFlag(GameRenderer.COL_USER_AMMUNITION);
		ammunition.body.setContactCallbackFilter(GameRenderer.userAmmunitionCollidesWith);
		
		initShellSpeed();
		
		addShell(ammunition);
	}
	
	@Override
	public void spawnBulletInstance(BulletWorld world, int tankIndex, String namespace) 
	{
		Matrix4 transform = getGunTipMatrix();
		Ammunition ammunition = new Ammunition(world.add(AmmunitionModel.BULLET.name(), transform, GameRenderer.COL_USER_AMMUNITION, GameRenderer.userAmmunitionCollidesWith), getBulletFatality(), AmmunitionModel.BULLET);

		ammunition.body.setCollisionFlags(ammunition.body.getCollisionFlags() | CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK);
        ammunition.body.userData = namespace + BulletEntity.COLLISION_ENTITY_TYPE.USERBULLET.name() + "#" + getBullets().size() + "#" + tankIndex;
		ammunition.body.setContactCallbackFlag(GameRenderer.COL_USER_AMMUNITION);
		ammunition.body.setContactCallbackFilter(GameRenderer.userAmmunitionCollidesWith);
		
		initBulletSpeed();
		
		addBullet(ammunition);
	}
	
	@Override
	public void removeBullet(Ammunition bullet, BulletWorld world, int bulletIndex, int tankIndex, String namespace) 
	{
		int totalBullets = getBullets().size();
		// Runs from the given index to the end of the list and gives each entry a tag with its
		// current position, so bulletIndex 1 with a list size of 3 retags the entries at 1 and 2.
		for (int newIndex = bulletIndex; newIndex < totalBullets; newIndex++) 
		{
			BulletEntity bulletEntity = getBullets().get(newIndex);
			// Re-index the user data of the following bullets.
			bulletEntity.body.userData = namespace + BulletEntity.COLLISION_ENTITY_TYPE.USERBULLET.name() + "#" + newIndex + "#" + tankIndex;
		}		
		// The world lookup uses the body's user value, not the userData string rewritten above.
		world.remove(bullet.body.getUserValue());
	}
	
	@Override
	public void removeShell(Ammunition shell, BulletWorld world, int shellIndex, int tankIndex, String namespace) 
	{
		int totalShells = getShells().size();
		for (int newIndex = shellIndex; newIndex < totalShells; newIndex++) 
		{
			BulletEntity shellEntity = getShells().get(newIndex);
			// Re-index the user data of the following shells.
			shellEntity.body.userData = namespace + BulletEntity.COLLISION_ENTITY_TYPE.USERSHELL.name() + "#" + newIndex + "#" + tankIndex;
		}				
		world.remove(shell.body.getUserValue());
	}
	
}
