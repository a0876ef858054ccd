/*
 * Builds the main menu on the stage each time the screen is shown: a full-screen background, a top
 * bar of help, settings and exit icon buttons, a middle row with two share buttons on the left and
 * a column of text buttons on the right, and a hidden controls overlay. Each button plays the
 * click sound and vibrates before it switches screen, calls a service or exits. The Play button
 * and the overlay are linked through the profile's first-time flag. On first use, Play only
 * reveals the overlay, and tapping the overlay clears and persists the flag before loading the
 * game. Both textures created here are recorded in the inherited textures list.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.utils.Constants;

/**
 * Main menu screen
 */
public class MainMenuScreen extends BaseScreen {

	private Image backgroundImage;

	/**
	 * Kept as a field because the Play listener in getMenuTable() and the overlay's own listener
	 * both change its visibility after show() has returned.
	 */
	private Image controlOverlay;

	public MainMenuScreen(final BattleTank game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		game.getMusicManager().play(MusicManager.BattleTankMusic.MENU);
		Texture backgroundTexture;
		// Tries a mipmapped texture first. If construction throws GdxRuntimeException, the same
		// file is loaded again without mipmaps and keeps the default filtering.
		try {
			backgroundTexture = new Texture(
					Gdx.files.internal("images/menu_background.jpg"), true);
			backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest,
					Texture.TextureFilter.MipMapLinearNearest);
		} catch (GdxRuntimeException e) {
			backgroundTexture = new Texture(
					Gdx.files.internal("images/menu_background.jpg"), false);
		}
		backgroundImage = new Image(backgroundTexture);
		textures.add(backgroundTexture);
		// Added to the stage before the overlay, so the overlay, which is added last, draws on top
		// of it.
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		// Rows go into the inherited root table from top to bottom: icon bar, content row, then
		// the bottom spacer.
		Table table = super.getTable();
		Table temp1 = new Table();

		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("help_button");
		Drawable helpDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("help_button_pressed");
		Drawable helpDrawablePressed = new TextureRegionDrawable(atlastRegion);
		Button helpButton = new Button(getButtonStyle(helpDrawable,
				helpDrawablePressed));
		helpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new HelpScreen(game));
			}
		});
		temp1.add(helpButton).left().pad(Constants.LayoutMargins.TOP_BUTTON_PADDING);

		atlastRegion = getAtlas().findRegion("settings_button");
		Drawable settingsDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("settings_button_pressed");
		Drawable settingsDrawablePressed = new TextureRegionDrawable(atlastRegion);
		Button settingsButton = new Button(getButtonStyle(settingsDrawable,
				settingsDrawablePressed));
		settingsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new SettingsScreen(game));
			}
		});
		temp1.add(settingsButton).padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING).left();		
		
		atlastRegion = getAtlas().findRegion("exit_button");
		Drawable exitDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("exit_button_pressed");
		Drawable exitDrawablePressed = new TextureRegionDrawable(atlastRegion);
		Button exitButton = new Button(getButtonStyle(exitDrawable,
				exitDrawablePressed));
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				Gdx.app.exit();
			}
		});
		// expandX gives the exit cell all spare width in the bar and right() aligns the button
		// inside it, so exit sits at the right edge while help and settings stay on the left.
		temp1.add(exitButton).right().expandX().padRight(Constants.LayoutMargins.TOP_BUTTON_PADDING);
		// fillX makes the icon bar span the full table width; without it the exit button would not
		// reach the right edge.
		table.add(temp1).expandX().fillX();
		table.row();
		
		Table temp = new Table();
		// Three columns: the share buttons, an empty label used only as a spacer of
		// MIDDLE_MARGIN_WIDTH, and the text menu.
		temp.add(getShareTable()).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH);
		temp.add(getLabel42("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
		temp.add(getMenuTable()).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH).center();
		table.add(temp).expand().center();
		
		table.row();
		// The empty label reserves BOTTOM_MIN_HEIGHT of blank space under the content row.
		table.add(getLabel18("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).left();
		
		Texture controlsTexture = null;
		
		// WebGL always loads the controls image without mipmaps. Other backends try mipmaps with
		// MipMapLinearLinear filtering and fall back to a plain texture if that throws, whereas
		// the background uses MipMapLinearNearest.
		switch(Gdx.app.getType()) {
            case WebGL:
                controlsTexture = new Texture(Gdx.files.internal("images/controls.jpg"), false);
                break;
            default: {
    			try {
    				controlsTexture = new Texture(Gdx.files.internal("images/controls.jpg"), true);
    				controlsTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
    			} catch (GdxRuntimeException e) {
    				controlsTexture = new Texture(Gdx.files.internal("images/controls.jpg"), false);
    			}
            }			

        }
		// Controls overlay shown before the first game
		controlOverlay = new Image(controlsTexture);
		textures.add(controlsTexture);
		controlOverlay.setFillParent(true);
		// Stays hidden until Play is pressed while the profile is still marked as first use.
		controlOverlay.setVisible(false);
		controlOverlay.setZIndex(999);
		controlOverlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				controlOverlay.setVisible(false);
				// The flag is cleared and persisted before the screen changes, so later Play
				// presses skip the overlay and go straight to LoadingScreen.
				game.getProfileManager().retrieveProfile().setFirstTimeUse(false);
				game.getProfileManager().persist();
				
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new LoadingScreen(game));
			}
		});
		stage.addActor(controlOverlay);	
		
		// Shown here and hidden in dispose(), so this share button is only visible while the main
		// menu is the active screen.
		game.getSocialShareManager().showGooglePlusOneButton();
	}

	/**
	 * Sets only the up and down drawables, so a button shows the pressed image only while it is
	 * held. Other states such as checked or disabled stay unset.
	 */
	public Button.ButtonStyle getButtonStyle(Drawable drawable,
			Drawable pressedDrawable) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;
		return style;
	}

	/**
	 * Stacks the two share buttons vertically, each padded below by MARGIN_BETWEEN_OPTIONS. After
	 * click feedback, each button hands off to the matching method on the social share manager.
	 */
	private Table getShareTable() {
		Table shareTable = new Table();
		
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("facebook_share");
		Drawable facebookDrawable;
		Drawable facebookPressedDrawable;
		facebookDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("facebook_share_pressed");
		facebookPressedDrawable = new TextureRegionDrawable(atlastRegion);

		Button fbButton = new Button(getButtonStyle(facebookDrawable,
				facebookPressedDrawable));
		fbButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.getSocialShareManager().onFBShareButtonClicked();
			}
		});
		shareTable.add(fbButton).padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
		shareTable.row();
		
		atlastRegion = getAtlas().findRegion("google_share");
		Drawable googleDrawable;
		Drawable googlePressedDrawable;
		googleDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("google_share_pressed");
		googlePressedDrawable = new TextureRegionDrawable(atlastRegion);

		Button googleButton = new Button(getButtonStyle(googleDrawable,
				googlePressedDrawable));
		googleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.getSocialShareManager().onGoogleShareButtonClicked();
			}
		});
		shareTable.add(googleButton).padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
		
		return shareTable;
	}

	private Table getMenuTable() {
		Table table = new Table();
		// These cell defaults apply the same padding to all four text buttons added below.
		table.defaults().pad(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
		TextButton playButton = new TextButton("Play", getTextButtonStyle54());
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				// On first use Play does not start the game; it only reveals the overlay, and the
				// overlay's click listener then starts it.
				if (game.getProfileManager().retrieveProfile().isFirstTimeUse()) {
					controlOverlay.setVisible(true);
				} else {
					game.setScreen(new LoadingScreen(game));
				}
			}
		});
		table.add(playButton);
		table.row();

		TextButton scoresButton = new TextButton("Scores", getTextButtonStyle54());
		scoresButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new ScoresScreen(game));
			}
		});
		table.add(scoresButton);
		table.row();

		TextButton unlockButton = new TextButton("Unlock", getTextButtonStyle54());
		unlockButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();				
				// Requests the purchase of the unlock_premium SKU through the IAP manager. This
				// screen takes no action on the outcome.
				game.getIapManager().purchaseSKU("unlock_premium");
			}
		});
		table.add(unlockButton);
		table.row();
		
		TextButton moreButton = new TextButton("More", getTextButtonStyle54());
		moreButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MoreScreen(game));
			}
		});
		table.add(moreButton);
		
		return table;
	}

	/**
	 * The dialog callbacks are overrides that do nothing here, since this screen opens no dialogs.
	 */
	@Override
	public void onOKButtonClicked(int callerId) {
		// Unprocessed		
	}

	@Override
	public void onYesButtonClicked(int callerId) {
		// Unprocessed		
	}

	@Override
	public void onNoButtonClicked(int callerId) {
		// Unprocessed		
	}	
	

	@Override
	public void dispose() {
		super.dispose();
		// Hides the share button that show() made visible.
		game.getSocialShareManager().hideGooglePlusOneButton();
	}
}
