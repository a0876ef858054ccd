package com.lorvino.battletank.android.achievements;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.lorvino.battletank.android.AndroidLauncher;
import com.lorvino.battletank.android.R;
import com.lorvino.battletank.android.misc.AlertManager;
import com.lorvino.battletank.android.misc.Constants;
import com.lorvino.battletank.entities.Achievement;
import com.lorvino.battletank.entities.Leaderboard;
import com.lorvino.battletank.services.AchievementsManager;
import com.lorvino.battletank.services.AdsManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;

import java.util.Map;

public class AndroidAchievementsManager implements AchievementsManager {

	public final static int RC_ACHIEVEMENTS_LEADERBOARDS = 5001;
	private final static String ERROR_TAG = "com.lorvino.battletank.android.achievements: ";

	private AlertManager.AlertManagerListener mActivity;
	private GameHelper mGameHelper;

	public AndroidAchievementsManager(Activity activity, GameHelper gameHelper) {
		// The activity must implement AlertManager.AlertManagerListener and AdsManager and must be
		// an AndroidLauncher, because later methods cast it to each of these.
		this.mActivity = (AlertManager.AlertManagerListener) activity;
		this.mGameHelper = gameHelper;
	}

	@Override
	public void onShowAchievementsRequested() {
		if (mGameHelper.isSignedIn()) {

			//Push accomplishments to server before accessing it
			ProfileManager profileManager = new ProfileManager(((AndroidLauncher)mActivity).getAndroidIAPManager());
			Profile profile = profileManager.retrieveProfile();
			pushAccomplishmentsToServer(profile);

			((Activity) mActivity).startActivityForResult(Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient()), 
					AndroidAchievementsManager.RC_ACHIEVEMENTS_LEADERBOARDS);
		} else {
			// The second argument passed to the dialog is an identifier the activity reads; this
			// method does not act on it.
			mActivity.showNoticeDialogWithOKButton(R.string.achievements_not_available, Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}
	}

