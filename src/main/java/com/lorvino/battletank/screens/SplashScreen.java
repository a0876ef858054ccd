/*
 * Shows a white full-screen background with the logo over it, fades the logo in, holds it, fades
 * it out, and then switches to the main menu.
 */
package com.lorvino.battletank.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.battletank.BattleTank;

public class SplashScreen extends BaseScreen {
	private Image backgroundImage;
	private Image splashImage;
	
	public SplashScreen(BattleTank game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		Texture t;
		// Mipmaps are requested first; if that throws GdxRuntimeException the texture is loaded
		// again without them.
		try {
			t = new Texture(Gdx.files.internal("images/white.jpg"), true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} catch (GdxRuntimeException e) {
			t = new Texture(Gdx.files.internal("images/white.jpg"), false);
		}
		backgroundImage = new Image(t);
		textures.add(t);
		backgroundImage.setScaling(Scaling.fill);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		
		AtlasRegion splashRegion = getAtlas().findRegion("logo");
		Drawable splashDrawable = new TextureRegionDrawable(splashRegion);
		// Scaling.none keeps the logo at its native size; filling the parent lets the image centre
		// it on the stage.
		splashImage = new Image(splashDrawable, Scaling.none);
		splashImage.setFillParent(true);
		// Starting at zero alpha makes the logo invisible until the fade-in begins.
		splashImage.getColor().a = 0.0f;
		
		// Timeline: a 0.75 s fade-in, a 1.75 s hold and a 0.75 s fade-out, so the screen switches
		// about 3.25 s after show().
		splashImage.addAction(sequence(fadeIn(0.75f), delay(1.75f), fadeOut(0.75f),
		new Action() {
			public boolean act (float delta) {
				game.setScreen(new MainMenuScreen(game));
                // Returning true marks the action finished, so the screen switch is requested only
                // once.
                return true;
            }
		}));
        
		stage.addActor(splashImage);
    }

	@Override
	public void onOKButtonClicked(int callerId) {
	}

	@Override
	public void onYesButtonClicked(int callerId) {
	}

	@Override
	public void onNoButtonClicked(int callerId) {
	}

}
