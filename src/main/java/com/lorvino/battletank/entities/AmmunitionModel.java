/*
 * Gives each ammunition kind a relative asset path for its 3D model file and one for its texture
 * image.
 */
package com.lorvino.battletank.entities;

public enum AmmunitionModel {
    MISSILE("model/missile.g3db", "images/missile.png"),
    SHELL("model/shell.g3db", "images/shell.png"),
    BULLET("model/bullet.g3db", "images/bullet.png"),
    ;

    private final String modelFile;
    private final String textureFile;

    private AmmunitionModel(String modelFile, String textureFile) {
        this.modelFile = modelFile;
        this.textureFile = textureFile;
    }

    public String getModelFile() {
        return modelFile;
    }

    public String getTextureFile() {
        return textureFile;
    }
}
