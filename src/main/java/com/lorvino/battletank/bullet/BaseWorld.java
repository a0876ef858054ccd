/*
 * Holds named entity factories and the list of live entities. addConstructor registers a factory
 * under an id and records its model once; the add(id, ...) overloads look the factory up, build an
 * entity at a position or with a transform, and pass it to add(entity) or add(entity, group,
 * mask), which subclasses can override to register it elsewhere too. render draws the list to a
 * ModelBatch, and dispose tears down entities first, then factories.
 */
package com.lorvino.battletank.bullet;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

public class BaseWorld<T extends BaseEntity> implements Disposable
{
    /**
     * Factory for one kind of entity, built either at a point or with a full transform; its model
     * is optional.
     */
    public abstract static class Constructor<T extends BaseEntity> implements Disposable {
        public Model model = null;
        public abstract T construct(float xPosition, float yPosition, float zPosition);
        public abstract T construct(Matrix4 entityTransform);
    }

    /**
     * Putting an id that is already present replaces its factory, but the old factory's model
     * stays in models.
     */
    private final ObjectMap<String, Constructor<T>> constructors = new ObjectMap<String, Constructor<T>>();
    public final Array<T> entities = new Array<T>();
    private final Array<Model> models = new Array<Model>();

    public void addConstructor(final String id, final Constructor<T> constructor) {
        constructors.put(id, constructor);
        // The identity check (true) keeps a model shared by several factories in the list only
        // once.
        if (constructor.model != null && !models.contains(constructor.model, true))
            models.add(constructor.model);
    }

    public Constructor<T> getConstructor(final String id) {
        return constructors.get(id);
    }

    public void add(final T entity) {
        entities.add(entity);
    }

    //Default implementation ignores the group and mask
    public void add(final T entity, final short group, final short mask) {
        entities.add(entity);
    }

    public T add(final String id, final float xPosition, final float yPosition, final float zPosition) {
        // An unknown id makes constructors.get return null, so construct throws
        // NullPointerException.
        final T result = constructors.get(id).construct(xPosition, yPosition, zPosition);
        // Goes through the overridable add, so a subclass's registration also runs for entities
        // built by id.
        add(result);
        return result;
    }

    public T add(final String id, final float xPosition, final float yPosition, final float zPosition, final short group, final short mask) {
        final T result = constructors.get(id).construct(xPosition, yPosition, zPosition);
        add(result, group, mask);
        return result;
    }

    public T add(final String id, final Matrix4 entityTransform) {
        final T result = constructors.get(id).construct(entityTransform);
        add(result);
        return result;
    }

    public T add(final String id, final Matrix4 entityTransform, final short group, final short mask) {
        final T result = constructors.get(id).construct(entityTransform);
        add(result, group, mask);
        return result;
    }    

    public void render(final ModelBatch modelBatch, final Environment environment, final float delta) {
        render(modelBatch, environment, entities, delta);
    }

    //The first two entities are not rendered
    public void render(final ModelBatch modelBatch, final Environment environment, final Iterable<T> entities, final float delta) {
        // The counter covers every item of whatever iterable is passed in; for example, with
        // entities A, B, C only C is drawn.
        int i = 0;
        for (T e : entities) {
            if (i>1)
                modelBatch.render(e.modelInstance, environment);
            i++;
        }
    }

    public void render(final ModelBatch modelBatch, final Environment environment, final T entity) {
        modelBatch.render(entity.modelInstance, environment);
    }

    public void update() {
    }

    /**
     * Models are only dropped from the list here, not disposed.
     */
    public void dispose() {
        for (int i = 0; i < entities.size; i++)
            entities.get(i).dispose();
        entities.clear();

        for (Constructor<T> ctor : constructors.values())
            ctor.dispose();
        constructors.clear();

        models.clear();
    }

}