	@Override
	public void onShowLeaderboardsRequested() {
		if (mGameHelper.isSignedIn()) {
			//Push accomplishments to server before accessing it
			ProfileManager profileManager = new ProfileManager(((AndroidLauncher)mActivity).getAndroidIAPManager());
			Profile profile = profileManager.retrieveProfile();
			pushAccomplishmentsToServer(profile);

			((Activity) mActivity).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper.getApiClient()), 
					AndroidAchievementsManager.RC_ACHIEVEMENTS_LEADERBOARDS);
		}
		else {
			mActivity.showNoticeDialogWithOKButton(R.string.leaderboards_not_available, Constants.DIALOG_DISMISS_ONLY_CALLERID);    	
		}
	}

	@Override
	public void achievementToast(final String achievement) {
		((Activity) mActivity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText((Activity)mActivity, ((Activity)mActivity).getString(R.string.achievement) + ": " + achievement, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void pushAccomplishmentsToServer(Profile profile) {

		// Without a signed-in client nothing is sent and the profile is left unchanged and
		// unsaved, so pending entries stay for the next attempt.
		if (!mGameHelper.isSignedIn()) {
			return;
		}

		// The Profile stores accomplishments (achievements and leaderboards) offline first,
		// and they are pushed online later. The updateAchievement() method is used for this purpose.

		Map<String, Long> scores = profile.getScores();
		Map<String, Integer> achievements = profile.getAchievements();

		//First try to submit pending scores, if any
		if(scores.get("IS_LOCAL_PROFILE_DIRTY") == 1) {
			if(scores.get("HIGHEST_SCORE_OBJECTIVE1") > 0 ) {
				Games.Leaderboards.submitScore(mGameHelper.getApiClient(), Leaderboard.HIGHEST_SCORE_OBJECTIVE1.getAndroidId(), scores.get("HIGHEST_SCORE_OBJECTIVE1"));
			}
			if(scores.get("HIGHEST_SCORE_OBJECTIVE2") > 0 ) {
				Games.Leaderboards.submitScore(mGameHelper.getApiClient(), Leaderboard.HIGHEST_SCORE_OBJECTIVE2.getAndroidId(), scores.get("HIGHEST_SCORE_OBJECTIVE2"));
			}
			if(scores.get("HIGHEST_SCORE_OBJECTIVE3") > 0 ) {
				Games.Leaderboards.submitScore(mGameHelper.getApiClient(), Leaderboard.HIGHEST_SCORE_OBJECTIVE3.getAndroidId(), scores.get("HIGHEST_SCORE_OBJECTIVE3"));
			}
			if(scores.get("HIGHEST_SCORE_OBJECTIVE4") > 0 ) {
				Games.Leaderboards.submitScore(mGameHelper.getApiClient(), Leaderboard.HIGHEST_SCORE_OBJECTIVE4.getAndroidId(), scores.get("HIGHEST_SCORE_OBJECTIVE4"));
			}
			if(scores.get("HIGHEST_SCORE_OBJECTIVE5") > 0 ) {
				Games.Leaderboards.submitScore(mGameHelper.getApiClient(), Leaderboard.HIGHEST_SCORE_OBJECTIVE5.getAndroidId(), scores.get("HIGHEST_SCORE_OBJECTIVE5"));
			}
			//Set LOCAL_PROFILE_DIRTY flag to false
			profile.getScores().put("IS_LOCAL_PROFILE_DIRTY", 0L);
		} 

		// Only one rank is unlocked per call, checked from lowest to highest. A value of 1 means
		// pending; passing -1 to updateAchievement marks it so later pushes do not unlock it
		// again.
		if(achievements.get("LIEUTENANT") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(), Achievement.LIEUTENANT.getAndroidId());
				profile.updateAchievement("LIEUTENANT", -1); //This will prevent the achievement being incremented every time push online is called
		} else if(achievements.get("CAPTAIN") == 1) {
			Games.Achievements.unlock(mGameHelper.getApiClient(), Achievement.CAPTAIN.getAndroidId());
			profile.updateAchievement("CAPTAIN", -1); //This will prevent the achievement being incremented every time push online is called
		} else if(achievements.get("MAJOR") == 1) {
			Games.Achievements.unlock(mGameHelper.getApiClient(), Achievement.MAJOR.getAndroidId());
			profile.updateAchievement("MAJOR", -1); //This will prevent the achievement being incremented every time push online is called
		} else if(achievements.get("COLONEL") == 1) {
			Games.Achievements.unlock(mGameHelper.getApiClient(), Achievement.COLONEL.getAndroidId());
			profile.updateAchievement("COLONEL", -1); //This will prevent the achievement being incremented every time push online is called
		} else if(achievements.get("GENERAL") == 1) {
			Games.Achievements.unlock(mGameHelper.getApiClient(), Achievement.GENERAL.getAndroidId());
			profile.updateAchievement("GENERAL", -1); //This will prevent the achievement being incremented every time push online is called
		}

		// Saving keeps the cleared flag and the updated rank values, so the same results are not
		// sent again after a restart.
		ProfileManager.persist(profile);
	}

	@Override
	public void onSignInButtonClicked() {
		// start the sign-in flow
		try {
			((Activity) mActivity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch(Exception e) {
			Log.e(ERROR_TAG + "onSignInButtonClicked", e.toString());
			mActivity.showNoticeDialogWithOKButton(R.string.gamehelper_sign_in_failed, Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}
	}

	@Override
	public void onSignOutButtonClicked() {
		mGameHelper.signOut();
	}

	@Override
	public boolean isSignedIn() {
		return mGameHelper.isSignedIn();
	}

	@Override
	public void onScoresOptionClicked() {
		// The caller id tells the activity's dialog callback which question the user
		// answered.
		mActivity.showNoticeDialogWithYesNoButtons(R.string.sign_in_confirm, AndroidLauncher.SIGN_IN_CONFIRM_CALLERID);
	}

	@Override
	public void showBannerAds() {
		 ((AdsManager) mActivity).showBannerAds();
	}
	
	@Override
	public void hideBannerAds() {
		 ((AdsManager) mActivity).hideBannerAds();
	}

	@Override
	public void showInterstitialAds() {
		 ((AdsManager) mActivity).showInterstitialAds();
	}

	@Override
	public void updateIAPStatus(boolean iapDone) {
		((AdsManager) mActivity).updateIAPStatus(iapDone);
	}

}
