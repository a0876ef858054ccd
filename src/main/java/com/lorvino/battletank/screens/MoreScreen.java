/*
 * Shows a "More Games" screen with a full-screen background, a back button that returns to the
 * main menu, and a left column holding a heading and two fixed-size launcher buttons. Each
 * launcher asks the IAP manager to display a store listing. Each button plays the click sound and
 * vibrates before it acts. The content row uses the same three minimum column widths as the main
 * menu, so the launchers appear where the main menu shows its share buttons.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.utils.Constants;

/**
 * More games screen
 */
public class MoreScreen extends BaseScreen {


	public MoreScreen(final BattleTank game) {
        super(game);
    }

	
	@Override
	public void show() {
		super.show();
		
		game.getMusicManager().play(MusicManager.BattleTankMusic.MENU);

		Texture backgroundTexture;
		// WebGL skips mipmaps. Other backends try a mipmapped texture with MipMapLinearLinear
		// filtering and fall back to a plain one if loading throws GdxRuntimeException.
		switch(Gdx.app.getType()) {
            case WebGL:
                backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), false);
                break;
            default: {
    			try {
    				backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), true);
    				backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
    			} catch (GdxRuntimeException e) {
            		backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), false);
    			}
            }			

        }
		Image backgroundImage = new Image(backgroundTexture);
		// Recorded in the inherited textures list, like the textures in MainMenuScreen.
		textures.add(backgroundTexture);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		Table table = super.getTable();
		
		Table temp = new Table();

		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
		Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("back_button_pressed");
		Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);
		Button backButton = new Button(getButtonStyle(backDrawable, backPressedDrawable));
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}
		});
		// The back button is pinned to the top-left corner, padded TOP_BUTTON_PADDING from both
		// edges, and expandX lets the bar cell take the full width.
		temp.add(backButton).left().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING).
			padTop(Constants.LayoutMargins.TOP_BUTTON_PADDING).top().expandX();		
		table.add(temp).top().expandX().fillX();
		table.row();
		
		// expand() gives this row all remaining space, so the launcher column is centred between
		// the top bar and the bottom spacer.
		table.add(getMenuTable()).expand().center();
		table.row();
		// The empty label only reserves BOTTOM_MIN_HEIGHT at the bottom of the screen.
		table.add(getLabel22("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX();
	}

	private Table getMenuTable() {
		Table table = new Table();
		// These defaults apply to every cell of the column: the heading and both launchers get the
		// same left, top and bottom padding.
		table.defaults().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING)
			.padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS).padTop(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);		
		
		table.add(getLabel42("More Games"));
		table.row();
				
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("cih_cross_launcher");
		Drawable drawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("cih_cross_launcher_pressed");
		Drawable drawablePressed = new TextureRegionDrawable(atlastRegion);

		Button cihButton = new Button(getButtonStyle(
				drawable, drawablePressed));
		cihButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.getIapManager().displayURLInBrowser("market://details?id=com.example.coininhole");
			}
		});
		// size() fixes each launcher cell at 300 by 158, whatever the size of the atlas region.
		// The cell's own pad() call overrides the default padding set above.
		table.add(cihButton).left().pad(Constants.LayoutMargins.TOP_BUTTON_PADDING)
			.size(300f, 158f);
		table.row();
		
		atlastRegion = getAtlas().findRegion("fog_cross_launcher");
		Drawable fogDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("fog_cross_launcher_pressed");
		Drawable fogDrawablePressed = new TextureRegionDrawable(atlastRegion);

		Button fogButton = new Button(getButtonStyle(
				fogDrawable, fogDrawablePressed));
		fogButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				// Passes a store URI to the IAP manager, which is responsible for opening it.
				game.getIapManager().displayURLInBrowser("market://details?id=com.example.fightforglory");
			}
		});
		
		table.add(fogButton).left().pad(Constants.LayoutMargins.TOP_BUTTON_PADDING)
			.size(300f, 158f);
		table.row();
		
		Table parentTable = new Table();
		// The launcher column fills the left slot. The two empty labels only fill the middle and
		// right slots with the main menu's minimum widths, which keeps the column to the left of
		// centre.
		parentTable.add(table).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH).center();
		parentTable.add(getLabel22("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
		parentTable.add(getLabel22("")).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH);
		
		return parentTable;
	}
			
	/**
	 * Same style as MainMenuScreen builds: only the up and down drawables are set.
	 */
	private Button.ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;
		return style;
	}	
	
	/**
	 * No-op overrides, since this screen opens no dialogs.
	 */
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
