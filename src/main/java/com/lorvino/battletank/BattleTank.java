/*
 * BattleTank is the libGDX game root that ties platform services, audio settings, the saved
 * profile and the current screen together. The launcher passes in the three platform services, and
 * create() then builds the audio, vibration and profile managers from stored preferences. The
 * first resize shows the splash screen, and each frame is forwarded to the current screen. The
 * profile is persisted on pause and the audio managers are released on dispose. The chosen tank
 * model and objective are shared here between screens, and the objective decides the opponent
 * spawn positions.
 */
package com.lorvino.battletank;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.screens.BaseScreen;
import com.lorvino.battletank.screens.SplashScreen;
import com.lorvino.battletank.services.AchievementsManager;
import com.lorvino.battletank.services.IAPManager;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.PreferencesManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;
import com.lorvino.battletank.services.SocialShareManager;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.services.VibrateManager;
import com.lorvino.battletank.utils.Constants;
import com.lorvino.battletank.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BattleTank extends Game {

	public static final String LOG = BattleTank.class.getSimpleName();

	private MusicManager musicManager;
	private PreferencesManager preferencesManager;
	private ProfileManager profileManager;
	private SoundManager soundManager;
	private VibrateManager vibrateManager;

	/**
	 * Defaults used until a screen picks another tank or objective; getOpponentTankLocations reads
	 * currentObjective.
	 */
	private TankModel userTankModel = TankModel.TIGER;
	private ObjectiveModel currentObjective = ObjectiveModel.OBJECTIVE1;

	/* Platform services */
	private IAPManager iapManager;
	private AchievementsManager achievementsManager;
	private SocialShareManager socialShareManager;

	/**
	 * Only the platform services are set here, so the getters for the preference, audio, vibrate
	 * and profile managers return null until create() has run.
	 */
	public BattleTank(IAPManager iapManager, AchievementsManager achievementsManager, SocialShareManager socialShareManager) {
		this.iapManager = iapManager;
		this.achievementsManager = achievementsManager;
		this.socialShareManager = socialShareManager;
	}

	public PreferencesManager getPreferencesManager() {
		return preferencesManager;
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public VibrateManager getVibrateManager() {
		return vibrateManager;
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	@Override
	public void render () {
		BaseScreen currentScreen = getScreen();
		// Relies on resize having set a screen first, because the result of getScreen() is used
		// without a check.
		currentScreen.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void create() {
		//Load preferences for audio settings
		preferencesManager = new PreferencesManager();
		musicManager = new MusicManager();
		// A single stored volume drives both music and sound, while each has its own on/off flag.
		musicManager.setVolume(preferencesManager.getVolume());
		musicManager.setEnabled(preferencesManager.isMusicEnabled());
		soundManager = new SoundManager();
		soundManager.setVolume(preferencesManager.getVolume());
		soundManager.setEnabled(preferencesManager.isSoundEnabled());
		vibrateManager = new VibrateManager();
		vibrateManager.setEnabled(preferencesManager.isVibrateEnabled());

		//Check Profile to see if IAP has taken place previously
		profileManager = new ProfileManager(iapManager);
		Profile profile = profileManager.retrieveProfile();
		// The stored premium flag is passed to the achievements manager on every start, whether it
		// is true or false.
		if(profile.isPremiumVersionUnlocked()) {
			achievementsManager.updateIAPStatus(true);
		} else {
			achievementsManager.updateIAPStatus(false);
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// libGDX calls resize at startup and on every size change, so the null check creates the
		// splash screen only once.
		if (getScreen() == null) {
			//Show splash screen only when the app starts
			setScreen(new SplashScreen(this));
		}
	}

	@Override
	public BaseScreen getScreen() {
		// Every screen passed to setScreen must extend BaseScreen, or this cast throws
		// ClassCastException.
		return (BaseScreen)super.getScreen();
	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen before the audio managers are released.
		super.dispose();
		musicManager.dispose();
		soundManager.dispose();
	}

	@Override
	public void pause() {
		super.pause();

		//Persist profile
		profileManager.persist();
	}

	public TankModel getUserTankModel() {
		return userTankModel;
	}

	public void setUserTankModel(TankModel userTankModel) {
		this.userTankModel = userTankModel;
	}

	public ObjectiveModel getCurrentObjective() {
		return currentObjective;
	}

	public void setCurrentObjective(ObjectiveModel currentObjective) {
		this.currentObjective = currentObjective;
	}

	public IAPManager getIapManager() {
		return iapManager;
	}

	public void setIapManager(IAPManager iapManager) {
		this.iapManager = iapManager;
	}

	public AchievementsManager getAchievementsManager() {
		return achievementsManager;
	}

	public void setAchievementsManager(AchievementsManager achievementsManager) {
		this.achievementsManager = achievementsManager;
	}

	public void setPreferencesManager(PreferencesManager preferencesManager) {
		this.preferencesManager = preferencesManager;
	}

	public void setMusicManager(MusicManager musicManager) {
		this.musicManager = musicManager;
	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

	public void setVibrateManager(VibrateManager vibrateManager) {
		this.vibrateManager = vibrateManager;
	}

	public void setProfileManager(ProfileManager profileManager) {
		this.profileManager = profileManager;
	}

	/**
	 * Builds one transform per opponent tank for the current objective; an objective not listed
	 * falls to default and gives an empty list.
	 */
	public List<Matrix4> getOpponentTankLocations() {

		List<Matrix4> positions = new ArrayList<Matrix4>();
		switch(currentObjective) {
		case OBJECTIVE1:
			//Three circles - (4 tanks), (2 tanks), (2 tanks)
			List<Matrix4> positions1 = new ArrayList<Matrix4>();
			List<Matrix4> positions2 = new ArrayList<Matrix4>();
			List<Matrix4> positions3 = new ArrayList<Matrix4>();
			// For OBJECTIVE1 this gives 4 + 2 + 2 = 8 tanks, each group drawn at random between
			// its circle's start and end constants.
			int numOfTanksInCircle1 = 4;
			int numOfTanksInCircle2 = 2;
			int numOfTanksInCircle3 = 2;
			positions1 = Utils.getRandomLocationsForObjective1(numOfTanksInCircle1, Constants.GamePlay.CIRCLE1_START, Constants.GamePlay.CIRCLE1_END);
			positions2 = Utils.getRandomLocationsForObjective1(numOfTanksInCircle2, Constants.GamePlay.CIRCLE2_START, Constants.GamePlay.CIRCLE2_END);
			positions3 = Utils.getRandomLocationsForObjective1(numOfTanksInCircle3, Constants.GamePlay.CIRCLE3_START, Constants.GamePlay.CIRCLE3_END);
			// Each loop copies exactly its circle's count, so positions holds circle 1's tanks
			// first, then circle 2's, then circle 3's; Utils must return at least that many
			// entries.
			for(int i=0; i< numOfTanksInCircle1; i++) {
				positions.add(positions1.get(i));
			} for(int i=0; i< numOfTanksInCircle2; i++) {
				positions.add(positions2.get(i));
			} for(int i=0; i< numOfTanksInCircle3; i++) {
				positions.add(positions3.get(i));
			}
			break;
		case OBJECTIVE2:
			// The other objectives take their position lists directly from Utils.
			positions = Utils.getLocationsForObjective2();
			break;
		case OBJECTIVE3:
			positions = Utils.getLocationsForObjective3();
			break;
		case OBJECTIVE4:
			positions = Utils.getLocationsForObjective4();
			break;
		case OBJECTIVE5:
			positions = Utils.getLocationsForObjective5();
			break;
		default:
			break;
		}

		return positions;
	}

	public SocialShareManager getSocialShareManager() {
		return socialShareManager;
	}

}
