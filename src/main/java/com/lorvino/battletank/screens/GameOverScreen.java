/*
 * Shows the end-of-game result over its own background. The left column holds the title, an
 * optional win message, the score line and a Continue button that opens the main menu. The right
 * column shows achievementsMsg under "Promoted To" when that text is non-empty. The constructor
 * only stores the result values, and show() builds the layout from them before calling
 * showInterstitialAds() on the achievements manager.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.services.MusicManager.BattleTankMusic.MENU;
import static com.lorvino.battletank.services.SoundManager.BattleTankSound.CLICK;
import static com.lorvino.battletank.utils.Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;

public class GameOverScreen extends BaseScreen {

	/**
	 * These result values come from the caller. A non-empty scoresMsg replaces the plain score
	 * line, and achievementsMsg decides the right column. Both messages must be non-null because
	 * their length() is read.
	 */
	private long userScore;
	private boolean userWon;
	private String scoresMsg;
	private String achievementsMsg;

	public GameOverScreen(BattleTank game, long userScore, boolean userWon,
			String scoresMsg, String achievementsMsg) {
		super(game);
		this.userScore = userScore;
		this.userWon = userWon;
		this.scoresMsg = scoresMsg;
		this.achievementsMsg = achievementsMsg;
	}

	@Override
	public void show() {
		super.show();
		game.getMusicManager().play(MENU);

		Texture t;
		// Background loading works as in FAQScreen: no mipmaps on WebGL, otherwise mipmapped with
		// trilinear filtering, with a plain fallback on GdxRuntimeException.
		switch (Gdx.app.getType()) {
		case WebGL:
			t = new Texture(
					Gdx.files.internal("images/game_over_background.jpg"), false);
			break;

		default:
			try {
				t = new Texture(
						Gdx.files.internal("images/game_over_background.jpg"), true);
				t.setFilter(TextureFilter.MipMapLinearLinear,
						TextureFilter.MipMapLinearLinear);
			} catch (GdxRuntimeException e) {
				t = new Texture(
						Gdx.files.internal("images/game_over_background.jpg"), false);
			}
		}

		Image backgroundImage = new Image(t);
		textures.add(t);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		Table table = super.getTable();

		// The left column is at least LEFT_HALF_MIN_WIDTH wide and fills the height. The right
		// column shows either the promotion text, padded by 10% of the screen width (128 pixels on
		// a 1280-pixel screen), or an empty label that absorbs the remaining space.
		table.add(getMenuTable()).minWidth(LEFT_HALF_MIN_WIDTH).center().expandY().fillY();
		if(achievementsMsg.length() > 0) {
			Table temp = new Table();
			temp.add(getLabel22("Promoted To"));
			temp.row();
			temp.add(getLabel22(achievementsMsg));
			table.add(temp).expand().fill().center().padLeft(Gdx.graphics.getWidth()*0.1f);
		} else {
			table.add(getLabel18("")).expand().fill();
		}
		game.getAchievementsManager().showInterstitialAds();
	}

	private Table getMenuTable() {
		Table table = new Table();
		// Every cell gets 5 pixels of bottom padding unless it sets its own, as the You Won line
		// does with 30.
		table.defaults().padBottom(5);

		table.add(getLabel42("Game Over")).expandY();
		table.row();
		if (userWon) {
			table.add(getLabel22("Congratulations!"));
			table.row();
			table.add(getLabel22("You Won")).padBottom(30);
			table.row();
		}
		
		// If scoresMsg is empty, the raw score is shown instead; for example, a userScore of 1500
		// gives "Score: 1500".
		if(scoresMsg.length() > 0) {
			table.add(getLabel22(scoresMsg));
			table.row();
		} else {
			table.add(getLabel22("Score: " + userScore));
			table.row();
		}
		
		TextButton continueButton = new TextButton("Continue",
				getTextButtonStyle42());
		continueButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}
		});
		// expandY with bottom alignment pushes the button to the foot of the column, below the
		// result lines.
		table.add(continueButton).bottom().expandY();

		return table;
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
