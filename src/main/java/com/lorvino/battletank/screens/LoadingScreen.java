/*
 * Shows a background and a centred "Loading..." label, then replaces itself with a new
 * PlayOptionsScreen. show() builds the layout once. render() uses the firstTime flag so that the
 * first frame draws the label and the following frame switches screens.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.utils.Constants;

/**
 * The LoadingScreen shows a loading message for one frame and then
 * switches to the PlayOptionsScreen.
 *
 */
public class LoadingScreen extends BaseScreen {

	private Image backgroundImage;
	/**
	 * Stays true until the first render() call clears it; the render() call after that switches
	 * screens.
	 */
	private boolean firstTime = true;

	public LoadingScreen(BattleTank game) {
		super(game);
	}

	/*
	 *(non-Javadoc)
	 * @see com.badlogic.gdx.Screen#show()
	 */
	@Override
	public void show(){
		super.show();
		
		game.getMusicManager().play(MusicManager.BattleTankMusic.MENU);
		Texture backgroundTexture;
			// Tries a mipmapped texture with MipMapLinearNearest filtering and falls back to a
			// plain texture if that throws GdxRuntimeException; unlike the help screen, there is
			// no separate WebGL branch.
			try {
				backgroundTexture = new Texture(Gdx.files.internal("images/scores_background.jpg"), true);
				backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.MipMapLinearNearest);
			} catch (GdxRuntimeException e) {
				backgroundTexture = new Texture(Gdx.files.internal("images/scores_background.jpg"), false);
			}
		backgroundImage = new Image(backgroundTexture);
		textures.add(backgroundTexture);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		Table table = super.getTable();
		// Empties the inherited table before building the three-row, three-column grid below.
		table.clear();

		Label loadingImageForeground = getLabel42("Loading...");
		// The top and bottom spacer rows span all three columns of the middle row and are at least
		// BOTTOM_MIN_HEIGHT tall.
		table.add(getLabel42("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX().colspan(3);
		table.row();
		table.add(loadingImageForeground).expand().center();
		// Empty middle and right cells push the label toward the left, matching the help screen's
		// menu layout.
		table.add(getLabel42("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
		table.add(getLabel42("")).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH);
		table.row();
		table.add(getLabel42("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX().colspan(3);
	}

	@Override
	public void render(float delta){
		// Trace: the first call draws the frame, finds firstTime true and clears it; the second
		// call draws again and then sets the new screen. Because super.render runs before the
		// check, both frames draw this screen.
		super.render(delta);
		// let one frame with the loading message render before switching screens
		if(!firstTime){
			game.setScreen(new PlayOptionsScreen(game));
		} else {
			firstTime = false;
		}
	}
	
	/**
	 * Nothing here opens a dialog, so these callbacks stay empty.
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
