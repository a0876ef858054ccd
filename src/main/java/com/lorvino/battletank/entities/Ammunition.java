/*
 * Turns an existing BulletEntity's model instance and physics body into a projectile, adding the
 * damage it deals and the AmmunitionModel it uses, both fixed at construction.
 */
package com.lorvino.battletank.entities;

import com.lorvino.battletank.bullet.BulletEntity;

public class Ammunition extends BulletEntity {

    private AmmunitionModel ammunitionModel;
    private float fatality;

    public Ammunition(BulletEntity bulletEntity, float fatality, AmmunitionModel ammunitionModel) {
        super(bulletEntity.modelInstance, bulletEntity.body);
        this.fatality = fatality;
        this.ammunitionModel = ammunitionModel;
    }

    public float getFatality() {
        return fatality;
    }

    public AmmunitionModel getAmmunitionModel() {
        return ammunitionModel;
    }
}
