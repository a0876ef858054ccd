/*
 * Builds a help menu screen from a full-screen background, a back button, a column of four text
 * buttons and a hidden full-screen controls picture. show() loads both pictures and records their
 * textures in the inherited textures collection. It then lays out the inherited table in three
 * rows and adds the controls picture to the stage last. The Controls button and the picture's own
 * click listener share the controlsImage field: the button makes it visible, and the picture hides
 * itself when clicked. The back and FAQs buttons replace this screen, while EULA and Credits ask
 * the in-app purchase manager to open a web page.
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
 * The HelpScreen offers the controls overlay, the FAQs, the EULA and the credits.
 *
 */
public class HelpScreen extends BaseScreen{

	/**
	 * Assigned near the end of show(), after getMenuTable() has attached the Controls listener
	 * that reads it; that listener only touches it when clicked, by which time it is set.
	 */
	Image controlsImage;
	
	public HelpScreen(BattleTank game) {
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
		// WebGL builds load the texture without mipmaps. Other platforms first try a mipmapped
		// texture with trilinear filtering, and if that construction throws GdxRuntimeException
		// they load it again without mipmaps.
		switch (Gdx.app.getType()) {
			case WebGL:
				backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), false);
				break;
			default:
				try {
					backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), true);
					backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear );
				} catch (GdxRuntimeException e) {
					backgroundTexture = new Texture(Gdx.files.internal("images/help_background.jpg"), false);
				}
		}
		Image backgroundImage = new Image(backgroundTexture);
		// Recorded in the inherited textures collection, as the controls texture is later; these
		// are the only two textures this screen creates.
		textures.add(backgroundTexture);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		// The inherited table gets three rows: the back button pinned top-left, a centre row
		// holding the menu that takes the free space, and a bottom spacer of at least
		// BOTTOM_MIN_HEIGHT made from an empty label.
		Table table = super.getTable();
		// Wrapper that fills the table width so the back button can sit at its left edge.
		Table temp = new Table();
	    TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
	    Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
	    atlastRegion = getAtlas().findRegion("back_button_pressed");
	    Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);
	    Button backButton = new Button(getButtonStyle(backDrawable, backPressedDrawable));
		// Plays the click sound and vibrates before the action; every button on this screen gives
		// feedback in this same order.
		backButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}
		});
		temp.add(backButton).left().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING).padTop(Constants.LayoutMargins.TOP_BUTTON_PADDING).top().expandX();
		table.add(temp).top().expandX().fillX();
    	table.row();
		table.add(getMenuTable()).expand().center();
    	table.row();
    	table.add(getLabel22("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX();

		// Reuses the backgroundTexture variable for the controls picture under the same platform
		// rule; the first texture stays referenced by backgroundImage and the textures collection.
		switch (Gdx.app.getType()) {
			case WebGL:
				backgroundTexture = new Texture(Gdx.files.internal("images/controls.jpg"), false);
				break;
			default:
				try {
					backgroundTexture = new Texture(Gdx.files.internal("images/controls.jpg"), true);
					backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear );
				} catch (GdxRuntimeException e) {
					backgroundTexture = new Texture(Gdx.files.internal("images/controls.jpg"), false);
				}
		}
		controlsImage = new Image(backgroundTexture);
		textures.add(backgroundTexture);
		controlsImage.setFillParent(true);
		// Starts hidden; only the Controls button makes it visible.
		controlsImage.setVisible(false);
		controlsImage.setZIndex(999);		// ZIndex, set it as the high so that it renders on top of stage
		// Because the picture fills the stage, a click anywhere while it shows lands on it and
		// hides it again.
		controlsImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				controlsImage.setVisible(false);
			}
		});
		// As the last actor added to the stage root, it is drawn after the earlier actors and is
		// the first one checked for hits, so while visible it covers the menu and takes the
		// clicks.
		stage.addActor(controlsImage);

	}

    private Table getMenuTable(){
    	Table table = new Table();
    	// Each cell gets the same left padding and equal top and bottom padding, so two adjacent
    	// buttons end up twice MARGIN_BETWEEN_OPTIONS apart.
    	table.defaults().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING).padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS).
    															padTop(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);

    	TextButton controlsButton = new TextButton("Controls", getTextButtonStyle42());
    	 
    	controlsButton.addListener(new ClickListener()
    	 {
    		 @Override
    		 public void clicked(InputEvent event, float x, float y)
    		 {
    			 game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
    			 game.getVibrateManager().vibrate();
    			 // Only shows the overlay; the current screen stays in place.
    			 controlsImage.setVisible(true);
    		 }
    	 });
    	table.add(controlsButton);
    	table.row();
    	
    	 TextButton faqsButton = new TextButton("FAQs", getTextButtonStyle42());
    	 
    	 faqsButton.addListener(new ClickListener()
    	 {
    		 @Override
    		 public void clicked(InputEvent event, float x, float y)
    		 {
    			 game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
    			 game.getVibrateManager().vibrate();
    			 game.setScreen(new FAQScreen(game));
    		 }
    	 });
    	table.add(faqsButton);
    	table.row();
    	
    	TextButton eulaButton = new TextButton("EULA", getTextButtonStyle42());
   	 
   	 	eulaButton.addListener(new ClickListener()
   	 	{
	   		 @Override
	   		 public void clicked(InputEvent event, float x, float y)
	   		 {
	   			 game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
	   			 game.getVibrateManager().vibrate();
	   			 // Opens a web page through the in-app purchase manager instead of switching
	   			 // screens; Credits does the same.
	   			 game.getIapManager().displayURLInBrowser("http://www.gamestudio.example/battle-tank-eula/");
	   		 }
   	 		});
   	 	table.add(eulaButton);
    	table.row();
    	
    	TextButton creditsButton = new TextButton("Credits", getTextButtonStyle42());
      	 
      	 	creditsButton.addListener(new ClickListener()
      	 	{
   	   		 @Override
   	   		 public void clicked(InputEvent event, float x, float y)
   	   		 {
   	   			 game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
   	   			 game.getVibrateManager().vibrate();
   	   			 game.getIapManager().displayURLInBrowser("http://www.gamestudio.example/battle-tank/");
   	   		 }
      	 		});
      	 	// No row() follows the last button because nothing comes after it in this table.
      	 	table.add(creditsButton);

      	 	// Puts the button column in a left cell of at least LEFT_HALF_MIN_WIDTH, followed by
      	 	// empty middle and right spacer cells, so the menu stays in the left part of the
      	 	// centre row.
      	 	Table parentTable = new Table();
       	parentTable.add(table).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH).center();
       	parentTable.add(getLabel22("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
       	parentTable.add(getLabel22("")).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH);
      	 	
    	return parentTable;
    }
    
	/**
	 * Dialog callbacks required by the base screen; nothing in this class opens a dialog, so all
	 * three are empty.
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
     * Builds an image-only button style that shows up_drawable normally and down_drawable while
     * the button is pressed.
     */
    private Button.ButtonStyle getButtonStyle(Drawable up_drawable, Drawable down_drawable) {

    	Button.ButtonStyle bts = new Button.ButtonStyle();
    	bts.up = up_drawable;
    	bts.down = down_drawable;

    	return bts;
    }	
}
