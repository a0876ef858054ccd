/*
 * Hosts the libGDX game inside an Android activity and connects it to Google Play games sign-in,
 * in-app billing, AdMob banner and interstitial ads, Facebook and Google+ sharing, and notice
 * dialogs. onCreate builds the helpers, hands the IAP, achievements and share managers to the
 * game, and stacks the game view and a +1 button in one RelativeLayout. Game calls reach views
 * through runOnUiThread or the ad Handler. UI events reach the game through Gdx.app.postRunnable,
 * usually by setting a new ScoresScreen or MainMenuScreen. The inAppPurchasesDone flag, kept
 * across recreation in the saved state, decides whether banners and interstitials may be shown.
 */
package com.lorvino.battletank.android;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.android.achievements.AndroidAchievementsManager;
import com.lorvino.battletank.android.achievements.GameHelper;
import com.lorvino.battletank.android.iap.AndroidIAPManager;
import com.lorvino.battletank.android.iap.InAppPurchaseHelper;
import com.lorvino.battletank.android.misc.AlertManager;
import com.lorvino.battletank.android.misc.AppRater;
import com.lorvino.battletank.android.misc.Constants;
import com.lorvino.battletank.android.misc.CustomProgressDialog;
import com.lorvino.battletank.android.social.AndroidSocialShareManager;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.screens.MainMenuScreen;
import com.lorvino.battletank.screens.ScoresScreen;
import com.lorvino.battletank.services.AdsManager;
import com.lorvino.battletank.services.IAPManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;

import java.util.List;

