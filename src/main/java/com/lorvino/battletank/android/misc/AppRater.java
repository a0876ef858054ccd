/*
 * app_launched counts launches and keeps the first launch time in private preferences, then shows
 * the dialog once both thresholds are met. Every later launch shows it again until a button sets
 * the don't-show flag. That flag is checked first, so once it is set launches are no longer
 * counted.
 */
package com.lorvino.battletank.android.misc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lorvino.battletank.android.R;

/**
 * Asks the player to rate the game once it has been launched often enough over enough days: "Rate" opens the
 * game's store page, "Later" asks again on a later launch, "No, thanks" never asks again.
 */
public class AppRater {
	private static final String PREFS_NAME = "AppRater";
	private static final String DONT_SHOW_AGAIN_KEY = "DONT_SHOW_AGAIN";
	private static final String LAUNCH_COUNT_KEY = "LAUNCH_COUNT";
	private static final String FIRST_LAUNCH_KEY = "FIRST_LAUNCH";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * Three of these, 259,200,000 ms, is the wait after the first launch.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		// Counted and saved before the check, so the seventh launch is the first that can prompt.
		long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH_KEY, 0);
		// Zero means no first launch is stored yet, so this launch becomes the first.
		if (firstLaunch == 0) {
			firstLaunch = now;
		}
		prefs.edit().putLong(LAUNCH_COUNT_KEY, launchCount).putLong(FIRST_LAUNCH_KEY, firstLaunch).apply();

		// Both must hold: a seventh launch on the second day does not prompt, and the dialog comes
		// on the first launch at least 259,200,000 ms after the first one.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_msg)
				.setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Set before leaving for the store, so the prompt stops whether or not a
						// store app opens.
						prefs.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// no store app to open the page with
						}
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
					}
				})
				.show();
	}
}
