/*
 * Drives AndroidLauncher under Robolectric: each test builds and starts a fresh activity, then
 * reaches the game's managers through its application listener cast to BattleTank. The tests check
 * the Android side of those managers: the layout, the notice dialogs, billing, the games services,
 * ads, sharing and browser intents. Dialog answers and game-side callbacks are queued as runnables
 * instead of being run at once, so tests count a.getRunnables() before and after and run them by
 * hand. Dialogs are read after pending fragment transactions run, and the main looper is idled
 * after clicks so posted UI work is done before asserting.
 */
package com.lorvino.battletank.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.facebook.Session;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.services.AchievementsManager;
import com.lorvino.battletank.services.IAPManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Android start under Robolectric, through the launcher as its onCreate builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/**
	 * Kept so that a test can recreate the same activity; each call to launch replaces it.
	 */
	private ActivityController<AndroidLauncher> controller;

	private AndroidLauncher launch() {
		// setup() runs create, start and resume and makes the activity visible, so onCreate has
		// built the layout before any check.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		return controller.get();
	}

	private static BattleTank game(AndroidLauncher a) {
		// The managers the tests use hang off the game, which is the launcher's application
		// listener.
		return (BattleTank) a.getApplicationListener();
	}

	private static ViewGroup layout(Activity a) {
		// The first child of the content frame is the root layout that onCreate set as the content
		// view.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted to the UI thread is finished
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last, once the pending fragment transactions have run (and nothing else). */
	private static Dialog dialog(Activity a) {
		// Dialog fragments appear through transactions; without running them, the latest dialog
		// could still be the previous one.
		a.getFragmentManager().executePendingTransactions();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** Asserts the notice on top shows the message, and closes it with its first button. */
	private static void assertNotice(Activity a, String message) {
		Dialog d = dialog(a);
		assertTrue(d.isShowing());
		assertEquals(message, text(d, R.id.dialogMessage));
		click(d, R.id.dialogYesButton);
		assertFalse(d.isShowing());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s in all, idling the looper each time so results
		// posted back to the UI thread get applied; the final assert fails if the condition never
		// held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String profileText() {
		// Reads the stored profile as raw text, so two snapshots can be compared exactly.
		return Gdx.files.local(ProfileManager.PROFILE_DATA_FILE).readString();
	}

	@Test
	public void launchBuildsTheLayoutAndKeepsTheIapFlag() {
		// Starts with no active session, so the non-null session checked below must come from the
		// launch.
		Session.setActiveSession(null);
		AndroidLauncher a = launch();
		ViewGroup layout = layout(a);
		// Two children only: the GL view first, then the plus-one button; no banner is present at
		// start.
		assertEquals(2, layout.getChildCount());
		assertSame(((AndroidGraphics) a.getGraphics()).getView(), layout.getChildAt(0));
		assertTrue(layout.getChildAt(1) instanceof PlusOneButton);
		assertEquals(View.INVISIBLE, layout.getChildAt(1).getVisibility());
		// The rating prompt's launch counter is 1 after a single launch.
		assertEquals(1, a.getSharedPreferences("AppRater", Activity.MODE_PRIVATE).getLong("LAUNCH_COUNT", 0));
		assertNotNull(Session.getActiveSession());

		// The flag is set to true before recreate; afterwards, reporting false on the new activity
		// must still leave two children, because the earlier purchase flag survives and no banner
		// is added.
		a.updateIAPStatus(true);
		controller.recreate().pause().resume();
		AndroidLauncher b = controller.get();
		assertNotSame(a, b);
		b.updateIAPStatus(false);
		assertEquals(2, layout(b).getChildCount());
	}

	@Test
	public void noticeDialogsShowTheirButtonsAndPostTheAnswerToTheGame() {
		AndroidLauncher a = launch();
		final List<String> answers = new ArrayList<String>();
		IAPManager.DialogResponseListener listener = new IAPManager.DialogResponseListener() {
			public void onYesButtonClicked() {
				answers.add("yes");
			}

			public void onNoButtonClicked() {
				answers.add("no");
			}
		};
		// Baseline count of runnables queued for the game, so the test can tell which ones the
		// dialogs add.
		int posted = a.getRunnables().size;
		// The launcher's own OK notice queues nothing when closed, as the unchanged count below
		// shows.
		a.showNoticeDialogWithOKButton(R.string.purchase_failed_msg, 1);
		Dialog d = dialog(a);
		assertEquals("OK", text(d, R.id.dialogYesButton));
		assertEquals(View.GONE, d.findViewById(R.id.dialogNoButton).getVisibility());
		assertNotice(a, a.getString(R.string.purchase_failed_msg));
		assertEquals(posted, a.getRunnables().size);

		IAPManager iap = game(a).getIapManager();
		// Through IAPManager the same dialogs carry a listener, and each answer is queued as a
		// runnable instead of being called on the UI thread.
		iap.showNoticeDialogWithOKButton("Saved", listener);
		assertNotice(a, "Saved");
		iap.showNoticeDialogWithYesNoButtons("Quit?", listener);
		d = dialog(a);
		assertEquals("Yes", text(d, R.id.dialogYesButton));
		click(d, R.id.dialogNoButton);
		assertFalse(d.isShowing());
		// No answer is recorded yet: the OK click and the No click have only queued runnables.
		assertTrue(answers.isEmpty());
		assertEquals(posted + 2, a.getRunnables().size);
		// Running them in queue order gives yes from the OK notice, then no from the Yes/No
		// dialog.
		a.getRunnables().get(posted).run();
		a.getRunnables().get(posted + 1).run();
		assertEquals(List.of("yes", "no"), answers);
	}

	@Test
	public void dialogCallersRestartSignInAndExit() {
		AndroidLauncher a = launch();
		ShadowActivity sa = shadowOf(a);
		// With this message and caller code, Yes starts the launcher again with CLEAR_TOP set, as
		// asserted next.
		a.showNoticeDialogWithYesNoButtons(R.string.google_play_unavailable_msg, 3);
		click(dialog(a), R.id.dialogYesButton);
		Intent restart = sa.getNextStartedActivity();
		assertEquals(AndroidLauncher.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		AchievementsManager games = game(a).getAchievementsManager();
		// Signing out first makes the scores option ask to sign in instead of opening scores.
		games.onSignOutButtonClicked();
		games.onScoresOptionClicked();
		Dialog d = dialog(a);
		assertEquals(a.getString(R.string.sign_in_confirm), text(d, R.id.dialogMessage));
		int posted = a.getRunnables().size;
		// No leaves the player signed out but still queues one runnable for the game.
		click(d, R.id.dialogNoButton);
		assertFalse(games.isSignedIn());
		assertEquals(posted + 1, a.getRunnables().size);
		games.onScoresOptionClicked();
		click(dialog(a), R.id.dialogYesButton);
		assertTrue(games.isSignedIn());

		// Back does not finish the activity at once; it opens the exit prompt, and only that
		// prompt's Yes finishes it.
		a.onBackPressed();
		d = dialog(a);
		assertEquals(a.getString(R.string.exit_game_msg), text(d, R.id.dialogMessage));
		assertFalse(a.isFinishing());
		click(d, R.id.dialogYesButton);
		assertTrue(a.isFinishing());
	}

	@Test
	public void billingFailsUnpaidRefusesUnsignedPurchasesAndARestoredPurchaseKeepsTheProfile() throws InterruptedException {
		final AndroidLauncher a = launch();
		// Snapshot of a fresh profile; the failed purchases below must leave this file unchanged.
		ProfileManager.persist(new Profile());
		String profile = profileText();
		IAPManager iap = game(a).getIapManager();
		iap.checkInventory();
		// With no billing service bound yet, the inventory check shows the billing error notice.
		assertNotice(a, a.getString(R.string.in_app_billing_error));

		// Registers a fake billing service in the store's package and binds its binder to the
		// billing intent, so the helper's bindService reaches it.
		ComponentName cn = new ComponentName("com.android.vending", InAppBillingService.class.getName());
		ShadowPackageManager spm = shadowOf(a.getApplication().getPackageManager());
		spm.addServiceIfNotPresent(cn);
		spm.addIntentFilterForService(cn, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		IBinder binder = Robolectric.setupService(InAppBillingService.class).onBind(null);
		shadowOf(a.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), cn, binder);

		iap.purchaseSKU(IAPManager.SKU_UNLOCK_PREMIUM);
		idle();
		// The purchase starts the store's flow through an intent sender with request code 10001;
		// passing that code back to onActivityResult is how the result reaches the purchase flow.
		assertEquals(10001, shadowOf(a).getLastIntentSenderRequest().requestCode);
		// A cancelled result counts as a failed purchase.
		a.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertNotice(a, a.getString(R.string.purchase_failed_msg));

		iap.checkInventory();
		final Dialog progress = dialog(a);
		assertEquals(a.getString(R.string.loading_game_settings), text(progress, R.id.dialogMessage));
		// The inventory query runs off the UI thread; the test waits until it hides its progress
		// dialog, and the assert after it shows that no other dialog followed.
		await(() -> !progress.isShowing());
		assertSame(progress, dialog(a));

		// The store records the purchase, but its signature does not verify against the app's key
		String json = "{\"productId\":\"unlock_premium\",\"purchaseState\":0}";
		iap.purchaseSKU(IAPManager.SKU_UNLOCK_PREMIUM);
		idle();
		// Marks the item paid in the fake service with a signature the app's key does not verify,
		// so both the result and the later inventory check must reject it.
		InAppBillingService.markPaid(IAPManager.SKU_UNLOCK_PREMIUM, json, "c2lnbmF0dXJl");
		a.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		assertNotice(a, a.getString(R.string.purchase_failed_msg));
		iap.checkInventory();
		final Dialog check = dialog(a);
		await(() -> !check.isShowing());
		// The inventory check reports a failure on the unverifiable purchase instead of unlocking
		// it, and the profile stays exactly as it was.
		assertNotice(a, a.getString(R.string.query_inventory_failed_msg));
		assertEquals(profile, profileText());

		// A purchase found by the inventory check unlocks in the stored profile, which keeps its scores
		Profile played = new Profile();
		played.updateScore(Profile.HIGHEST_SCORE_OBJECTIVE1, 700L);
		ProfileManager.persist(played);
		game(a).setProfileManager(new ProfileManager(iap)); // the game's create() never runs here
		// Reports a bought tank and objective to the game, which merges them into the stored
		// profile instead of replacing it.
		a.updateEntitiesBought(List.of(TankModel.KONQUEROR), List.of(ObjectiveModel.OBJECTIVE3));
		Profile restored = new ProfileManager(null).retrieveProfile();
		assertEquals(700L, (long) restored.getScores().get(Profile.HIGHEST_SCORE_OBJECTIVE1));
		// KONQUEROR is stored under its name with value 1, and the 700 score persisted earlier
		// survived the merge.
		assertEquals(1, (int) restored.getTanks().get("KONQUEROR"));
	}

	@Test
	public void gamesServicesPushPendingResultsWhenSignedIn() {
		AndroidLauncher a = launch();
		AchievementsManager games = game(a).getAchievementsManager();
		int posted = a.getRunnables().size;
		// Signing out queues one runnable for the game.
		games.onSignOutButtonClicked();
		assertEquals(posted + 1, a.getRunnables().size);
		// While signed out, showing achievements or leaderboards only shows a notice.
		games.onShowAchievementsRequested();
		assertNotice(a, a.getString(R.string.achievements_not_available));
		games.onShowLeaderboardsRequested();
		assertNotice(a, a.getString(R.string.leaderboards_not_available));

		games.onSignInButtonClicked();
		assertTrue(games.isSignedIn());
		// Signing in queues one more runnable.
		assertEquals(posted + 2, a.getRunnables().size);
		Profile p = new Profile();
		p.updateScore(Profile.HIGHEST_SCORE_OBJECTIVE2, 1500L);
		p.updateAchievement(Profile.LIEUTENANT, 1);
		p.updateAchievement(Profile.CAPTAIN, 1);
		// Persisted so that the games manager reads these pending results on its next request.
		ProfileManager.persist(p);

		// Opening achievements first pushes pending results: only LIEUTENANT is reported as
		// unlocked, the dirty flag becomes 0, LIEUTENANT is stored as -1 and CAPTAIN stays 1.
		games.onShowAchievementsRequested();
		ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
		assertEquals(5001, shown.requestCode);
		assertEquals(List.of("YOUR_LIEUTENANT_ACHIEVEMENT_ID"), shown.intent.getStringArrayListExtra(Games.EXTRA_UNLOCKED));
		Profile saved = new ProfileManager(null).retrieveProfile();
		assertEquals(0L, (long) saved.getScores().get(Profile.IS_LOCAL_PROFILE_DIRTY));
		assertEquals(-1, (int) saved.getAchievements().get(Profile.LIEUTENANT));
		assertEquals(1, (int) saved.getAchievements().get(Profile.CAPTAIN));

		// Opening leaderboards submits the 1500 score under the objective 2 leaderboard, and
		// CAPTAIN then becomes -1 as well.
		games.onShowLeaderboardsRequested();
		shown = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
		assertEquals(1500L, shown.intent.getBundleExtra(Games.EXTRA_SCORES).getLong("LEADERBOARD_ID_OBJECTIVE2"));
		saved = new ProfileManager(null).retrieveProfile();
		assertEquals(-1, (int) saved.getAchievements().get(Profile.CAPTAIN));

		games.achievementToast("Captain");
		assertEquals("Achievement: Captain", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsFollowTheIapStatus() {
		AndroidLauncher a = launch();
		AchievementsManager ads = game(a).getAchievementsManager();
		// Reporting no purchase adds the banner as the third child and loads an interstitial.
		ads.updateIAPStatus(false);
		ViewGroup layout = layout(a);
		AdView banner = (AdView) layout.getChildAt(2);
		InterstitialAd interstitial = ReflectionHelpers.getField(a, "mInterstitialAd");
		assertTrue(interstitial.isLoaded());
		ads.hideBannerAds();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		ads.showBannerAds();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A purchase removes the banner and clears the interstitial; a later false brings neither
		// back.
		ads.updateIAPStatus(true);
		idle();
		assertEquals(2, layout.getChildCount());
		assertNull(ReflectionHelpers.getField(a, "mInterstitialAd"));
		ads.updateIAPStatus(false);
		assertEquals(2, layout.getChildCount());
	}

	@Test
	public void shareAndUrlsStartTheirActivities() {
		AndroidLauncher a = launch();
		// With no session, the share flow ends in a cancel toast.
		game(a).getSocialShareManager().onFBShareButtonClicked();
		idle();
		assertEquals("Sharing Cancelled", ShadowToast.getTextOfLatestToast());

		// The second share starts an ACTION_SEND activity for a result with request code 8002.
		game(a).getSocialShareManager().onGoogleShareButtonClicked();
		ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals(8002, share.requestCode);

		View plusOne = layout(a).getChildAt(1);
		game(a).getSocialShareManager().showGooglePlusOneButton();
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		game(a).getSocialShareManager().hideGooglePlusOneButton();
		assertEquals(View.INVISIBLE, plusOne.getVisibility());

		IAPManager iap = game(a).getIapManager();
		iap.displayURLInBrowser("http://example.com/help");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/help", view.getDataString());
		// From here Robolectric only starts intents that resolve to a known activity, so a market
		// link with no handler fails, and the launcher shows the missing-activity notice naming
		// the link.
		shadowOf(a.getApplication()).checkActivities(true);
		iap.displayURLInBrowser("market://details?id=none");
		assertNotice(a, a.getString(R.string.activity_missing_error, "market://details?id=none"));
	}
}
