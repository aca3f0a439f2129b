package com.obbevel.puzzle.collection;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.game.lib.storage.GameStore;
import com.obbevel.puzzle.achievements.Game;

/**
 * Counts each achievement's progress; one that reaches its target unlocks, once, and its title
 * shows. Its bonus points count from then on (ScoreData).
 */
public final class BonusAwarder {

	static GameStore store(Context context) {
		return new GameStore(context, "common");
	}

	static String progressKey(Game game) {
		return "obbevel.achievement." + game.getStoreId();
	}

	static boolean isUnlocked(GameStore store, Game game) {
		return store.getSavedInt(progressKey(game)) >= game.getTarget();
	}

	public static void awardBonus(Game game, int count, Activity activity) {
		GameStore store = store(activity);
		int before = store.getSavedInt(progressKey(game));
		int after = before + count;
		store.setSavedInt(progressKey(game), after);
		if (before < game.getTarget() && after >= game.getTarget()) {
			Toast.makeText(activity, game.getTitleRes(), Toast.LENGTH_LONG).show();
		}
	}
}