/**
 * Acts as the listener for alerts, billing, progress dialogs, game sign-in and share buttons, and
 * as the game's AdsManager, so most methods are callbacks from those helpers or from game code;
 * any view work they do is posted to the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements AlertManager.AlertManagerListener,
		InAppPurchaseHelper.InAppPurchaseHelperListener, CustomProgressDialog.CustomProgressDialogListener,
		GameHelper.GameHelperListener, AndroidSocialShareManager.AndroidSocialShareManagerListener, AdsManager {

	/**
	 * Request codes for activities started here; they differ from each other and from
	 * GOOGLE_SERVICES_RESOLUTION_REQUEST (8000), which lets onActivityResult route each result by
	 * code alone.
	 */
	private static final int FB_SHARE_ACTIVITY_REQUEST = 8001;
	private static final int GOOGLE_SHARE_ACTIVITY_REQUEST = 8002;
	private static final int PLUS_ONE_REQUEST_CODE = 8003;

	/**
	 * Root view holding the game view, the +1 button and, while ads run, the banner; later
	 * children draw above earlier ones.
	 */
	private RelativeLayout mLayout;
	private PlusOneButton mPlusOneButton;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
    private AndroidAchievementsManager mAchievementsManager;
    private AndroidIAPManager mAndroidIAPManager;
	private BattleTank mGame;
	/**
	 * Billing helper; disposed and set to null in onDestroy.
	 */
	private InAppPurchaseHelper mHelper;
	/**
	 * Facebook lifecycle helper; it must receive every create, resume, pause, save, result and
	 * destroy call forwarded below.
	 */
	private UiLifecycleHelper mUiHelper;

	public static final String ERROR_TAG = "com.lorvino.battletank.android: ";
	private static final int GOOGLE_SERVICES_RESOLUTION_REQUEST = 8000;
	/**
	 * Message codes dispatched by the handler's switch.
	 */
	private final int HIDE_BANNER_ADS = 0, SHOW_BANNER_ADS = 1, SHOW_INTERSTITIAL_AD = 2;
	/**
	 * Caller id for the sign-in confirmation dialog; both dialog button callbacks check for it.
	 */
	public static final int SIGN_IN_CONFIRM_CALLERID = 100;
	private GameHelper mGameHelper;
	/**
	 * Once true it stays true for this instance, because updateIAPStatus only changes it while it
	 * is false; onCreate restores it from the saved state.
	 */
	private boolean inAppPurchasesDone = false;

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage always runs on the UI thread, where ad views may be touched.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_BANNER_ADS:
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
				}
				break;
			case SHOW_BANNER_ADS:
				// The banner exists only after startAds, and it is shown only while nothing has
				// been purchased.
				if (!inAppPurchasesDone && mAdView != null) {
					mAdView.setVisibility(View.VISIBLE);
				}
				break;

			case SHOW_INTERSTITIAL_AD:
				// If no interstitial has loaded yet, the request is dropped, not queued; after a
				// show the next ad is requested at once so a later request can find one loaded.
				if (!inAppPurchasesDone && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
				break;
			}
		}
	};

	/**
	 * Both callbacks do nothing; readiness is checked instead through isLoaded in the handler.
	 */
	private AdListener mInterstitialAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
		}

		public void onAdFailedToLoad(int errorCode) {
		};
	};

	// Social share parameters uses them for both Facebook and Google plus
	private final String SHARE_LINK = "http://play.google.com/store/apps/details?id=com.lorvino.battletank.android";
	private final String SHARE_NAME = "Battle of Tanks: 3D War Game";
	private final String SHARE_CAPTION = "Check out this new action-packed, exciting, and addictive Android game";
	private final String SHARE_PICTURE = "http://www.studio.example/images/playstore_icon.png";
	private final String SHARE_DESC = "Destroy enemy tanks, communication tower, ammunition center and capture enemy headquarters in this action packed 3D game";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The purchase flag is restored before any ad code can run, so a recreated activity does
		// not flash ads for a buyer.
		if (savedInstanceState != null) {
			inAppPurchasesDone = savedInstanceState.getBoolean("IAP_DONE_KEY", false);
		}
		// Window features must be requested before setContentView adds content, which happens
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		// The helpers are built first because the managers take them, and the game is built after
		// the managers because its constructor receives them.
		mHelper = new InAppPurchaseHelper(this);
		mGameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		mGameHelper.setup(this);
		mLayout = new RelativeLayout(this);
		mAchievementsManager = new AndroidAchievementsManager(this, mGameHelper);
		mAndroidIAPManager = new AndroidIAPManager(this, mHelper);
		mGame = new BattleTank(mAndroidIAPManager, mAchievementsManager, new AndroidSocialShareManager(this));
		// The game view is added first, so the +1 button added next draws on top of it.
		View gameView = initializeForView(mGame, cfg);
		mLayout.addView(gameView);
		createPlusButton(mLayout);
		setContentView(mLayout);
		mPlusOneButton.setVisibility(View.INVISIBLE);
		
		// Start app rater
		runOnUiThread(new Runnable() {
			public void run() {
	            AppRater.app_launched(AndroidLauncher.this);
			}
		});
		
		//setup for Facebook sdk
		mUiHelper = new UiLifecycleHelper(this, null);
	    mUiHelper.onCreate(savedInstanceState);
	}

	private void createPlusButton(RelativeLayout layout) {
		// setup for Google Plus one
		mPlusOneButton = new PlusOneButton(this);
		mPlusOneButton.setAnnotation(1);
		mPlusOneButton.setSize(2);
		RelativeLayout.LayoutParams plusButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the button at the bottom of the layout, with 15-pixel margins from the bottom
		// and left edges.
		plusButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		plusButtonParams.addRule(RelativeLayout.ALIGN_LEFT);
		plusButtonParams.bottomMargin = 15;
		plusButtonParams.leftMargin = 15;
		layout.addView(mPlusOneButton, plusButtonParams);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The games helper is told of start and stop so it can connect and disconnect with the
		// activity's visible lifetime.
		mGameHelper.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mGameHelper.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putSerializable("IAP_DONE_KEY", inAppPurchasesDone);
		mUiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Returns true when Play services is available; otherwise it shows the library's resolution
	 * dialog, whose result returns to onActivityResult with code 8000, or, when no resolution
	 * exists, a notice whose OK finishes the activity.
	 */
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (ConnectionResult.SUCCESS == resultCode) {
			// Google play services is available.
			return true;
		} else {
			// Google play services is unavailable
			Log.e(ERROR_TAG + "servicesConnected", "Google Play services is unavailable.");
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					GOOGLE_SERVICES_RESOLUTION_REQUEST);
			if (errorDialog != null) {
				// here we use default errorDialog which Google Play Service
				// provided
				errorDialog.show();
			} else {
				// no recovery available prompt user
				showNoticeDialogWithOKButton(R.string.google_play_unavailable_msg, Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID);
			}
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Google+ share and +1 results need no handling, so they return here before reaching the
		// Facebook, games or billing helpers.
		if(requestCode == GOOGLE_SHARE_ACTIVITY_REQUEST || requestCode == PLUS_ONE_REQUEST_CODE) {
		    return;
		}
		
		//Handling Facebook callbacks
		mUiHelper.onActivityResult(requestCode, resultCode, data);
		// A Facebook share result shows a toast on error and only logs on success.
		if(requestCode == FB_SHARE_ACTIVITY_REQUEST){
		    mUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
		        @Override
		        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		            Toast.makeText(AndroidLauncher.this, getResources().getString(R.string.facebook_error), Toast.LENGTH_SHORT).show();
		        }

		        @Override
		        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		            Log.i(ERROR_TAG, "Success!");
		        }
		    });
        } else {
			// Other results go to the games helper and then the billing helper; only results
			// billing does not claim reach the checks below.
			mGameHelper.onActivityResult(requestCode, resultCode, data);
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				if (requestCode == GOOGLE_SERVICES_RESOLUTION_REQUEST) {
					// After the user resolved the Play services problem the check runs again, and
					// it may show another dialog.
					if (resultCode == RESULT_OK) {
						servicesConnected();
					}
				} else if (requestCode == Constants.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
					// called this means either an error has occurred resulting
					// in second time Sign-in failure
				} else if(requestCode == AndroidAchievementsManager.RC_ACHIEVEMENTS_LEADERBOARDS){
					// Returning from the leaderboard UI
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							mGame.setScreen(new ScoresScreen(mGame));
						}
					});
				} else {
					// It was some unknown request code
				}
			}
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset make a second destroy skip disposal.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		
		//Facebook support
	    mUiHelper.onDestroy();
	}

	@Override
	public void showNoticeDialogWithOKButton(final int messageId, final int callerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create notice dialog
				DialogFragment newFragment = AlertManager.newInstance(messageId, R.string.OK_label, -1, callerId);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(newFragment, null);
				ft.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void onDialogYesButtonClick(DialogFragment dialog, int callerId) {
		// Each matching branch dismisses the dialog; a callerId that matches none leaves it open.
		if (callerId == Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID) {
			// Exit confirmation
			dialog.dismiss();
			finish();
		} else if (callerId == Constants.DIALOG_DISMISS_ONLY_CALLERID) {
			dialog.dismiss();
		} else if (callerId == Constants.DIALOG_RESTART_APP_CALLERID) {
			// Restart the launcher
			dialog.dismiss();
			Intent intent = new Intent(AndroidLauncher.this, AndroidLauncher.class);
			// CLEAR_TOP finishes any activities above an existing launcher; with the default
			// launch mode that launcher is recreated too.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (callerId == SIGN_IN_CONFIRM_CALLERID) {
			dialog.dismiss();
			// The outcome comes back through onSignInSucceeded or onSignInFailed.
			mGameHelper.beginUserInitiatedSignIn();
		}
	}

	@Override
	public void onDialogNoButtonClick(DialogFragment dialog, int callerId) {
		dialog.dismiss();
		// Declining sign-in from the scores screen still rebuilds that screen on the render
		// thread.
		if (callerId == SIGN_IN_CONFIRM_CALLERID) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					mGame.setScreen(new ScoresScreen(mGame));
				}
			});
		}
	}

	@Override
	public void updateEntitiesBought(List<TankModel> entities, List<ObjectiveModel> objectivesList) {
		// The bought entities are stored with the value 1 in the game's profile, which keeps its
		// scores and progress and is persisted; premium status is then read back from it.
		Profile profile = mGame.getProfileManager().retrieveProfile();
		for (TankModel t : entities) {
			profile.getTanks().put(t.name(), 1);
		}
		for (ObjectiveModel o : objectivesList) {
			profile.getObjectives().put(o.name(), 1);
		}

		ProfileManager.persist(profile);

		// Premium status is read after the writes; false calls startAds unless a purchase was
		// already recorded, while true removes the ads.
		if (profile.isPremiumVersionUnlocked()) {
			updateIAPStatus(true);
		} else {
			updateIAPStatus(false);
		}
	}

	@Override
	public void updatePurchaseStatus(String sku) {
		FileHandle profileDataFile = Gdx.files.local("profile-v1.json");
		Json json = new Json();
		Profile profile;
		if (profileDataFile.exists()) {
			try {
				String profileAsText = profileDataFile.readString().trim();
				// Text made only of Base64 characters is decoded first; JSON contains braces, so
				// "{...}" fails the match and is parsed as is.
				if (profileAsText.matches("^[A-Za-z0-9/+=]+$")) {
					profileAsText = Base64Coder.decodeString(profileAsText);
				}
				profile = json.fromJson(Profile.class, profileAsText);
			} catch (Exception e) {
				Gdx.app.error(BattleTank.LOG, "Unable to parse existing profile data file. Trying to create a new one",
						e);
				profile = new Profile();
			}
		} else {
			profile = new Profile();
		}

		boolean purchaseSuccess = true;

		// Purchasing master account
		if (sku.equalsIgnoreCase("unlock_premium")) {
			for (TankModel t : TankModel.values()) {
				profile.getTanks().put(t.name(), 1);
			}

			for (ObjectiveModel o : ObjectiveModel.values()) {
				profile.getObjectives().put(o.name(), 1);
			}

		} else {
			// For any other sku, updateIAPStatus(false) starts ads unless a purchase was already
			// recorded, and the profile is still persisted unchanged.
			purchaseSuccess = false;
		}

		updateIAPStatus(purchaseSuccess);

		ProfileManager.persist(profile);

		// A fresh main menu is set on the render thread after the profile is written.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				mGame.setScreen(new MainMenuScreen(mGame));
			}
		});
	}

	@Override
	public void onDialogDismissed() {
		// Do nothing

	}

	@Override
	public void onDialogCancelled() {
		// Do nothing

	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; Yes carries the finish caller id, so onDialogYesButtonClick
		// closes the activity.
		showNoticeDialogWithYesNoButtons(R.string.exit_game_msg, Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID);
	}

	@Override
	public void showNoticeDialogWithYesNoButtons(final int messageId, final int callerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create notice dialog
				DialogFragment newFragment = AlertManager.newInstance(messageId, R.string.yes_label, R.string.no_label,
						callerId);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(newFragment, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	@Override
	public void onSignInFailed() {
		// Only when the scores screen is current is it replaced with a new instance; other screens
		// are left alone.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (mGame.getScreen() instanceof ScoresScreen) {
					mGame.setScreen(new ScoresScreen(mGame));
				}
			}
		});

	}

	@Override
	public void onSignInSucceeded() {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				// Local accomplishments are uploaded only when the user signed in from the scores
				// screen, before that screen is rebuilt.
				if (mGame.getScreen() instanceof ScoresScreen) {
					// Pushing accomplishments from local file to server
					ProfileManager profileManager = new ProfileManager(mAndroidIAPManager);
					mAchievementsManager.pushAccomplishmentsToServer(profileManager.retrieveProfile());

					mGame.setScreen(new ScoresScreen(mGame));
				}
			}
		});
	}

	@Override
	public void showNoticeDialogWithOKButton(final String message, final int callerId, final IAPManager.DialogResponseListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create notice dialog
				DialogFragment newFragment = AlertManager.newInstance(message, AndroidLauncher.this.getString(R.string.OK_label), null, callerId, listener);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(newFragment, null);
				ft.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void onSignOut() {
		// Launching scores screen
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				mGame.setScreen(new ScoresScreen(mGame));
			}
		});
	}

	@Override
	public void showNoticeDialogWithYesNoButtons(final String message, final int callerId, final IAPManager.DialogResponseListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create notice dialog
				DialogFragment newFragment = AlertManager.newInstance(message, AndroidLauncher.this.getString(R.string.yes_label), AndroidLauncher.this.getString(R.string.no_label),
						callerId, listener);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(newFragment, null);
				ft.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void showNoticeDialogWithOKButton(final String message, final int callerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create notice dialog
				DialogFragment newFragment = AlertManager.newInstance(message, AndroidLauncher.this.getString(R.string.OK_label), null, callerId);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(newFragment, null);
				ft.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void showBannerAds() {
		// The three ad methods only post a message, so they may be called from any thread; the
		// view work happens in the handler.
		handler.sendEmptyMessage(SHOW_BANNER_ADS);
	}

	@Override
	public void hideBannerAds() {
		handler.sendEmptyMessage(HIDE_BANNER_ADS);
	}

	@Override
	public void showInterstitialAds() {
		handler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
	}

	@Override
	public void updateIAPStatus(boolean status) {
		// Only acts while no purchase is recorded; a true status hides the banner at once, then
		// removes and destroys it.
		if (!inAppPurchasesDone) {
			inAppPurchasesDone = status;
			if (inAppPurchasesDone) {
				handler.sendEmptyMessage(HIDE_BANNER_ADS);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mAdView != null) {
							mLayout.removeView(mAdView);
							mAdView.destroy();
							mAdView = null;
						}
						// With the interstitial cleared, the handler's null check skips any later
						// show request.
						mInterstitialAd = null;
					}
				});
			} else {
				// Every false status reaching here calls startAds, which builds the banner and the
				// interstitial only while no banner is up.
				startAds();
			}
		}
	}

	/**
	 * Builds and starts loading the banner and the interstitial together; the mAdView check makes
	 * repeated calls do nothing while a banner exists.
	 */
	public void startAds() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null)
					return;
				// Create the adView.
				mAdView = new AdView(AndroidLauncher.this);
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdUnitId(getResources().getString(R.string.admob_banner_publisher_id));
				mAdView.loadAd(new AdRequest.Builder().build());

				// Instantiate the interstitial ad and set the adView listener
				mInterstitialAd = new InterstitialAd(AndroidLauncher.this);
				mInterstitialAd.setAdListener(mInterstitialAdListener);
				mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
				mInterstitialAd.loadAd(new AdRequest.Builder().build());

				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The banner sits top-center and, added last, draws above the game view and the +1
				// button.
				adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mLayout.addView(mAdView, adParams);
			}
		});
	}

	public AndroidIAPManager getAndroidIAPManager() {
		return mAndroidIAPManager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUiHelper.onResume();
		
		// Refresh the state of the +1 button each time the activity receives focus.
		if(mPlusOneButton != null) {
			// The +1 result comes back with code 8003, which onActivityResult ignores.
			mPlusOneButton.initialize(SHARE_LINK, PLUS_ONE_REQUEST_CODE);
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    mUiHelper.onPause();
	}
	
	/**
	 * Each time a session reaches an opened state, a user-info request is sent and the feed dialog
	 * opens when it completes; the returned user and response are not used.
	 */
	private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	if(state.isOpened()) {
	    		Request.newMeRequest(session, new Request.GraphUserCallback() {
	    		   @Override
	    		   public void onCompleted(GraphUser user, Response response) {
	    			   publishFeedDialog();
	    		   }
	    		}).executeAsync();
	    	}
	    }
	};

	@Override
	public void onFBShareButtonClicked() {
		// The native share dialog is used when it can be presented, and its result returns with
		// FB_SHARE_ACTIVITY_REQUEST.
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink(SHARE_LINK)
					.setName(SHARE_NAME).setCaption(SHARE_CAPTION).setPicture(SHARE_PICTURE)
					.setDescription(SHARE_DESC).setRequestCode(FB_SHARE_ACTIVITY_REQUEST).build();
			// Tracking the pending call lets the lifecycle helper match the returning activity
			// result to this dialog.
			mUiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			// Fallback. For example, publish the post using the Feed Dialog
			Session session = Session.getActiveSession();
			// The feed dialog needs an open session: an open one is used directly, a created one
			// is opened for read, and a null or closed one is replaced by opening a new active
			// session that may show login.
			if (session != null && session.isOpened()) {
				publishFeedDialog();
			} else if(session != null && !session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(mFacebookCallback));
			} else {
				Session.openActiveSession(this, true, mFacebookCallback);
			}
		}
	}

	@Override
	public void onGoogleShareButtonClicked() {
		// Shares the caption and store link as plain text; the result comes back with a code that
		// onActivityResult ignores.
		Intent shareIntent = new PlusShare.Builder(this)
	       .setType("text/plain")
	       .setText(SHARE_CAPTION)
	       .setContentUrl(Uri.parse(SHARE_LINK))
	       .getIntent();
	
		startActivityForResult(shareIntent, GOOGLE_SHARE_ACTIVITY_REQUEST);
	}
	
	@SuppressWarnings("deprecation")
	private void publishFeedDialog() {
		Bundle params = new Bundle();
	    params.putString("name", SHARE_NAME);
	    params.putString("caption", SHARE_CAPTION);
	    params.putString("description", SHARE_DESC);
	    params.putString("link", SHARE_LINK);
	    params.putString("picture", SHARE_PICTURE);

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // A post_id means the story was posted; no error and no post_id means Cancel;
	                // the cancel exception means the dialog was closed; any other error is
	                // reported as a failure.
	                if (error == null) {
	                    // When the story is posted, echo the success
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(AndroidLauncher.this,
	                            "Shared Successfully", Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(AndroidLauncher.this.getApplicationContext(), 
	                            "Sharing Cancelled", Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(AndroidLauncher.this.getApplicationContext(),
	                        "Sharing Cancelled", Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(AndroidLauncher.this.getApplicationContext(),
	                        "Error Sharing", Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}

	@Override
	public void showGooglePlusOneButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPlusOneButton != null) {
					mPlusOneButton.setVisibility(View.VISIBLE);
					// The button is initialized again each time it is shown, so it reflects the
					// current +1 state.
					mPlusOneButton.initialize(SHARE_LINK, PLUS_ONE_REQUEST_CODE);
				}
			}
		});
	}

	@Override
	public void hideGooglePlusOneButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPlusOneButton != null) {
					mPlusOneButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

}
