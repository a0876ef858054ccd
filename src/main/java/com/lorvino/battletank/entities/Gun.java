/*
 * Drives a tank gun: it turns the gun body about the vertical axis toward a requested angle, fires
 * missiles, shells and bullets through abstract spawn methods, and keeps live ammunition moving at
 * a fixed velocity until it dies or reaches the skydome radius. update is the per-frame driver: it
 * acts on currentAction, stops turning when neither gun nor tank is acting, refreshes or removes
 * ammunition, and then consumes a one-shot action by setting INVALID_ACTION. Ammunition velocities
 * are captured from the gun's facing when the init*Speed methods run, so they must be called
 * before update applies them. Damage and turn speed scale with the tank model.
 */
package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.utils.BaseAnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.lorvino.battletank.bullet.BulletEntity;
import com.lorvino.battletank.bullet.BulletWorld;
import com.lorvino.battletank.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Gun extends BulletEntity {

    protected final BaseAnimationController.Transform trTmp = new BaseAnimationController.Transform();
    protected Matrix4 tmpMatrix = new Matrix4();
    protected float currentBearing; //The bearing of the gun as referenced from top
    /**
     * Only grows through incrementMissilesUtilized; nothing here resets it.
     */
    private int missilesUtilized = 0;
    private int maxBulletsAlive = 0;
    private int maxShellsAlive = 0;
    /**
     * Target turn, an angle and a direction, that moveGun works toward; stopGun resets it.
     */
    private TurnAngle turnAngle = new TurnAngle();
    //Scratch matrix used when computing the ammunition velocity
    private Matrix4 tmpTransform = new Matrix4();

    /**
     * Degrees per step at full speed; the angular velocity is scaled by moveAngle divided by this.
     */
    private final float TURN_ANGLE = 0.25f;
    private Vector3 angularVelocity = null;
    /**
     * Degrees already turned toward turnAngle since the last stopGun.
     */
    private float angleTurnedSoFar = 0;
    private boolean wasLastActionOffensive = false;
    /**
     * Reused buffer, overwritten with each projectile's position in turn.
     */
    private Vector3 ammoPosition = new Vector3();
    private MyParticleEffect gunFireEffect;

    protected GunAction currentAction; //The action requested by the tank
    /**
     * setCurrentAction puts the outgoing action here; it starts as INVALID_ACTION.
     */
    protected GunAction previousAction;
    private final float bulletFatality; //Bullets have a lower fatality than shells
    private final float shellFatality;
    private final float missileFatality;
    private float gunVelocity; //The speed at which the gun moves
    /**
     * These three stay null until the matching init method runs.
     */
    private Vector3 missileSpeed; //Linear velocity given to the missile
    private Vector3 shellSpeed; //Linear velocity given to shells
    private Vector3 bulletSpeed; //Linear velocity given to bullets
    /**
     * At most one missile is tracked at a time.
     */
    private Ammunition missile;
    private float gunLength;
    private float gunFromGround;
    private List<Ammunition> shells;
    private List<Ammunition> bullets;

    public Gun(BulletEntity bulletEntity, TankModel tankModel, MyParticleEffect gunFireEffect, float initBearing) {
        super(bulletEntity.modelInstance, bulletEntity.body);
        this.gunFireEffect = gunFireEffect;
        this.currentAction = GunAction.NO_ACTION;
        this.previousAction = GunAction.INVALID_ACTION;
        // Example: fire power 2 makes each fatality twice its generic constant.
        this.bulletFatality = tankModel.getFirePower() * Constants.GamePlay.GENERIC_BULLET_FATALITY;
        this.shellFatality = tankModel.getFirePower() * Constants.GamePlay.GENERIC_SHELL_FATALITY;
        this.missileFatality = tankModel.getFirePower() * Constants.GamePlay.GENERIC_MISSILE_FATALITY;
        this.gunVelocity = tankModel.getAgility() * Constants.GamePlay.GENERIC_GUN_VELOCITY; //The speed at which the gun can move
        this.missile = null;
        this.gunLength = tankModel.getGunLength();
        this.gunFromGround = tankModel.getGunFromGround();
        this.maxBulletsAlive = tankModel.getMaxNumOfBulletsAlive();
        this.maxShellsAlive = tankModel.getMaxNumOfShellsAlive();
        shells = new ArrayList<Ammunition>();
        bullets = new ArrayList<Ammunition>();
        initCurrentBearing(initBearing);
    }

    /**
     * Any action that is not a fire action yields 0.
     */
    protected float getOffenseActionFatality(GunAction gunAction) {
        float actionFatality = 0f;
        if (gunAction == GunAction.FIRE_BULLET_ACTION)
            actionFatality = bulletFatality;
        else if (gunAction == GunAction.FIRE_SHELL_ACTION)
            actionFatality = shellFatality;
        else if (gunAction == GunAction.FIRE_MISSILE_ACTION)
            actionFatality = missileFatality;
        return actionFatality;
    }

    /**
     * Every live missile is given missileSpeed on each update, so calling this again after the gun
     * turns also redirects missiles already in flight; the same holds for shells and bullets.
     */
    public void initMissileSpeed() {
        missileSpeed = getLinearVelocityForAmmunition(Constants.GamePlay.MISSILE_SPEED);
    }

    public void initShellSpeed() {
        shellSpeed = getLinearVelocityForAmmunition(Constants.GamePlay.SHELL_SPEED);
    }

    public void initBulletSpeed() {
        bulletSpeed = getLinearVelocityForAmmunition(Constants.GamePlay.BULLET_SPEED);
    }

    public void update(float delta, BulletWorld bulletWorld, int tankIndex, TankAction tankAction, String tankUserDataPrefix) {
        // Cleared on every call, so the flag reports only this update.
        wasLastActionOffensive = false;

        // Firing also calls moveGun, so the gun keeps turning while it shoots.
        if (currentAction == GunAction.FIRE_MISSILE_ACTION) {
            wasLastActionOffensive = true;
            spawnMissileInstance(bulletWorld, tankIndex, tankUserDataPrefix);
            moveGun();
        } else if (currentAction == GunAction.FIRE_SHELL_ACTION) {
            wasLastActionOffensive = true;
            spawnShellInstance(bulletWorld, tankIndex, tankUserDataPrefix);
            moveGun();
        } else if (currentAction == GunAction.FIRE_BULLET_ACTION) {
            wasLastActionOffensive = true;
            spawnBulletInstance(bulletWorld, tankIndex, tankUserDataPrefix);
            moveGun();
        } else if (currentAction == GunAction.MOVE_GUN_ACTION) {
            moveGun();
        }

        // Turning stops only when the gun is neither moving nor firing and the tank is not moving;
        // while the tank moves, the gun's spin is left as it is.
        if (currentAction != GunAction.MOVE_GUN_ACTION && currentAction != GunAction.FIRE_MISSILE_ACTION
                && currentAction != GunAction.FIRE_SHELL_ACTION && currentAction != GunAction.FIRE_BULLET_ACTION
                && (tankAction != TankAction.MOVE_TANK_ACTION)) {
            stopGun();
        }

        // A missile is removed once dead or at least SKYDOME_RADIUS from the origin; otherwise its
        // velocity is set again every frame, so it keeps a constant speed and heading.
        if (missile != null) {
            ammoPosition = missile.modelInstance.transform.getTranslation(ammoPosition);
            if (missile.isDead() || (ammoPosition.dst(Vector3.Zero) >= Constants.GamePlay.SKYDOME_RADIUS)) {
                removeMissile(bulletWorld);
            } else
                ((btRigidBody) missile.body).setLinearVelocity(missileSpeed);
        }

        // shellIndex counts only surviving shells, so it is the index a removed shell held just
        // before removal: with shells A, B, C where A and C die, A is removed with index 0 and C
        // with index 1.
        Iterator<Ammunition> shellIterator = shells.iterator();
        int shellIndex = 0;
        while (shellIterator.hasNext()) {
            Ammunition shell = shellIterator.next();
            ammoPosition = shell.modelInstance.transform.getTranslation(ammoPosition);
            if (shell.isDead() || (ammoPosition.dst(Vector3.Zero) >= Constants.GamePlay.SKYDOME_RADIUS)) {
                // Removing through the iterator before removeShell keeps the loop from throwing
                // ConcurrentModificationException.
                shellIterator.remove();
                removeShell(shell, bulletWorld, shellIndex, tankIndex, tankUserDataPrefix);
            } else {
                ((btRigidBody) shell.body).setLinearVelocity(shellSpeed);
                shellIndex++;
            }
        }

        Iterator<Ammunition> bulletIterator = bullets.iterator();
        int bulletIndex = 0;
        while (bulletIterator.hasNext()) {
            Ammunition bullet = bulletIterator.next();
            ammoPosition = bullet.modelInstance.transform.getTranslation(ammoPosition);
            if (bullet.isDead() || (ammoPosition.dst(Vector3.Zero) >= Constants.GamePlay.SKYDOME_RADIUS)) {
                bulletIterator.remove();
                removeBullet(bullet, bulletWorld, bulletIndex, tankIndex, tankUserDataPrefix);
            } else {
                ((btRigidBody) bullet.body).setLinearVelocity(bulletSpeed);
                bulletIndex++;
            }
        }

        // Any other action, such as a fire action or AIR_SUPPORT_ACTION, lasts one update and then
        // becomes INVALID_ACTION, which also leaves it in previousAction; MOVE_GUN_ACTION and
        // NO_ACTION persist.
        if (currentAction != GunAction.MOVE_GUN_ACTION && currentAction != GunAction.NO_ACTION)
            setCurrentAction(GunAction.INVALID_ACTION);
    }

    /**
     * update calls each spawn method once per frame while its fire action is current.
     */
    public abstract void spawnMissileInstance(BulletWorld bulletWorld, int tankIndex, String tankUserDataPrefix);
    public abstract void spawnShellInstance(BulletWorld bulletWorld, int tankIndex, String tankUserDataPrefix);
    public abstract void spawnBulletInstance(BulletWorld bulletWorld, int tankIndex, String tankUserDataPrefix);
    /**
     * update calls these after the projectile has already left this gun's list, with the index
     * described there.
     */
    public abstract void removeShell(Ammunition shellEntity, BulletWorld bulletWorld, int shellIndex, int tankIndex, String tankUserDataPrefix);
    public abstract void removeBullet(Ammunition bulletEntity, BulletWorld bulletWorld, int bulletIndex, int tankIndex, String tankUserDataPrefix);

    /**
     * The body's user value is the key passed to BulletWorld.remove.
     */
    public void removeMissile(BulletWorld bulletWorld) {
        if (missile != null) {
            bulletWorld.remove(missile.body.getUserValue());
            missile = null;
        }
    }

    //In this method only the Y-bearing component is being determined
    protected float getWorldBearingToLookAtEnemy(float enemyXPosition, float enemyZPosition) {
        // atan2 of the absolute deltas gives 0 to 90 degrees from the X axis, and the branches map
        // it to a bearing that is 0 toward +Z, 90 toward +X, 180 toward -Z and 270 toward -X.
        // Example: dx = +1, dz = -1 gives 45, so 90 + 45 = 135; the same position returns 0.
        float returnVal = 0f;
        float deltaX = Math.abs(getX() - enemyXPosition);
        float deltaZ = Math.abs(getZ() - enemyZPosition);
        double angleInDegrees = (Math.atan2(deltaZ, deltaX) * 180) / Math.PI;
        if (enemyXPosition == getX() && enemyZPosition == getZ())
            returnVal = 0f;
        else if (enemyXPosition == getX() && enemyZPosition > getZ())
            returnVal = 0f;
        else if (enemyXPosition == getX() && enemyZPosition < getZ())
            returnVal = 180f;
        else if (enemyXPosition > getX() && enemyZPosition > getZ())
            returnVal = 90f - Double.valueOf(angleInDegrees).floatValue();
        else if (enemyXPosition > getX() && enemyZPosition < getZ())
            returnVal = 90f + Double.valueOf(angleInDegrees).floatValue();
        else if (enemyXPosition > getX() && enemyZPosition == getZ())
            returnVal = 90f;
        else if (enemyXPosition < getX() && enemyZPosition > getZ())
            returnVal = 270f + Double.valueOf(angleInDegrees).floatValue();
        else if (enemyXPosition < getX() && enemyZPosition < getZ())
            returnVal = 270f - Double.valueOf(angleInDegrees).floatValue();
        else if (enemyXPosition < getX() && enemyZPosition == getZ())
            returnVal = 270f;
        return returnVal;
    }

    public float getBulletFatality() {
        return bulletFatality;
    }

    public float getShellFatality() {
        return shellFatality;
    }

    public float getMissileFatality() {
        return missileFatality;
    }

    public BaseAnimationController.Transform getTrTmp() {
        return trTmp;
    }

    public Matrix4 getTmpMatrix() {
        return tmpMatrix;
    }

    public float getCurrentBearing() {
        return currentBearing;
    }

    public GunAction getCurrentAction() {
        return currentAction;
    }

    /**
     * The outgoing action is recorded even when unchanged, so setting the same action twice makes
     * previousAction equal currentAction.
     */
    public void setCurrentAction(GunAction currentAction) {
        previousAction = this.currentAction;
        this.currentAction = currentAction;
    }

    public GunAction getPreviousAction() {
        return previousAction;
    }

    /**
     * Both button handlers do nothing while AIR_SUPPORT_ACTION is current.
     */
    public void startGunMovement() {
        if (canProcessButton())
            setCurrentAction(GunAction.MOVE_GUN_ACTION);
    }

    public void stopGunMovement() {
        if (canProcessButton())
            setCurrentAction(GunAction.NO_ACTION);
    }

    //Buttons are ignored while air support is active
    private boolean canProcessButton() {
        boolean canProcess = false;
        if (currentAction != GunAction.AIR_SUPPORT_ACTION)
            canProcess = true;
        return canProcess;
    }

    //Turns the gun towards the requested turn angle and tracks the bearing reached
    protected void moveGun() {
        ((btRigidBody) body).activate();
        float remainingAngle = 0f;
        // remainingAngle is the turn still owed toward the target; an overshoot clamps it to 0.
        if (angleTurnedSoFar > turnAngle.getAngle())
            remainingAngle = 0f;
        else
            remainingAngle = turnAngle.getAngle() - angleTurnedSoFar;

        // Within 1 degree of the target the gun is stopped rather than crept forward.
        if (remainingAngle > 1) {
            float moveAngle = 0f;
            // remainingAngle exceeds 1 here, so moveAngle is always TURN_ANGLE and the speed is
            // always the full gunVelocity.
            if (remainingAngle > TURN_ANGLE)
                moveAngle = TURN_ANGLE;
            else
                moveAngle = remainingAngle;

            // LEFT spins about +Y with positive speed; any other rotation uses negative speed.
            if (turnAngle.getRotation() == Constants.ROTATION.LEFT)
                angularVelocity = new Vector3(0f, gunVelocity * (moveAngle / TURN_ANGLE), 0f);
            else
                angularVelocity = new Vector3(0f, -gunVelocity * (moveAngle / TURN_ANGLE), 0f);
        } else {
            angularVelocity = new Vector3(0f, 0f, 0f);
        }

        ((btRigidBody) body).setAngularVelocity(angularVelocity);
        // The bearing is read after setting the velocity, and the step from currentBearing is
        // taken the short way, e.g. 350 to 5 adds 180 - |345 - 180| = 15 degrees.
        float newBearing = getWorldBearingForSelf();

        //Accumulate the angle turned so far; a step across 0/360 counts the short way round
        angleTurnedSoFar = angleTurnedSoFar + (180 - Math.abs(Math.abs(newBearing - currentBearing) - 180));
        //Wrap around past a full turn
        if (angleTurnedSoFar > 360)
            angleTurnedSoFar = angleTurnedSoFar - 360;
        // Saved so the next call measures only the new step.
        currentBearing = newBearing;
    }

    protected void stopGun() {
        ((btRigidBody) body).setAngularVelocity(new Vector3(0f, 0f, 0f));
        // Clearing the target and the progress means the next turn starts fresh.
        turnAngle.reset();
        angleTurnedSoFar = 0f;
        angularVelocity = null;
    }

    public List<Ammunition> getBullets() {
        return bullets;
    }

    public List<Ammunition> getShells() {
        return shells;
    }

    public Ammunition getMissile() {
        return missile;
    }

    public void incrementMissilesUtilized() {
        missilesUtilized = missilesUtilized + 1;
    }

    public int getMissilesUtilized() {
        return missilesUtilized;
    }

    //Velocity along the gun's facing direction on the XZ plane, scaled by the multiplier
    public Vector3 getLinearVelocityForAmmunition(float velocityMultiplier) {
        // Moving a copy one unit along local +Z and subtracting its position from the original
        // gives the world XZ direction of local -Z, with Y dropped; e.g. if local +Z maps to world
        // +Z, the result is (0, 0, -velocityMultiplier).
        tmpTransform = modelInstance.transform.cpy();
        tmpTransform.translate(new Vector3(0, 0, 1));
        return new Vector3((modelInstance.transform.val[Matrix4.M03] - tmpTransform.val[Matrix4.M03]) * velocityMultiplier, 0, (modelInstance.transform.val[Matrix4.M23] - tmpTransform.val[Matrix4.M23]) * velocityMultiplier);
    }

    public void addMissile(Ammunition missile) {
        this.missile = missile;
    }

    public void addShell(Ammunition shell) {
        shells.add(shell);
    }

    public void addBullet(Ammunition bullet) {
        bullets.add(bullet);
    }

    public float getGunLength() {
        return gunLength;
    }

    public Matrix4 getGunTipMatrix() {
        // Works on a copy, so the entity's own transform is unchanged; the tip lies gunFromGround
        // up and gunLength along local -Z, the direction ammunition is fired in.
        Matrix4 tmpTransform = transform.cpy();
        //We translate to the end of the cannon
        tmpTransform.translate(0, gunFromGround, -gunLength);
        return tmpTransform;
    }

    public Vector3 getGunTipLocation() {
        Vector3 gunTipLocation = new Vector3();
        gunTipLocation = getGunTipMatrix().getTranslation(gunTipLocation);
        return gunTipLocation;
    }

    public int getMaxBulletsAlive() {
        return maxBulletsAlive;
    }

    public int getMaxShellsAlive() {
        return maxShellsAlive;
    }

    public void removeAllShells(BulletWorld bulletWorld) {
        // Unlike update, this skips removeShell and removeBullet and only takes each body out of
        // the world by its user value.
        if (shells.size() > 0) {
            Iterator<Ammunition> shellIterator = shells.iterator();
            while (shellIterator.hasNext()) {
                Ammunition shell = shellIterator.next();
                shellIterator.remove();
                bulletWorld.remove(shell.body.getUserValue());
            }
        }
    }

    public void removeAllBullets(BulletWorld bulletWorld) {
        if (bullets.size() > 0) {
            Iterator<Ammunition> bulletIterator = bullets.iterator();
            while (bulletIterator.hasNext()) {
                Ammunition bullet = bulletIterator.next();
                bulletIterator.remove();
                bulletWorld.remove(bullet.body.getUserValue());
            }
        }
    }

    public TurnAngle getTurnAngle() {
        return turnAngle;
    }

    /**
     * angleTurnedSoFar is left as is, so progress toward an earlier target counts against the new
     * one until stopGun runs.
     */
    public void setTurnAngle(TurnAngle turnAngle) {
        this.turnAngle = turnAngle;
    }

    /**
     * Only records the bearing; the body is not rotated.
     */
    public void initCurrentBearing(float bearing) {
        this.currentBearing = bearing;
    }

    public MyParticleEffect getGunFireEffect() {
        return gunFireEffect;
    }

    @Override
    public void dispose() {
        // The effect is disposed once and nulled, so a repeat dispose skips it before the base
        // dispose runs.
        if (gunFireEffect != null) {
            this.gunFireEffect.dispose();
            this.gunFireEffect = null;
        }
        super.dispose();
    }

    /**
     * True only if the most recent update spawned ammunition.
     */
    public boolean wasLastActionOffensive() {
        return wasLastActionOffensive;
    }
}
