/*
 * Runs one battle: show() puts up a loading overlay, and each render frame feeds GameRenderer's
 * asset loading until it finishes. createHUD then swaps that overlay for the score, health, pause
 * and exit bar and the touch controls. The controls turn touchpad knob offsets and button taps
 * into turn, move and fire commands on the renderer's user tank. The shared play flag gates every
 * control and the per-frame update, and pauseGame/resumeGame toggle it. When the renderer reports
 * game over, render writes scores and achievements into the profile, then hands the collected
 * messages to GameOverScreen.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.GameRenderer;
import com.lorvino.battletank.entities.Achievement;
import com.lorvino.battletank.entities.GunAction;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TurnAngle;
import com.lorvino.battletank.services.IAPManager;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.utils.Constants;

import java.util.Map;

public class PlayGameScreen extends BaseScreen implements GameRenderer.GameRendererCallbackListener {
	
	/**
	 * Loading overlay built in show() and removed and nulled in createHUD, so createHUD relies on
	 * show() having run first.
	 */
	private Image loadingImageBackground;
	private Label loadingImageForeground;
	/**
	 * HUD widgets below are created only inside createHUD; render touches the slider and score
	 * label only after hudCreated is set.
	 */
	private Slider userHealthSlider;
	private Label userScore;
	private Label pausedLabel;
	private Button pauseButton;
	private Button.ButtonStyle pauseStyle;
	private Button.ButtonStyle playStyle;
	private Button missileButton;
	/**
	 * Guards render from updating userHealthSlider and userScore while they are still null during
	 * loading.
	 */
	private boolean hudCreated = false;
	
	private GameRenderer gameRenderer;
	/**
	 * Shared gate: false while paused; every control listener and the per-frame game update check
	 * it, while stage drawing continues regardless.
	 */
	private boolean play = true;
	/**
	 * Filled by updateScoreInProfile at game over and passed as plain strings to GameOverScreen;
	 * both start empty, so a loss passes empty messages.
	 */
	private StringBuffer achievementsMsg = new StringBuffer("");
	private StringBuffer scoresMsg = new StringBuffer("");
	
	/**
	 * Lets render start the objective's music exactly once, on the first playing frame after
	 * loading finishes.
	 */
	private boolean isFirstTime = true;

    public PlayGameScreen(BattleTank game){
    	super(game);
    	// The renderer receives this screen as its callback listener and shares the inherited
    	// stage, so its actors and the HUD draw through the same stage.act/draw in render.
    	gameRenderer = new GameRenderer(this, stage, game);
    }
    
    @Override
    public void createHUD(){
    	//Preload Sounds
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.TANK_MOVE);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.TANK_EXPLOSION);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.LAUNCH_SHELL);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.LAUNCH_BULLET);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.LAUNCH_MISSILE);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.SELF_BULLET_HIT);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.SELF_SHELL_HIT);
    	game.getSoundManager().getSound(SoundManager.BattleTankSound.SELF_MISSILE_HIT);
    	
    	// Both overlay fields are nulled right after removal, so a second createHUD call on the
    	// same show() would hit null references here.
    	loadingImageBackground.remove();
		loadingImageForeground.remove();
		
		loadingImageBackground = null;
		loadingImageForeground = null;
		
		pausedLabel = getLabel42("Paused");
		pausedLabel.setVisible(false);
		// Centers the label on screen; for an 800x480 screen and a 200x50 label it lands at (300,
		// 215).
		pausedLabel.setPosition(Gdx.graphics.getWidth()/2-pausedLabel.getWidth()/2, Gdx.graphics.getHeight()/2-pausedLabel.getHeight()/2);
		stage.addActor(pausedLabel);
    	
	   Table table = super.getTable();
       // Clearing drops the three-row loading layout that show() placed in this same inherited
       // table.
       table.clear();
	   table.setFillParent(true);
	   table.defaults().fillX();
	   
	   //##### Top buttons ##########//	
	   Table tempTable = new Table();
       tempTable.add(getTopButtons()).expandX().top().fillX();
       // expand().top() on the top row takes the free vertical space, which pushes the controls
       // row to the bottom.
       table.add(tempTable).expand().top();
       table.row();
      
       //#### Central Area ########//
       //There is no central area		    	
		   	  
	   //#### Bottom Buttons ########//
       //The fillX() makes sure that this table gets the remaining width
	   table.add(getControlsTable()).padBottom(10f).expandX().fillX(); 
	   
	   // Set only after every HUD widget exists, so render's slider and score updates never see
	   // nulls.
	   hudCreated = true;
    }
    
    /*
	 * The controls - gun, bullet, shell, missile, movement
	 */
	private Table getControlsTable(){
		Table controlsTable = new Table();
		controlsTable.defaults().expandX();
		
		//Gun Movement
		Touchpad gunTouchPad = new Touchpad(20, getTouchpadStyle("touchpad_gun"));
		gunTouchPad.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(play){
					// Knob coordinates are local to the touchpad and are compared with the center
					// stored once the pad is built.
					float x = ((Touchpad)(event.getTarget())).getKnobX();
					float y = ((Touchpad)(event.getTarget())).getKnobY();
					// The knob offset becomes a turn relative to the gun's current bearing, and
					// the gun then starts rotating toward it.
					gameRenderer.getUserTank().getGun().setTurnAngle(getGunTurnAngle(gunTouchPadCenterX, gunTouchPadCenterY, x, y));
					gameRenderer.getUserTank().getGun().startGunMovement();
				}
			}
		});
		// Releasing the pad stops gun rotation; while paused this listener does nothing, including
		// the superclass touchUp.
		gunTouchPad.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(play){
					super.touchUp(event, x, y, pointer, button);
					gameRenderer.getUserTank().getGun().stopGunMovement();
				}
			}
		});
		controlsTable.add(gunTouchPad).bottom().left();
		// Centers are taken from the touchpad's size as constructed, not after table layout, and
		// read by the change listener above.
		gunTouchPadCenterX = gunTouchPad.getWidth()/2;
		gunTouchPadCenterY = gunTouchPad.getHeight()/2;
		
		//Missile
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("missile_fire");
		Drawable missileDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("missile_fire_pressed");
		Drawable missilePressedDrawable = new TextureRegionDrawable(atlastRegion);
		missileButton = new Button(getButtonStyle(missileDrawable, missilePressedDrawable));
		missileButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(play){
					//If there is no missile being fired fire a missile
					if(gameRenderer.getUserTank().getGun().getMissile() == null && 
						gameRenderer.getUserTank().getGun().getMissilesUtilized() < gameRenderer.getUserTank().getTankModel().getNumOfMissiles()){
						
						// With numOfMissiles 3 and 2 already used, the missile about to launch is
						// the last, so the button is tinted red and disabled before it fires.
						if(gameRenderer.getUserTank().getGun().getMissilesUtilized() == gameRenderer.getUserTank().getTankModel().getNumOfMissiles()-1){
							//Do not let the user press the missile button if there are no more missiles
							missileButton.setColor(Color.RED);
							missileButton.setDisabled(true);					
						}
						
						// Firing is requested by setting the gun's current action; the sound plays
						// at once, on the tap.
						gameRenderer.getUserTank().getGun().setCurrentAction(GunAction.FIRE_MISSILE_ACTION);
						game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_MISSILE);
					}
				}
			}
		});
		controlsTable.add(missileButton).bottom();
		
		//Shell
		atlastRegion = getAtlas().findRegion("shell_fire");
		Drawable shellDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("shell_fire_pressed");
		Drawable shellPressedDrawable = new TextureRegionDrawable(atlastRegion);
		Button shellButton = new Button(getButtonStyle(shellDrawable, shellPressedDrawable));
		shellButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Caps shells in flight: with a maximum of 2 and 2 alive, taps are ignored until
				// one leaves the list.
				if(play && gameRenderer.getUserTank().getGun().getShells().size() < 
						gameRenderer.getUserTank().getTankModel().getMaxNumOfShellsAlive()){
					gameRenderer.getUserTank().getGun().setCurrentAction(GunAction.FIRE_SHELL_ACTION);
					game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_SHELL);
				}
			}
		});
		controlsTable.add(shellButton).bottom();
		
		//Bullet
		atlastRegion = getAtlas().findRegion("bullets_fire");
		Drawable bulletDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("bullets_fire_pressed");
		Drawable bulletPressedDrawable = new TextureRegionDrawable(atlastRegion);
		Button bulletButton = new Button(getButtonStyle(bulletDrawable, bulletPressedDrawable));
		bulletButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same cap as shells, applied to live bullets against the model's bullet limit.
				if(play && gameRenderer.getUserTank().getGun().getBullets().size() < 
						gameRenderer.getUserTank().getTankModel().getMaxNumOfBulletsAlive()){
					gameRenderer.getUserTank().getGun().setCurrentAction(GunAction.FIRE_BULLET_ACTION);
					game.getSoundManager().play(SoundManager.BattleTankSound.LAUNCH_BULLET);
				}
			}
		});
		controlsTable.add(bulletButton).bottom();
		
		//Tank Movement
		Touchpad movementTouchPad = new Touchpad(20, getTouchpadStyle("touchpad_tank"));
		movementTouchPad.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(play){
					float x = ((Touchpad)(event.getTarget())).getKnobX();
					float y = ((Touchpad)(event.getTarget())).getKnobY();
					// Tank movement uses an absolute heading from the knob position, unlike the
					// gun's relative turn.
					gameRenderer.getUserTank().setTurnAngle(getTankTurnAngle(movementTouchPadCenterX, movementTouchPadCenterY, x, y));
					gameRenderer.getUserTank().startTankMovement();
				}
			}
		});
		movementTouchPad.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(play){
					super.touchUp(event, x, y, pointer, button);
					gameRenderer.getUserTank().stopTankMovement();
				}
			}
		});
		controlsTable.add(movementTouchPad).bottom().right();
		// Same one-time center capture as the gun pad, used by the movement listener.
		movementTouchPadCenterX = movementTouchPad.getWidth()/2;
		movementTouchPadCenterY = movementTouchPad.getHeight()/2;
		
		return controlsTable;
	}
	
	/**
	 * Every touchpad shares the "knob" region; only the background region named by the caller
	 * differs.
	 */
	private Touchpad.TouchpadStyle getTouchpadStyle(String backgroundImage){
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion(backgroundImage);
		Drawable touchpadDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("knob");
		Drawable knobDrawable = new TextureRegionDrawable(atlastRegion);
		
		Touchpad.TouchpadStyle touchPadStyle = new Touchpad.TouchpadStyle();
		touchPadStyle.background = touchpadDrawable;
		touchPadStyle.knob = knobDrawable;
		
		return touchPadStyle;
	}
	
	/**
	 * Needs pausedLabel and pauseButton from createHUD; restores the pause icon, reopens the play
	 * gate and resumes music.
	 */
	private void resumeGame(){
		pausedLabel.setVisible(false);
		pauseButton.setStyle(pauseStyle);
		play = true;
		game.getMusicManager().resume();
	}
	
	/**
	 * Shows the paused label, swaps the button to the play icon, closes the play gate so controls
	 * and game updates stop, and pauses music.
	 */
	private void pauseGame(){
		pausedLabel.setVisible(true);
		pauseButton.setStyle(playStyle);
		play = false;
		game.getMusicManager().pause();
	}
	
	/*
	 * The top buttons - user score, tank health, play, pause, exit, camera
	 */
	private Table getTopButtons(){
		Table t = new Table();
        t.pad(10f);
        
        //Health and score overlay in top left
        Table temp = new Table();
        // Health slider and score label are stacked in their own table so they stay together at
        // the top left.
        userHealthSlider = getHealthSlider();
        temp.add(userHealthSlider).top();
        temp.row();
        userScore = getLabel18("Score: 0");
        temp.add(userScore).colspan(3).top();
        t.add(temp).left().top().expandX();
        
        //Camera
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("camera");
		Drawable cameraDrawable = new TextureRegionDrawable(atlastRegion);	
		Button cameraButton = new Button(getButtonStyle(cameraDrawable, cameraDrawable));
		cameraButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(play){
					// Snaps the camera onto the user tank's transform; ignored while paused.
					gameRenderer.getCamera().updateCameraPosition(gameRenderer.getUserTank().transform);
				}
			}				
		});
		t.add(cameraButton).top().right().padRight(12f);
		
		//Pause or Play
		atlastRegion = getAtlas().findRegion("pause");
		Drawable pauseDrawable = new TextureRegionDrawable(atlastRegion);
		atlastRegion = getAtlas().findRegion("play");
		Drawable playDrawable = new TextureRegionDrawable(atlastRegion);	
		// Both styles are built once and kept in fields so pause and resume just swap the same
		// button's style.
		this.pauseStyle = getButtonStyle(pauseDrawable, pauseDrawable);
		this.playStyle = getButtonStyle(playDrawable, playDrawable);
		pauseButton = new Button(pauseStyle);
		pauseButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The button toggles: it pauses when playing and resumes when paused.
				if(play){
					pauseGame();
				}else{
					resumeGame();
				}
			}				
		});
		t.add(pauseButton).top().right().padRight(12f);
		
		//Exit
		atlastRegion = getAtlas().findRegion("exit");
		Drawable exitDrawable = new TextureRegionDrawable(atlastRegion);	
		Button exitButton = new Button(getButtonStyle(exitDrawable, exitDrawable));
		exitButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The game is paused before the confirm dialog, so nothing moves while the
				// question is open.
				pauseGame();
				showConfirmDialog();
			}				
		});
		t.add(exitButton).top().right().padRight(12f);
		
		return t;
	}
	
	private Slider getHealthSlider(){
		//Use the slider
		TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("slider_background");
		Drawable sliderBackgroundDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("slider_foreground");
		Drawable sliderForegroundDrawable = new TextureRegionDrawable(atlastRegion);
		
		Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = sliderBackgroundDrawable;
        sliderStyle.knobBefore = sliderForegroundDrawable;
        sliderStyle.knobAfter = sliderBackgroundDrawable; //set to background otherwise after is blank
        
        // Range 0 to 100 in steps of 1 matches the percentage fed in by updateHealthSlider; the
        // slider is untouchable and disabled, so it only displays.
        Slider slider = new Slider(0, 100, 1, false, sliderStyle);
        slider.setTouchable(Touchable.disabled);
        slider.setDisabled(true);
        
        return slider;
	}
	
	private void showConfirmDialog(){
		// Yes leaves for the main menu with a click sound and vibration; No plays the same
		// feedback and calls game.resume().
		game.getIapManager().showNoticeDialogWithYesNoButtons("Are you sure you want to exit?", new IAPManager.DialogResponseListener(){

			@Override
			public void onYesButtonClicked() {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}

			@Override
			public void onNoButtonClicked() {
				game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
				game.getVibrateManager().vibrate();
				game.resume();
			}
			
		});
	}

    @Override
    public void show(){
    	Texture t;
        try {
        	// Tries a mipmapped texture first; if that throws GdxRuntimeException, it reloads the
        	// same file without mipmaps.
        	t = new Texture(Gdx.files.internal("images/scores_background.jpg"), true);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.MipMapLinearNearest);
        } catch (GdxRuntimeException e) {
        	t = new Texture(Gdx.files.internal("images/scores_background.jpg"), false);
        }
        
		//Add the background image
        loadingImageBackground = new Image(t);
        // Added to the inherited textures list with the screen's other textures.
        textures.add(t);
	    loadingImageBackground.setFillParent(true);
	    stage.addActor(loadingImageBackground);
        
        Table table = super.getTable();
        // Kept in a field so createHUD can remove it once loading is done.
        loadingImageForeground = getLabel42("Loading...");
        
        //Top Buffer
        table.add(getLabel42("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX().colspan(3);
        table.row();
        
        //Loading label, Buffer, Buffer
        table.add(loadingImageForeground).expand().center();
        table.add(getLabel42("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
        table.add(getLabel42("")).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH);
        table.row();
        
        //Bottom Buffer
        table.add(getLabel42("")).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT).expandX().colspan(3);
        
        //show interstitial ads
        game.getAchievementsManager().showInterstitialAds();
    }
    
    /**
     * Maps the current objective to its music track; any objective outside OBJECTIVE1 to
     * OBJECTIVE5 yields null.
     */
    private MusicManager.BattleTankMusic getMusic(){
    	return game.getCurrentObjective() == ObjectiveModel.OBJECTIVE1 ? MusicManager.BattleTankMusic.OBJECTIVE1 :
    		game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2 ? MusicManager.BattleTankMusic.OBJECTIVE2 :
    			game.getCurrentObjective() == ObjectiveModel.OBJECTIVE3 ? MusicManager.BattleTankMusic.OBJECTIVE3 :
        			game.getCurrentObjective() == ObjectiveModel.OBJECTIVE4 ? MusicManager.BattleTankMusic.OBJECTIVE4 :
        				game.getCurrentObjective() == ObjectiveModel.OBJECTIVE5 ? MusicManager.BattleTankMusic.OBJECTIVE5 : null;
    }

    @Override
    public void render(float delta){
    	//Load assets if they are being loaded
    	if(gameRenderer.isLoading()){
    		gameRenderer.loadAssets();
    	}else if(play){
    		// Music starts on the first playing frame rather than in show(), so it does not play
    		// during loading.
    		if(isFirstTime){
        		game.getMusicManager().play(getMusic());
        		isFirstTime = false;
        	}
    		
    		//Switch to the game over screen once the game ends
    		if(gameRenderer.isGameOver()){ 
    			// A win is taken to mean the user tank is not dead when the game ends.
    			updateScoreInProfile(!gameRenderer.getUserTank().isDead());   			
        		game.setScreen(new GameOverScreen(game, gameRenderer.getUserTank().getScore(), !gameRenderer.getUserTank().isDead(), scoresMsg.toString(), achievementsMsg.toString()));
        	}else{
        		//Update game state
        		gameRenderer.render(delta);
        		// Before createHUD has run, the game can render while the HUD fields are still
        		// null.
        		if(hudCreated){
        			updateHealthSlider();
        			updateScores();
        		}
        	}	
    	}	  
    	
    	// The stage acts and draws every frame in all states, so the loading overlay and the
    	// paused label stay visible.
    	stage.act(delta);
        stage.draw();
    }
    
	/**
	 * Builds an up/down style; callers pass the same drawable twice for buttons with no pressed
	 * look.
	 */
	public Button.ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable){
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;
		return style;
	}
	
	/**
	 * getHealthScoreInPercent is expected in the slider's 0 to 100 range.
	 */
	private void updateHealthSlider(){
		userHealthSlider.setValue(gameRenderer.getUserTank().getHealthScoreInPercent());
	}
	
	private void updateScores(){
		userScore.setText("Score: " + gameRenderer.getUserTank().getScore());
	}
	
	/**
	 * Touchpad centers in local coordinates, written when the control table is built and read on
	 * every knob change.
	 */
	private float gunTouchPadCenterX;
	private float gunTouchPadCenterY;
	private float movementTouchPadCenterX;
	private float movementTouchPadCenterY;
	
	/**
	 * Converts a knob position into an absolute tank heading: 0 is up, 90 is sideways and 180 is
	 * down, with direction and rotation flags marking the side. With center (50,50) and knob
	 * (60,60), deltas are 10 and 10, atan2 gives 45, and the angle is 90-45=45 with UP and RIGHT.
	 * With knob (60,40), the angle is 45+90=135 with DOWN and LEFT.
	 */
	private TurnAngle getTankTurnAngle(float touchpadCenterX, float touchpadCenterY, float x, float y) {
		TurnAngle turnAngle = new TurnAngle();
		
		float deltaX = Math.abs(touchpadCenterX - x);
		float deltaY = Math.abs(touchpadCenterY - y);
		// atan2 of absolute deltas always gives 0 to 90 degrees measured from the horizontal, so
		// each branch rebuilds the quadrant from the signs of x and y.
		double angleInDegrees = (Math.atan2(deltaY, deltaX) * 180 / Math.PI);
		
		// A centered knob is treated the same as straight up.
		if(x == touchpadCenterX && y == touchpadCenterY){
			turnAngle.setAngle(0);
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x == touchpadCenterX && (y > touchpadCenterY)){
			turnAngle.setAngle(0);
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x == touchpadCenterX && (y < touchpadCenterY)){
			turnAngle.setAngle(180);
			turnAngle.setDirection(Constants.DIRECTION.DOWN);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x > touchpadCenterX && (y > touchpadCenterY)){
			turnAngle.setAngle(90 - new Double(angleInDegrees).floatValue());
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x > touchpadCenterX && (y < touchpadCenterY)){
			turnAngle.setAngle(new Double(angleInDegrees).floatValue() + 90);
			turnAngle.setDirection(Constants.DIRECTION.DOWN);
			turnAngle.setRotation(Constants.ROTATION.LEFT);
		}else if(x > touchpadCenterX && (y == touchpadCenterY)){
			turnAngle.setAngle(90);
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x < touchpadCenterX && (y > touchpadCenterY)){
			turnAngle.setAngle(90 - new Double(angleInDegrees).floatValue());
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.LEFT);
		}else if(x < touchpadCenterX && (y < touchpadCenterY)){
			turnAngle.setAngle(new Double(angleInDegrees).floatValue() + 90);
			turnAngle.setDirection(Constants.DIRECTION.DOWN);
			turnAngle.setRotation(Constants.ROTATION.RIGHT);
		}else if(x < touchpadCenterX && (y == touchpadCenterY)){
			turnAngle.setAngle(90);
			turnAngle.setDirection(Constants.DIRECTION.UP);
			turnAngle.setRotation(Constants.ROTATION.LEFT);
		}
		
		return turnAngle;
	}
	
	/**
	 * Unlike the tank, the gun gets a clockwise bearing of 0 to 360 from up. It is shifted by the
	 * tank's bearing and then turned into the shortest left or right turn from the gun's current
	 * bearing. Direction is always UP here.
	 */
	private TurnAngle getGunTurnAngle(float touchpadCenterX, float touchpadCenterY, float x, float y) {
		TurnAngle turnAngle = new TurnAngle();
		turnAngle.setDirection(Constants.DIRECTION.UP);
		
		float deltaX = Math.abs(touchpadCenterX - x);
		float deltaY = Math.abs(touchpadCenterY - y);
		double angleInDegrees = (Math.atan2(deltaY, deltaX) * 180 / Math.PI);
		
		//Get the actual angle depending on the direction of finger movement
		if(x == touchpadCenterX && y == touchpadCenterY){
			angleInDegrees = 0;
		}else if(x == touchpadCenterX && (y > touchpadCenterY)){
			angleInDegrees = 0;
		}else if(x == touchpadCenterX && (y < touchpadCenterY)){
			angleInDegrees = 180;
		}else if(x > touchpadCenterX && (y > touchpadCenterY)){
			// Upper-right quadrant: with a 30-degree horizontal angle the bearing is 60.
			angleInDegrees = 90 - new Double(angleInDegrees).floatValue();
		}else if(x > touchpadCenterX && (y < touchpadCenterY)){
			angleInDegrees = 90 + new Double(angleInDegrees).floatValue();
		}else if(x > touchpadCenterX && (y == touchpadCenterY)){
			angleInDegrees = 90;
		}else if(x < touchpadCenterX && (y > touchpadCenterY)){
			// Upper-left quadrant: 270 plus the horizontal angle, so 30 degrees gives 300.
			angleInDegrees = 270 + new Double(angleInDegrees).floatValue();
		}else if(x < touchpadCenterX && (y < touchpadCenterY)){
			// Lower-left quadrant equals 270 minus the horizontal angle, so 30 degrees gives 240.
			angleInDegrees = 180 + (90 - new Double(angleInDegrees).floatValue());
		}else if(x < touchpadCenterX && (y == touchpadCenterY)){
			angleInDegrees = 270;
		}
		
		//Get the relative angle based on tank's current bearing.
		angleInDegrees = angleInDegrees + gameRenderer.getUserTank().getWorldBearingForSelf();
		if(angleInDegrees >= 360){
			angleInDegrees = angleInDegrees - 360;
		}
		
		//The real turn angle will be the smallest angle which can get the gun in the desired position
		float gunBearing = gameRenderer.getUserTank().getGun().getWorldBearingForSelf();
		if(gunBearing > angleInDegrees){
			float diffAngle = gunBearing - new Double(angleInDegrees).floatValue(); //If diff is + then the turn angle will be left
			if(diffAngle > 180){
				turnAngle.setRotation(Constants.ROTATION.RIGHT);
				turnAngle.setAngle(360 - diffAngle);
			}else{
				turnAngle.setRotation(Constants.ROTATION.LEFT);
				turnAngle.setAngle(diffAngle);
			}
		}else if(gunBearing < angleInDegrees){
			float diffAngle = new Double(angleInDegrees).floatValue() - gunBearing; //If diff is + then the turn angle will be right
			if(diffAngle > 180){
				turnAngle.setRotation(Constants.ROTATION.LEFT);
				turnAngle.setAngle(360 - diffAngle);
			}else{
				turnAngle.setRotation(Constants.ROTATION.RIGHT);
				turnAngle.setAngle(diffAngle);
			}
		}else{
			// Already aligned, so the angle is 0.
			turnAngle.setAngle(0);
			turnAngle.setRotation(Constants.ROTATION.RIGHT); //set this to right always as the tank won't be moving if the angle is 0.
		}
		
		return turnAngle;
	}

    @Override
    public void dispose() {
        gameRenderer.dispose();
        super.dispose();
    }
    
    @Override
    public void pause(){
    	// The lifecycle pause can arrive before createHUD has built the pause button, and
    	// pauseGame would then fail on null widgets.
    	if(pauseButton != null){
    		pauseGame();
    	}
    }

	/**
	 * GameRenderer dialog callbacks need no action on this screen.
	 */
	@Override
	public void onYesButtonClicked(int callerId) {
		//do nothing
	}

	@Override
	public void onNoButtonClicked(int callerId) {
		//do nothing
	}

	@Override
	public void onOKButtonClicked(int callerId) {
		//do nothing
	}
	
	/**
	 * The profile is loaded once. On a win, the current objective's high score, achievement and
	 * next objective are updated. On a loss, the profile is still persisted unchanged.
	 */
	private void updateScoreInProfile(boolean userWon){
		Profile profile = game.getProfileManager().retrieveProfile();
		
		//Update scores and achievements if the user won
		if(userWon){
			long currentUserScore = gameRenderer.getUserTank().getScore();
			Map<String, Long> scores = profile.getScores();
			
			if(game.getCurrentObjective() == ObjectiveModel.OBJECTIVE1){
				//Save the objective1 high score
				if(currentUserScore > scores.get("HIGHEST_SCORE_OBJECTIVE1")){
					profile.updateScore("HIGHEST_SCORE_OBJECTIVE1", currentUserScore);
					scoresMsg.append("Objective1 High Score: ");
					scoresMsg.append(currentUserScore);
				}
				
				//Update the achievements - Lieutenant
				if(profile.getAchievements().get("LIEUTENANT").intValue() != -1){
					profile.updateAchievement("LIEUTENANT", 1);
					achievementsMsg.append(Achievement.LIEUTENANT.getTitle());
				}
				
				// Winning an objective moves the saved current objective to the next one.
				profile.setCurrentObjective(ObjectiveModel.OBJECTIVE2.name());
			}else if(game.getCurrentObjective() == ObjectiveModel.OBJECTIVE2){    						
				//Save the objective2 high score
				if(currentUserScore > scores.get("HIGHEST_SCORE_OBJECTIVE2")){
					profile.updateScore("HIGHEST_SCORE_OBJECTIVE2", currentUserScore);
					scoresMsg.append("Objective2 High Score: ");
					scoresMsg.append(currentUserScore);
				}
				
				//Update the achievements - Captain
				if(profile.getAchievements().get("CAPTAIN").intValue() != -1){
					profile.updateAchievement("CAPTAIN", 1);
					achievementsMsg.append(Achievement.CAPTAIN.getTitle());
				}
				
				profile.setCurrentObjective(ObjectiveModel.OBJECTIVE3.name());
			}else if(game.getCurrentObjective() == ObjectiveModel.OBJECTIVE3){
				//Save the objective3 high score
				if(currentUserScore > scores.get("HIGHEST_SCORE_OBJECTIVE3")){
					profile.updateScore("HIGHEST_SCORE_OBJECTIVE3", currentUserScore);
					scoresMsg.append("Objective3 High Score: ");
					scoresMsg.append(currentUserScore);
				}
				
				//Update the achievements - Major
				if(profile.getAchievements().get("MAJOR").intValue() != -1){
					profile.updateAchievement("MAJOR", 1);
					achievementsMsg.append(Achievement.MAJOR.getTitle());
				}
				
				profile.setCurrentObjective(ObjectiveModel.OBJECTIVE4.name());
			}else if(game.getCurrentObjective() == ObjectiveModel.OBJECTIVE4){
				//Save the objective4 high score
				if(currentUserScore > scores.get("HIGHEST_SCORE_OBJECTIVE4")){
					profile.updateScore("HIGHEST_SCORE_OBJECTIVE4", currentUserScore);
					scoresMsg.append("Objective4 High Score: ");
					scoresMsg.append(currentUserScore);
				}
				
				//Update the achievements - Colonel
				if(profile.getAchievements().get("COLONEL").intValue() != -1){
					profile.updateAchievement("COLONEL", 1);
					achievementsMsg.append(Achievement.COLONEL.getTitle());
				}
				
				profile.setCurrentObjective(ObjectiveModel.OBJECTIVE5.name());
			}else if(game.getCurrentObjective() == ObjectiveModel.OBJECTIVE5){
				//Save the objective5 high score
				if(currentUserScore > scores.get("HIGHEST_SCORE_OBJECTIVE5")){
					profile.updateScore("HIGHEST_SCORE_OBJECTIVE5", currentUserScore);
					scoresMsg.append("Objective5 High Score: ");
					scoresMsg.append(currentUserScore);
				}
				
				//Update the achievements - General
				if(profile.getAchievements().get("GENERAL").intValue() != -1){
					profile.updateAchievement("GENERAL", 1);
					achievementsMsg.append(Achievement.GENERAL.getTitle());
				}
			}
		}
		
		// Runs on every game over, win or loss.
		ProfileManager.persist(profile);
	}

}
