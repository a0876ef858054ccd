/*
 * Builds BulletEntity instances for one model, sharing one collision shape and, when the mass is
 * not negative, one set of rigid-body construction info across every entity it makes. The
 * constructors size a box from the model's bounding box or from explicit dimensions, or take a
 * ready shape, and a mass of -1 marks a non-dynamic object. construct then picks a plain
 * btCollisionObject or a rigid body depending on whether bodyInfo exists.
 */
package com.lorvino.battletank.bullet;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class BulletConstructor extends BaseWorld.Constructor<BulletEntity> {
    /**
     * Null when the mass is negative or there is no shape, which makes construct fall back to a
     * plain collision object.
     */
    public btRigidBody.btRigidBodyConstructionInfo bodyInfo = null;
    public btCollisionShape shape = null;

    public BulletConstructor (Model model, float mass) {
        // For example, a model spanning 2 by 1 by 4 units yields a box with half-extents 1, 0.5
        // and 2.
        final BoundingBox bbox = new BoundingBox();
        model.calculateBoundingBox(bbox);
        final Vector3 dim = bbox.getDimensions(new Vector3());
        create(model, mass, dim.x, dim.y, dim.z);
    }

    public BulletConstructor (Model model, float mass, float width, float height, float depth) {
        create(model, mass, width, height, depth);
    }

    public BulletConstructor (Model model, float mass, btCollisionShape shape) {
        create(model, mass, shape);
    }

    public BulletConstructor (Model model, btCollisionShape shape) {
        // Mass -1 leaves bodyInfo null, so each entity gets a plain collision object.
        this(model, -1f, shape);
    }

    public BulletConstructor (Model model, float width, float height, float depth) {
        this(model, -1f, width, height, depth);
    }

    public BulletConstructor (Model model) {
        this(model, -1f);
    }

    private void create (Model model, float mass, float width, float height, float depth) {
        // btBoxShape takes half-extents, hence halving each dimension.
        create(model, mass, new btBoxShape(new Vector3().set(0.5f*width, 0.5f*height, 0.5f*depth)));
    }

    private void create (Model model, float mass, btCollisionShape shape) {
        this.model = model;
        this.shape = shape;
        if (shape == null || mass < 0f)
            bodyInfo = null;
        else {
            Vector3 localInertia;
            // Zero mass gives a static rigid body with zero inertia; a positive mass has Bullet
            // derive the inertia from the shape.
            if (mass == 0f)
                localInertia = Vector3.Zero;
            else {
                localInertia = new Vector3();
                shape.calculateLocalInertia(mass, localInertia);
            }
            // The motion state is passed as null.
            bodyInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, null, shape, localInertia);
        }
    }

    @Override
    public void dispose () {
        // Disposes bodyInfo before the shape it refers to, then nulls both so a second dispose
        // does nothing.
        if (bodyInfo != null) bodyInfo.dispose();
        if (shape != null) shape.dispose();
        bodyInfo = null;
        shape = null;
    }

    @Override
    public BulletEntity construct(float xPosition, float yPosition, float zPosition) {
        //Without rigid body info a plain collision object is used
        if (bodyInfo == null && shape != null) {
            // Each call makes a new collision object, but all of them share this one shape, so
            // disposing this factory disposes the shape under every entity it built.
            final btCollisionObject obj = new btCollisionObject();
            obj.setCollisionShape(shape);
            return new BulletEntity(model, obj, xPosition, yPosition, zPosition);
        } else
            return new BulletEntity(model, bodyInfo, xPosition, yPosition, zPosition);
    }

    @Override
    public BulletEntity construct(Matrix4 entityTransform) {
        //Without rigid body info a plain collision object is used
        if (bodyInfo == null && shape != null) {
            final btCollisionObject obj = new btCollisionObject();
            obj.setCollisionShape(shape);
            return new BulletEntity(model, obj, entityTransform);
        } else
            return new BulletEntity(model, bodyInfo, entityTransform);
    }
}
