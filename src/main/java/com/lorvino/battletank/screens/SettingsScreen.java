/*
 * Builds the settings screen: a background, a back button to the main menu, and a grid of labelled
 * controls for music, sound effects, volume and vibration. Each control starts from the value
 * stored in the preferences manager and, on change, writes the new value back there and applies it
 * to the matching music, sound or vibrate manager. The grid has three columns (right-aligned
 * caption, spacer, left-aligned control), and a last row of empty labels fixes the column minimum
 * widths. The percentage next to the slider is redrawn through updateVolumeLabel() after each
 * slider change.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.services.MusicManager.BattleTankMusic;
import com.lorvino.battletank.services.SoundManager.BattleTankSound;
import com.lorvino.battletank.utils.Constants.LayoutMargins;

public class SettingsScreen extends BaseScreen {

	/**
	 * Percentage label beside the volume slider; it must be assigned before updateVolumeLabel()
	 * runs.
	 */
	private Label volumeValue;
	
	public SettingsScreen(BattleTank game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		game.getMusicManager().play(BattleTankMusic.MENU);

		Texture t;
		// WebGL loads without mipmaps; elsewhere mipmaps are tried and, if loading throws
		// GdxRuntimeException, the image is reloaded without them.
		switch (Gdx.app.getType()) {
			case WebGL:
				t = new Texture(Gdx.files.internal("images/menu_background.jpg"), false);
				break;
			default:
				try {
					t = new Texture(Gdx.files.internal("images/menu_background.jpg"), true);
					t.setFilter(TextureFilter.MipMapLinearLinear,
					TextureFilter.MipMapLinearLinear);
				} catch (GdxRuntimeException e) {
					t = new Texture(Gdx.files.internal("images/menu_background.jpg"),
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
		AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
		Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("back_button_pressed");
		Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);
		Button backButton = new Button(getButtonStyle(backDrawable, backPressedDrawable));
		backButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}
		});
		temp.add(backButton).left().padLeft(LayoutMargins.TOP_BUTTON_PADDING).
		padTop(LayoutMargins.TOP_BUTTON_PADDING).top().expandX();
		table.add(temp).top().expandX().fillX();

		table.row();
		Table temp2 = new Table();
		// Every cell of the settings grid gets 10 units of space below it, which separates the
		// rows.
		temp2.defaults().padBottom(10);
                
		atlastRegion = getAtlas().findRegion("checkbox_checked");
		Drawable checkOnDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("checkbox_unchecked");
		Drawable checkOffDrawable = new TextureRegionDrawable(atlastRegion);
		// One style is shared by all three checkboxes, so a change here restyles music, FX and
		// vibrate together.
		CheckBoxStyle checkBoxStyle = new CheckBoxStyle();
		checkBoxStyle.checkboxOn = checkOnDrawable;
		checkBoxStyle.checkboxOff = checkOffDrawable;
		checkBoxStyle.fontColor = getFontColor();
		// A font is set even though every checkbox caption is empty, because the checkbox builds
		// its label from this style.
		checkBoxStyle.font = getStencilFont54();        
		final CheckBox musicCheckbox = new CheckBox("", checkBoxStyle);
		// The saved state is applied before the listener is attached, so setting the initial value
		// does not run the change handler.
		musicCheckbox.setChecked(game.getPreferencesManager().isMusicEnabled());
		musicCheckbox.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				boolean enabled = musicCheckbox.isChecked();
				game.getPreferencesManager().setMusicEnabled(enabled);
				// The preference is saved and then applied to the manager, and only then is the
				// click played.
				game.getMusicManager().setEnabled(enabled);
				game.getSoundManager().play(BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				
				// When music is switched back on, the menu track is requested again.
				if (enabled) {
					game.getMusicManager().play(BattleTankMusic.MENU);
				}
			}
		});
		temp2.add(getLabel42("Music")).expandX().right().bottom();

		temp2.add(getLabel42("")).width(LayoutMargins.MIDDLE_MARGIN_WIDTH); // Middle Cell
		temp2.add(musicCheckbox).expandY().left();

		final CheckBox soundEffectsCheckBox = new CheckBox("", checkBoxStyle);
		soundEffectsCheckBox.setChecked(game.getPreferencesManager().isSoundEnabled());
		soundEffectsCheckBox.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				boolean enabled = soundEffectsCheckBox.isChecked();
				game.getPreferencesManager().setSoundEnabled(enabled);
				// Sound is switched on or off before the click is played, so the click follows the
				// new setting.
				game.getSoundManager().setEnabled(enabled);
				game.getSoundManager().play(BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
			}
		});      
		temp2.row();
		temp2.add(getLabel42("FX")).expandX().right().bottom();
		temp2.add(getLabel42("")).minWidth(LayoutMargins.MIDDLE_MARGIN_WIDTH); // Middle Cell
		temp2.add(soundEffectsCheckBox).expandY().left();
        
		AtlasRegion atlastBarBackGroundRegion = getAtlas().findRegion("slider_background");
		Drawable sliderBackGroundDrawable = new TextureRegionDrawable(atlastBarBackGroundRegion);
		AtlasRegion atlastBarRegion = getAtlas().findRegion("slider_foreground");
		Drawable sliderForeGroundDrawable = new TextureRegionDrawable(atlastBarRegion);
		AtlasRegion atlastKnobRegion = getAtlas().findRegion("slider_knob");
		Drawable sliderKnobDrawable = new TextureRegionDrawable(atlastKnobRegion);
		SliderStyle sliderStyle = new SliderStyle();
		sliderStyle.background = sliderBackGroundDrawable;
		sliderStyle.knobBefore = sliderForeGroundDrawable;
		sliderStyle.knobAfter = sliderBackGroundDrawable;
		sliderStyle.knob = sliderKnobDrawable;
		// Horizontal slider from 0 to 1 in steps of 0.1, where the knobBefore drawable fills the
		// track up to the knob.
		final Slider volumeSlider = new Slider(0.0f, 1.0f, 0.1f, false, sliderStyle);
		// As with the checkboxes, the stored volume is set before the listener exists, so this
		// does not trigger a save.
		volumeSlider.setValue(game.getPreferencesManager().getVolume());
		volumeSlider.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				float value = ((Slider) actor).getValue();
				game.getPreferencesManager().setVolume(value);
				game.getMusicManager().setVolume(value);
				// One value drives music, sound and the stored preference together.
				game.getSoundManager().setVolume(value);
				updateVolumeLabel();
			}
		});
        
		// Created before the first updateVolumeLabel() call because that method writes into this
		// label.
		volumeValue = getLabel42("");
		updateVolumeLabel();        
		temp2.row();
		temp2.add(getLabel42("Volume")).expandX().right().bottom();
		temp2.add(getLabel42("")).minWidth(LayoutMargins.MIDDLE_MARGIN_WIDTH); // Middle Cell
		// The nested table keeps the slider and its 50-wide percentage label together in the
		// control column.
		Table temp3 = new Table();
		temp3.add(volumeSlider).left();
		temp3.add(volumeValue).left().padLeft(10).width(50);
		temp2.add(temp3).expandY().left();

		final CheckBox vibrateFeedbackCheckBox = new CheckBox("", checkBoxStyle);
		vibrateFeedbackCheckBox.setChecked(game.getPreferencesManager().isVibrateEnabled());
		vibrateFeedbackCheckBox.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				boolean enabled = vibrateFeedbackCheckBox.isChecked();
				game.getPreferencesManager().setVibrateEnabled(enabled);
				// Vibration is switched on or off before vibrate() is called, so the feedback
				// follows the new setting.
				game.getVibrateManager().setEnabled(enabled);
				game.getSoundManager().play(BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
			}
		});
		temp2.row();
		temp2.add(getLabel42("Vibrate")).expandX().right().bottom();
		temp2.add(getLabel42("")).minWidth(LayoutMargins.MIDDLE_MARGIN_WIDTH); // Middle Cell
		temp2.add(vibrateFeedbackCheckBox).expandY().left();
		
		temp2.row();
		// Sizing row with no content: it gives the left, middle and right columns their minimum
		// widths.
		temp2.add(getLabel42("")).minWidth(LayoutMargins.LEFT_HALF_MIN_WIDTH);
		temp2.add(getLabel42("")).minWidth(LayoutMargins.MIDDLE_MARGIN_WIDTH); // Middle Cell
		temp2.add(getLabel42("")).minWidth(LayoutMargins.RIGHT_HALF_MIN_WIDTH);

		
		table.add(temp2).center().expand();
		table.row();
                table.add(getLabel22("")).minHeight(LayoutMargins.BOTTOM_MIN_HEIGHT).expandX();
        }
        
	/**
	 * Reads the volume back from preferences, not from the slider, and shows its integer
	 * percentage; for example 0.5 becomes 50.0, the split on the dot keeps "50", and the label
	 * shows "50%".
	 */
	private void updateVolumeLabel() {
		float volume = game.getPreferencesManager().getVolume() * 100;
		String temp[] = String.valueOf(volume).split("\\.");
		volumeValue.setText(temp[0] + "%");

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
    
        public ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable) {
                ButtonStyle style = new ButtonStyle();
                style.up = drawable;
                style.down = pressedDrawable;
        
                return style;
    }


}
