/*
 * Three camera presets, each a fixed x, y, z offset; FARTHER doubles NORMAL's y and z, and CLOSE
 * is lower and nearer than NORMAL.
 */
package com.lorvino.battletank.entities;

public enum CameraPosition {
    NORMAL(0f, 5.5f,  11f),
    FARTHER(0f, 11f, 22f),
    CLOSE(0f, 5f,  8.6f),
    ;
    
    private float xPositionOffset;
    private float yPositionOffset;
    private float zPositionOffset;

    private CameraPosition(float x, float y, float z) {
        xPositionOffset = x;
        yPositionOffset = y;
        zPositionOffset = z;
    }

    public float getxPositionOffset() {
        return xPositionOffset;
    }

    public float getyPositionOffset() {
        return yPositionOffset;
    }

    public float getzPositionOffset() {
        return zPositionOffset;
    }
}
