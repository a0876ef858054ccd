/*
 * Builds a static help screen that lists five numbered questions and answers in a vertically
 * scrolling table over a full-screen background, with a back button that returns to the help
 * screen. show() first runs the base show(), starts the menu music and loads the background
 * texture. It then asks getMenuTable() for the scrolling content and places it between a top row
 * holding the back button and an empty bottom row. Labels, atlas regions and the stage all come
 * from base-class members such as getAtlas(), getLaoUiLabel18() and stage.
 */
package com.lorvino.battletank.screens;

import static com.lorvino.battletank.services.MusicManager.BattleTankMusic.MENU;
import static com.lorvino.battletank.services.SoundManager.BattleTankSound.CLICK;
import static com.lorvino.battletank.utils.Constants.LayoutMargins.BOTTOM_MIN_HEIGHT;
import static com.lorvino.battletank.utils.Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS;
import static com.lorvino.battletank.utils.Constants.LayoutMargins.TOP_BUTTON_PADDING;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;

public class FAQScreen extends BaseScreen {

	public FAQScreen(BattleTank game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		game.getMusicManager().play(MENU);

		Texture t;
		// WebGL builds load the background without mipmaps. Other platforms try mipmapped loading
		// with trilinear filtering, and fall back to a plain texture if libGDX throws
		// GdxRuntimeException.
		switch (Gdx.app.getType()) {
		case WebGL:
			t = new Texture(Gdx.files.internal("images/menu_background.jpg"),
					false);
			break;

		default:
			try {
				t = new Texture(Gdx.files.internal("images/menu_background.jpg"),
						true);
				t.setFilter(TextureFilter.MipMapLinearLinear,
						TextureFilter.MipMapLinearLinear);
			} catch (GdxRuntimeException e) {
				t = new Texture(
						Gdx.files.internal("images/menu_background.jpg"), false);
			}
		}

		Image backgroundImage = new Image(t);
		// The texture is recorded in the base class's textures collection as well as being handed
		// to the image.
		textures.add(t);
		// setFillParent sizes the image to the stage root, so it covers the whole screen
		// independently of the table layout.
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		Table table = super.getTable();

		Table temp = new Table();
		// The back button's up and pressed images come from the shared atlas regions back_button
		// and back_button_pressed.
		AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
		Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("back_button_pressed");
		Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);

