// Stand-in for Google Play services' com.google.android.gms.games.Games: the games API, its achievements and
// its leaderboards. There is no games server: unlocked achievements and best scores are kept in this process,
// and the screens' intents carry them to whatever activity shows them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final Api API = new Api();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_UNLOCKED = "unlocked";
	public static final String EXTRA_SCORES = "scores";

	private Games() {
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class AchievementsApi {
		private final ArrayList<String> mUnlocked = new ArrayList<String>();

		private AchievementsApi() {
		}

		public synchronized void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			if (!mUnlocked.contains(id)) {
				mUnlocked.add(id);
			}
		}

		public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(mUnlocked));
		}
	}

	public static final class LeaderboardsApi {
		private final Map<String, Long> mBest = new HashMap<String, Long>();

		private LeaderboardsApi() {
		}

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = mBest.get(leaderboardId);
			// Only a higher score replaces the one kept, unlike Play Games, where a leaderboard
			// may be set to rank lower scores as better.
			if (best == null || score > best) {
				mBest.put(leaderboardId, score);
			}
		}

		public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			Bundle scores = new Bundle();
			for (Map.Entry<String, Long> e : mBest.entrySet()) {
				scores.putLong(e.getKey(), e.getValue());
			}
			return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_SCORES, scores);
		}
	}
}
