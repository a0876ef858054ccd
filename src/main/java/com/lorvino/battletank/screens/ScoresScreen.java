/*
 * Builds the scores menu: a full-screen background, a back button to the main menu, and rows of
 * icon-plus-text buttons for signing in or out, opening achievements and opening leaderboards.
 * show() fills the inherited table with three rows: the back button, the menu built by
 * getMenuTable(), and an empty bottom spacer. Every button click plays the click sound and
 * vibrates before it hands off to the achievements manager or switches screens. Whether the
 * sign-in row signs in or out is decided once, from isSignedIn(), when the menu is built.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.SoundManager.BattleTankSound;
import com.lorvino.battletank.utils.Constants.LayoutMargins;

public class ScoresScreen extends BaseScreen {
	/**
	 * Set in getMenuTable(); its caption is Sign-Out or Sign-In, matching the sign-in state at the
	 * moment the menu was built.
	 */
	private TextButton signInTextButton;
	
	/**
	 * One instance is attached to both the sign-in icon and the sign-in text button, so either one
	 * starts sign-in; it is used only when the player was not signed in at build time.
	 */
	private ClickListener signInListener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			game.getSoundManager().play(BattleTankSound.CLICK);
			game.getVibrateManager().vibrate();
			game.getAchievementsManager().onSignInButtonClicked();
		}
	};
	/**
	 * Used instead of signInListener, on the same two buttons, when isSignedIn() was true at build
	 * time.
	 */
	private ClickListener signOutListener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			game.getSoundManager().play(BattleTankSound.CLICK);
			game.getVibrateManager().vibrate();
			game.getAchievementsManager().onSignOutButtonClicked();
		}
	};
	
	public ScoresScreen(BattleTank game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
                game.getMusicManager().play(MusicManager.BattleTankMusic.MENU);

		Texture t;
		// On WebGL the background loads without mipmaps; on other platforms mipmaps are requested
		// and filtered trilinearly for smoother downscaling.
		switch (Gdx.app.getType()) {
			case WebGL:
				t = new Texture(Gdx.files.internal("images/scores_background.jpg"),
				false);
				break;
			default:
				try {
					t = new Texture(Gdx.files.internal("images/scores_background.jpg"),true);
					t.setFilter(TextureFilter.MipMapLinearLinear,
					TextureFilter.MipMapLinearLinear);
				} catch (GdxRuntimeException e) {
					// If the mipmapped load throws GdxRuntimeException, the same image is reloaded
					// without mipmaps so the screen still gets a background.
					t = new Texture(Gdx.files.internal("images/scores_background.jpg"),
					false);
				}
		}
		Image backgroundImage = new Image(t);
		// Kept in the inherited textures list so the base screen holds a reference to the texture
		// loaded here.
		textures.add(t);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		
		Table table = super.getTable();

                //Back button on the top-left corner of the screen
                Table temp = new Table();
                // Normal and pressed looks come from two separate atlas regions, so the back
                // button visibly changes while held.
                AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
                Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
                atlastRegion = getAtlas().findRegion("back_button_pressed");
                Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);
                Button backButton = new Button(getButtonStyle(backDrawable, backPressedDrawable));
                backButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                                game.getSoundManager().play(BattleTankSound.CLICK);
                                game.getVibrateManager().vibrate();
                                game.setScreen(new MainMenuScreen(game));
                        }
                });
                // expandX lets the cell take the full row width while left() and the paddings pin
                // the button to the top-left corner.
                temp.add(backButton).left().padLeft(LayoutMargins.TOP_BUTTON_PADDING)
                .padTop(LayoutMargins.TOP_BUTTON_PADDING)
                .top().expandX();
                // fillX stretches the inner table across the whole row, which is what lets the
                // left-aligned button reach the screen edge.
                table.add(temp).top().expandX().fillX();

                table.row();
                // The middle row expands in both directions, so the menu is centred in whatever
                // space the top and bottom rows leave.
                table.add(getMenuTable()).expand().center();
	
                // Row filled to the bottom
                table.row();
                // The empty label only reserves BOTTOM_MIN_HEIGHT of space below the menu.
                table.add(getLabel22("")).minHeight(LayoutMargins.BOTTOM_MIN_HEIGHT).expandX();
	}

	
	/**
	 * Builds a two-column grid (icon, then caption) with one row each for sign-in/out,
	 * achievements and leaderboards, and wraps it in a three-column parent so the grid sits in the
	 * left part of the screen.
	 */
	private Table getMenuTable() {
		Table table = new Table();
		
		// These defaults apply to every cell added afterwards, giving each button the same left
		// indent and vertical spacing.
		table.defaults().padLeft(LayoutMargins.TOP_BUTTON_PADDING)
                .padBottom(LayoutMargins.MARGIN_BETWEEN_OPTIONS)
                .padTop(LayoutMargins.MARGIN_BETWEEN_OPTIONS);
		
		// Sign-In Button
		AtlasRegion atlastRegion = getAtlas().findRegion("signin");
		Drawable signInDrawable = new TextureRegionDrawable(atlastRegion);
		// The same drawable is used for up and down, so this icon does not change when pressed.
		Button signInButton = new Button(getButtonStyle(signInDrawable, signInDrawable));
		
		// Only one of the two listeners is attached, so the icon either signs in or signs out;
		// this is not re-evaluated until the menu is rebuilt.
		if (game.getAchievementsManager().isSignedIn()) {
			signInButton.addListener(signOutListener);
		} else {
			signInButton.addListener(signInListener);
		}
		table.add(signInButton);

                // Sign-In Text Button
                if (game.getAchievementsManager().isSignedIn()) {
                        // The caption and listener follow the same isSignedIn() check as the icon
                        // above, so both buttons in the row do the same thing.
                        signInTextButton = new TextButton("Sign-Out", getTextButtonStyle32());
                        signInTextButton.addListener(signOutListener);
                } else {
                        signInTextButton = new TextButton("Sign-In", getTextButtonStyle32());
                        signInTextButton.addListener(signInListener);
                }
                table.add(signInTextButton);
                table.row();

                // Achivements Button
                atlastRegion = getAtlas().findRegion("achievements");
                Drawable achievementsDrawable = new TextureRegionDrawable(atlastRegion);
                Button achievementsButton = new Button(getButtonStyle(achievementsDrawable,
                achievementsDrawable));
                // The icon and the text button both route to showAchievements(), keeping their
                // behaviour identical.
                achievementsButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                                showAchievements();
                        }
                });
                table.add(achievementsButton);

                // Achivements Text Button
                TextButton achievementsTextButton = new TextButton("Achievements",
                getTextButtonStyle32());
                achievementsTextButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                                showAchievements();
                        }
                });
                table.add(achievementsTextButton);
                table.row();
                
                // Leaderboards button.
                atlastRegion = getAtlas().findRegion("leaderboards");
                Drawable leaderboardsDrawable = new TextureRegionDrawable(atlastRegion);
                Button leaderboardsButton = new Button(getButtonStyle(leaderboardsDrawable,
                leaderboardsDrawable));
                // As with achievements, icon and caption share showLeaderboards().
                leaderboardsButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                                showLeaderboards();
                        }
                });
                table.add(leaderboardsButton);

                // Leaderboards Text Button.
                TextButton leaderboardsTextButton = new TextButton("Leaderboards",
                getTextButtonStyle32());
                leaderboardsTextButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                                showLeaderboards();
                        }
                });
                table.add(leaderboardsTextButton);

                // The menu goes in the left column at LEFT_HALF_MIN_WIDTH, and the two empty
                // labels reserve the middle gap and right half, which keeps the menu off the right
                // side.
                Table parentTable = new Table();
                parentTable.add(table).minWidth(LayoutMargins.LEFT_HALF_MIN_WIDTH).center();
                parentTable.add(getLabel22("")).minWidth(LayoutMargins.MIDDLE_MARGIN_WIDTH);
                parentTable.add(getLabel22("")).minWidth(LayoutMargins.RIGHT_HALF_MIN_WIDTH);
		return parentTable;
	}


	/**
	 * Plays the click feedback, then asks the achievements manager to show achievements.
	 */
	private void showAchievements() {
                game.getSoundManager().play(BattleTankSound.CLICK);
                game.getVibrateManager().vibrate();
                game.getAchievementsManager().onShowAchievementsRequested();
        }
	
	/**
	 * Same feedback as showAchievements(), then a leaderboards request instead.
	 */
	private void showLeaderboards() {
                game.getSoundManager().play(BattleTankSound.CLICK);
		game.getVibrateManager().vibrate();
                game.getAchievementsManager().onShowLeaderboardsRequested();
        }

	/**
	 * This screen takes no action on dialog OK, Yes or No callbacks.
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
	
	/**
	 * The first drawable is shown normally and the second while the button is held down.
	 */
	public ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable) {
                ButtonStyle style = new ButtonStyle();
                style.up = drawable;
                style.down = pressedDrawable;

                return style;
    }


}