		Button backButton = new Button(getButtonStyle(backDrawable,
				backPressedDrawable));
		// A click plays the click sound, vibrates the device, then replaces this screen with a new
		// HelpScreen.
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new HelpScreen(game));
			}
		});

		// The inner table pins the button to the top-left with equal left and top padding. expandX
		// on both tables lets this top row span the full width.
		temp.add(backButton).left().padLeft(TOP_BUTTON_PADDING).padTop(TOP_BUTTON_PADDING).top().expandX(); 
		table.add(temp).top().expandX().fillX();
		table.row();

		// The FAQ content takes all remaining space in the middle row. The last row is an empty
		// label whose only role is to reserve at least BOTTOM_MIN_HEIGHT at the bottom.
		table.add(getMenuTable()).expand().center();
		table.row();
		table.add(getLabel22("")).minHeight(BOTTOM_MIN_HEIGHT).expandX();
	}

	/**
	 * Returns a container holding a scroll pane over a two-column table: the left column holds the
	 * question number or a blank filler, and the right column holds the wrapped text. The
	 * container is 80% of the screen height and the content table 70%, so on a 720-pixel-high
	 * screen they are 576 and 504 pixels.
	 */
	private Table getMenuTable() {
		Table container = new Table();
		container.setWidth(Gdx.graphics.getWidth());
		container.setHeight(Gdx.graphics.getHeight() * 0.8f);

		Table table = new Table();
		table.setWidth(Gdx.graphics.getWidth());
		table.setHeight(Gdx.graphics.getHeight() * 0.7f);
		table.pad(MARGIN_BETWEEN_OPTIONS);

		ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setFlickScroll(true);
		scrollPane.setFadeScrollBars(false);
		// Horizontal scrolling is disabled and vertical scrolling left on, so the wrapped text
		// moves only up and down. The scroll bars stay visible because fading is turned off.
		scrollPane.setScrollingDisabled(true, false);

		// Each question and answer label is 80% of the screen width, for example 1024 pixels on a
		// 1280-pixel screen. The width is set on both the label and its cell so that wrapping
		// breaks lines at that width.
		float labelWidth = Gdx.graphics.getWidth()*0.8f;
		
		//Questions and Answers
		table.add(getLaoUiLabel18("1. ")).top().left();
		Label q1 = getLaoUiLabel18("What are the features of unlocked version?");
		q1.setWidth(labelWidth);
		q1.setWrap(true);
		table.add(q1).left().width(labelWidth);
		table.row();
		// The answer row puts a blank label in the number column so the answer lines up under the
		// question text.
		table.add(getLaoUiLabel18("   ")).top().left();
		Label a1 = getLaoUiLabel18("Features of the unlocked version are: \ni. No Advertisements \nii. All Tanks Unlocked");
		a1.setWidth(labelWidth);
		a1.setWrap(true);
		table.add(a1).left().width(labelWidth);
		table.row();
		// An empty label spanning both columns acts as a spacer row after each entry.
		table.add(getLaoUiLabel18("")).colspan(2);
		table.row();

		// From the second entry on, the number and question cells both get twice
		// MARGIN_BETWEEN_OPTIONS of top padding, which keeps them aligned and separated from the
		// previous answer.
		table.add(getLaoUiLabel18("2. ")).top().left().padTop(MARGIN_BETWEEN_OPTIONS*2);
		Label q2 = getLaoUiLabel18("Will the unlocked version of the game be restored if I uninstall and reinstall the game on my device?");
		q2.setWidth(labelWidth);
		q2.setWrap(true);
		table.add(q2).left().width(labelWidth).padTop(MARGIN_BETWEEN_OPTIONS*2);
		table.row();
		table.add(getLaoUiLabel18("   ")).top().left();
		Label a2 = getLaoUiLabel18("Yes. Please use the same account while reinstalling the game.");
		a2.setWidth(labelWidth);
		a2.setWrap(true);
		table.add(a2).left().width(labelWidth);
		table.row();
		table.add(getLaoUiLabel18("")).colspan(2);
		table.row();
		
		table.add(getLaoUiLabel18("3. ")).top().left().padTop(MARGIN_BETWEEN_OPTIONS*2);
		Label q3 = getLaoUiLabel18("How do I know if the enemy tank or the target entity was successfully hit?");
		q3.setWidth(labelWidth);
		q3.setWrap(true);
		table.add(q3).left().width(labelWidth).padTop(MARGIN_BETWEEN_OPTIONS*2);
		table.row();
		table.add(getLaoUiLabel18("   ")).top().left();
		Label a3 = getLaoUiLabel18("Keep an eye on your score. Your score will increase each time you successfully hit the enemy tank or an enemy entity (e.g. tower, bridge, etc.).");
		a3.setWidth(labelWidth);
		a3.setWrap(true);
		table.add(a3).left().width(labelWidth);
		table.row();
		table.add(getLaoUiLabel18("")).colspan(2);
		table.row();
		
		table.add(getLaoUiLabel18("4. ")).top().left().padTop(MARGIN_BETWEEN_OPTIONS*2);
		Label q4 = getLaoUiLabel18("I keep on striking the Tower or the Bridge but nothing happens. Why?");
		q4.setWidth(labelWidth);
		q4.setWrap(true);
		table.add(q4).left().width(labelWidth).padTop(MARGIN_BETWEEN_OPTIONS*2);
		table.row();
		table.add(getLaoUiLabel18("   ")).top().left();
		Label a4 = getLaoUiLabel18("You need to be at a certain minimum distance from the enemy entity for a successful strike. Try moving closer and striking again.");
		a4.setWidth(labelWidth);
		a4.setWrap(true);
		table.add(a4).left().width(labelWidth);
		table.row();
		table.add(getLaoUiLabel18("")).colspan(2);
		table.row();

		table.add(getLaoUiLabel18("5. ")).top().left().padTop(MARGIN_BETWEEN_OPTIONS*2);
		Label q5 = getLaoUiLabel18("Why is the game response slow on my device?");
		q5.setWidth(labelWidth);
		q5.setWrap(true);
		table.add(q5).left().width(labelWidth).padTop(MARGIN_BETWEEN_OPTIONS*2);
		table.row();
		table.add(getLaoUiLabel18("   ")).top().left();
		Label a5 = getLaoUiLabel18("The game will run smoothly on devices that support 3D games. Make sure that you don't have a lot of applications loaded and running in the background.");
		a5.setWidth(labelWidth);
		a5.setWrap(true);
		table.add(a5).left().width(labelWidth);
		table.row();
		table.add(getLaoUiLabel18("")).colspan(2);
		table.row();
		
		// Layout is run once, after every row has been added, so the pane is measured against its
		// full content.
		scrollPane.layout();

		container.add(scrollPane);

		return container;
	}

	/**
	 * Dialog callbacks required by the base class. This screen takes no action for any caller id.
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
	 * Builds a button style with only the up and pressed images set; every other style field keeps
	 * its default.
	 */
	private ButtonStyle getButtonStyle(Drawable drawable,
			Drawable pressedDrawable) {
		ButtonStyle style = new ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;
		return style;
	}

}
