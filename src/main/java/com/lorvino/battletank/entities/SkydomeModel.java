package com.lorvino.battletank.entities;

import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

/**
 * SkydomeModel enum represents various properties used to create SkyDome instance
 */
public enum SkydomeModel {
	//different types of skydomes supported
	OBJECTIVE1("model/skydome.g3db", "images/skydome.png", new ColorAttribute(ColorAttribute.AmbientLight, 1.0f,1.0f,1.0f,1.0f), 1.0f,1.0f,1.0f), 
	/**
	 * Every objective currently uses the same model, texture, white ambient light and white
	 * directional light. Only the constant differs.
	 */
	OBJECTIVE2("model/skydome.g3db", "images/skydome.png", new ColorAttribute(ColorAttribute.AmbientLight, 1.0f,1.0f,1.0f,1.0f), 1.0f,1.0f,1.0f),
	OBJECTIVE3("model/skydome.g3db", "images/skydome.png", new ColorAttribute(ColorAttribute.AmbientLight, 1.0f,1.0f,1.0f,1.0f), 1.0f,1.0f,1.0f),
	OBJECTIVE4("model/skydome.g3db", "images/skydome.png", new ColorAttribute(ColorAttribute.AmbientLight, 1.0f,1.0f,1.0f,1.0f), 1.0f,1.0f,1.0f),
	OBJECTIVE5("model/skydome.g3db", "images/skydome.png", new ColorAttribute(ColorAttribute.AmbientLight, 1.0f,1.0f,1.0f,1.0f), 1.0f,1.0f,1.0f);
	
	private String modelFile;
	private String textureFile;	
	/**
	 * ColorAttribute and DirectionalLight are mutable and shared by every user of a constant.
	 * Changing one affects every skydome built from that constant.
	 */
	private final ColorAttribute colorAttribute;
	private final DirectionalLight light;
	
	/**
	 * Constructor for SkydomeModel which takes in modelFile, texturefile, color of the skydome, and {r,g,b} color of light
	 * @param modelFile  Path to the model file which represents skydome model
	 * @param textureFile Path to the texture file for skydome model
	 * @param colorAttribute Color attribute of skydome model
	 * @param lightR Red component of the light color in skydome model
	 * @param lightG Green component of the light color in skydome model
	 * @param lightB Blue component of the light color in skydome model
	*/
	private SkydomeModel(String modelFile, String textureFile, ColorAttribute colorAttribute, float lightR, 
			float lightG, float lightB) {
		this.modelFile = modelFile;
		this.textureFile = textureFile;
		this.colorAttribute = colorAttribute;
		this.light = new DirectionalLight();
		// The direction is zero here, so only the light colour is set. A usable direction has to
		// be set elsewhere before the light can shine.
		this.light.set(lightR, lightG, lightB,0,0,0);
	}
	
	public String getModelFile() {
		return modelFile;
	}
	
	public String getTextureFile() {
		return textureFile;
	}
	
	public ColorAttribute getColorAttribute() {
		return colorAttribute;
	}
	
	public DirectionalLight getLight() {
		return light;
	}
	
}
