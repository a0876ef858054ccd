/*
 * Scene2D stage whose orthographic camera has the given size, centred so the world origin sits at
 * the bottom-left corner.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameStage extends Stage {
	public GameStage(float width, float height, boolean stretch) {
		getViewport().setCamera(new OrthographicCamera(width, height));
		getCamera().position.set(width/2, height/2,0);
	}
}
