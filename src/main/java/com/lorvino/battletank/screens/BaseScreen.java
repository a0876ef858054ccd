/*
 * Base class for the game's libGDX screens. It lazily creates and caches shared resources: a
 * sprite batch, a texture atlas, a skin, a layout table, and FreeType fonts sized by SCALE. It
 * builds label and text-button styles from those fonts. Each screen owns a GameStage the size of
 * the window; show() sends input to it and render() steps and draws it. hide() calls dispose(),
 * which frees each cached resource and resets it to null so the lazy getters can create it again.
 * Dialog helpers show modal CustomDialogs on the stage and pass button results to abstract
 * callbacks along with a caller id.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;
import com.lorvino.battletank.BattleTank;

public abstract class BaseScreen implements Screen
{
	/**
	 * Design resolution; in this class only the width feeds SCALE.
	 */
	public final static int VIRTUAL_WIDTH = 800;
	public final static int VIRTUAL_HEIGHT = 480;

	/**
	 * Ratio of the real screen width to the design width, computed once when the class loads: a
	 * 1280-pixel-wide screen gives 1.6. The font getters raise it to 1 if it is lower, and that
	 * write changes the shared static for every screen.
	 */
	public static float SCALE = 1.0f * Gdx.graphics.getWidth() / VIRTUAL_WIDTH;

	protected final BattleTank game;

	private SpriteBatch batch;
	private TextureAtlas atlas;
	private Skin skin;
	private Table table;

	protected GameStage stage;
	/**
	 * Created by the first showProgressDialog() call and reused after that.
	 */
	private CustomDialog progressDialog;

	/**
	 * Textures that a screen loads itself in show(), such as its background; dispose() frees them.
	 */
	protected final Array<Texture> textures = new Array<Texture>();

	/**
	 * Each font is null until its getter first runs and is reset to null by dispose().
	 */
	private BitmapFont stencilFont54;
	private BitmapFont stencilFont32;
	private BitmapFont stencilFont42;
	private BitmapFont stencilFont22;
	private BitmapFont stencilFont18;
	private BitmapFont laouiFont18;

	public BaseScreen(BattleTank game)
	{
		this.game = game;
		this.stage = new GameStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	protected boolean isGameScreen()
	{
		return false;
	}

	/**
	 * Generates stencil.ttf at 54 × SCALE pixels, truncated to an int: SCALE 1.6 gives 86.4, so
	 * size 86. Clamping SCALE at 1 keeps fonts from shrinking below design size on narrow screens.
	 * Linear filtering smooths the glyph texture when it is scaled. The generator is disposed
	 * right away because the generated font keeps its own texture.
	 */
	public BitmapFont getStencilFont54()
	{
		if (stencilFont54 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/stencil.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			
			parameter.size = new Float( 54 * SCALE ).intValue();

			stencilFont54 = generator.generateFont(parameter); 
			stencilFont54.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			stencilFont54.setColor(getFontColor());
			generator.dispose();
		}
		return stencilFont54;
	}


	/**
	 * Same pattern as getStencilFont54, at 32 × SCALE.
	 */
	public BitmapFont getStencilFont32()
	{
		if (stencilFont32 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/stencil.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = new Float( 32 * SCALE ).intValue();

			stencilFont32 = generator.generateFont(parameter); 
			stencilFont32.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			stencilFont32.setColor(getFontColor());
			generator.dispose();
		}
		return stencilFont32;
	}


	/**
	 * Same pattern, at 42 × SCALE.
	 */
	public BitmapFont getStencilFont42()
	{
		if (stencilFont42 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/stencil.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = new Float( 42 * SCALE ).intValue();

			stencilFont42 = generator.generateFont(parameter); 
			stencilFont42.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			stencilFont42.setColor(getFontColor());
			generator.dispose();
		}
		return stencilFont42;
	}


	/**
	 * Same pattern, at 22 × SCALE.
	 */
	public BitmapFont getStencilFont22()
	{
		if (stencilFont22 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/stencil.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = new Float( 22 * SCALE ).intValue();

			stencilFont22 = generator.generateFont(parameter); 
			stencilFont22.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			stencilFont22.setColor(getFontColor());
			generator.dispose();
		}
		return stencilFont22;
	}


	/**
	 * Same pattern, at 18 × SCALE.
	 */
	public BitmapFont getStencilFont18()
	{
		if (stencilFont18 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/stencil.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = new Float( 18 * SCALE ).intValue();

			stencilFont18 = generator.generateFont(parameter); 
			stencilFont18.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			stencilFont18.setColor(getFontColor());
			generator.dispose();
		}
		return stencilFont18;
	}


	/**
	 * Same pattern, but generated from laoui.ttf at 22 × SCALE pixels.
	 */
	public BitmapFont getLaoUiFont18()
	{
		if (laouiFont18 == null)
		{
			if (SCALE < 1)
				SCALE = 1.0f;

			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/laoui.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = new Float( 22 * SCALE ).intValue();

			laouiFont18 = generator.generateFont(parameter); 
			laouiFont18.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			laouiFont18.setColor(getFontColor());
			generator.dispose();
		}
		return laouiFont18;
	}


	/**
	 * Returns a new opaque white Color on each call, so a caller that changes the returned object
	 * does not affect other styles.
	 */
	public Color getFontColor()
	{
		return new Color(255/255f, 255/255f, 255/255f, 1f);
	}


	/**
	 * Opaque black, used as the text colour while a button is pressed.
	 */
	public Color getDownFontColor()
	{
		return new Color(0/255f, 0/255f, 0/255f, 1f);
	}


	/**
	 * Builds a new style on each call around the shared cached font: white text, black while
	 * pressed.
	 */
	public TextButtonStyle getTextButtonStyle54()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getStencilFont54();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	public TextButtonStyle getTextButtonStyle32()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getStencilFont32();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	public TextButtonStyle getTextButtonStyle42()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getStencilFont42();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	public TextButtonStyle getTextButtonStyle22()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getStencilFont22();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	public TextButtonStyle getTextButtonStyle18()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getStencilFont18();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	public TextButtonStyle getLaoUiTextButtonStyle18()
	{
		TextButtonStyle ts = new TextButtonStyle();
		ts.font = getLaoUiFont18();
		ts.fontColor = getFontColor();
		ts.downFontColor = getDownFontColor();
		return ts;
	}


	/**
	 * Created on first use and freed by dispose().
	 */
	public SpriteBatch getBatch()
	{
		if (batch == null)
		{
			batch = new SpriteBatch();
		}
		return batch;
	}


	public TextureAtlas getAtlas()
	{
		if (atlas == null)
		{
			atlas = new TextureAtlas(Gdx.files.internal("images/battletank.pack"));
		}
		return atlas;
	}


	protected Skin getSkin() {
		if (skin == null)
		{
			skin = new Skin(Gdx.files.internal("images/uiskin.json"));
		}
		return skin;
	}


	/**
	 * On first call, creates a table that fills its parent and adds it to the stage, so anything
	 * laid out in it is drawn by render() without further setup.
	 */
	protected Table getTable()
	{
		if (table == null)
		{
			table = new Table(getSkin());
			table.setFillParent(true);
			stage.addActor(table);
		}
		return table;
	}


	@Override
	public void show() 
	{
		// Routes touch and key events to this screen's stage; a subclass that overrides show()
		// needs to call this to keep input working.
		Gdx.input.setInputProcessor(stage);
	}


	@Override
	public void resize(int width, int height) 
	{
	}


	@Override
	public void render(float delta) 
	{
		// Applies this frame's actor actions before the screen is cleared and the stage drawn.
		stage.act(delta);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}


	@Override
	public void hide() 
	{
		// Leaving the screen frees its fonts, batch, skin, atlas and registered textures. The
		// stage itself is not disposed here.
		dispose();
	}


	@Override
	public void pause() 
	{
	}


	@Override
	public void resume() 
	{
	}


	@Override
	public void dispose() 
	{
		// Each resource is disposed only if it was created, then set to null. A second dispose()
		// then does nothing, and the next getter call builds a new one.
		if (stencilFont54 != null)
		{
			stencilFont54.dispose();
			stencilFont54 = null;
		}

		if (stencilFont42 != null)
		{
			stencilFont42.dispose();
			stencilFont42 = null;
		}

		if (stencilFont32 != null)
		{
			stencilFont32.dispose();
			stencilFont32 = null;
		}

		if (stencilFont22 != null)
		{
			stencilFont22.dispose();
			stencilFont22 = null;
		}

		if (stencilFont18 != null)
		{
			stencilFont18.dispose();
			stencilFont18 = null;
		}

		if (laouiFont18 != null)
		{
			laouiFont18.dispose();
			laouiFont18 = null;
		}

		if (batch != null)
		{
			batch.dispose();
			batch = null;
		}

		if (skin != null)
		{
			skin.dispose();
			skin = null;
		}

		if (atlas != null)
		{
			atlas.dispose();
			atlas = null;
		}

		// Clearing the array afterwards keeps a repeated dispose() from freeing the same textures
		// twice.
		for (Texture texture : textures)
			texture.dispose();
		textures.clear();
	}


	/**
	 * New style per call over the shared cached font, with white text.
	 */
	public Label.LabelStyle getLabelStyle54()
	{
		LabelStyle ls = new LabelStyle();
		ls.font = getStencilFont54();
		ls.fontColor = getFontColor();
		return ls;
	}


	public Label.LabelStyle getLabelStyle42()
	{
		LabelStyle ls = new LabelStyle();
		ls.font = getStencilFont42();
		ls.fontColor = getFontColor();
		return ls;
	}


	public Label.LabelStyle getLabelStyle22()
	{
		LabelStyle ls = new LabelStyle();
		ls.font = getStencilFont22();
		ls.fontColor = getFontColor();
		return ls;
	}


	public Label.LabelStyle getLabelStyle18()
	{
		LabelStyle ls = new LabelStyle();
		ls.font = getStencilFont18();
		ls.fontColor = getFontColor();
		return ls;
	}


	public Label.LabelStyle getLaoUiLabelStyle18()
	{
		LabelStyle ls = new LabelStyle();
		ls.font = getLaoUiFont18();
		ls.fontColor = getFontColor();
		return ls;
	}


	/**
	 * Returns a new Label on each call; the font behind it is shared.
	 */
	public Label getLabel54( final String text )
	{
		return new Label(text, getLabelStyle54());
	}


	public Label getLabel42( final String text )
	{
		return new Label(text, getLabelStyle42());
	}


	public Label getLabel22( final String text )
	{
		return new Label(text, getLabelStyle22());
	}


	public Label getLabel18( final String text )
	{
		return new Label(text, getLabelStyle18());
	}


	public Label getLaoUiLabel18( final String text )
	{
		return new Label(text, getLaoUiLabelStyle18());
	}


	public GameStage getStage() {
		return stage;
	}


	/**
	 * Shows a modal dialog with one OK button. The button, Enter and Escape all send true, so any
	 * of them calls onOKButtonClicked with the given callerId. For example, callerId 3 dismissed
	 * by Escape calls onOKButtonClicked(3). A null result returns without a callback.
	 */
	protected void displayOKDialog(String title, String message, final int callerId) {

		CustomDialog d = new CustomDialog(title, getSkin())
		{
			@Override
			protected void result (Object object) 
			{
				Boolean result = (Boolean) object;
				if (result == null)
					return;

				if (result)
					onOKButtonClicked(callerId);
			}
		};
		d.text(message).button("OK", true).key(Keys.ENTER, true).key(Keys.ESCAPE, true); 

		d.show( stage );
	}

	/**
	 * Called with the id passed to displayOKDialog, so one screen can tell its dialogs apart.
	 */
	public abstract void onOKButtonClicked(int callerId);


	/**
	 * YES and Enter send true, which calls onYesButtonClicked. NO and Escape send false, which
	 * calls onNoButtonClicked. Either way the callback gets callerId.
	 */
	protected void displayYesNoDialog(String title, String message, final int callerId) {

		CustomDialog d = new CustomDialog(title, getSkin())
		{
			@Override
			protected void result (Object object) 
			{
				Boolean result = (Boolean) object;
				if (result == null)
					return;

				if (result)
					onYesButtonClicked(callerId);
				else if (!result)
					onNoButtonClicked(callerId);
			}
		};
		d.text(message).button("YES", true).button("NO", false).key(Keys.ENTER, true).key(Keys.ESCAPE, false); 

		d.show( stage );
	}

	public abstract void onYesButtonClicked(int callerId);
	public abstract void onNoButtonClicked(int callerId);


	/**
	 * The first call builds a "Loading" dialog with "Please wait..." text. Later calls show that
	 * same instance again instead of creating another.
	 */
	protected void showProgressDialog() {
		if ( progressDialog == null )
		{
			progressDialog = new CustomDialog("Loading", getSkin());
			progressDialog.text( "Please wait..." );
			progressDialog.show( stage );

		}
		else
		{
			progressDialog.show( stage );
		}
	}	

	/**
	 * Does nothing if no progress dialog has been shown yet.
	 */
	protected void hideProgressDialog() {
		if ( progressDialog != null )
			progressDialog.hide();
	}	
}
