/*
 * Adds up, for one app, the limit of every game from Game.gamesFor that BonusAwarder reports as
 * unlocked in the store it opens on the host's context. Callers normally reach the shared instance
 * through getInstance.
 */
package com.obbevel.puzzle.collection;

import com.game.core.context.GameContext;
import com.game.lib.storage.GameStore;
import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;

/**
 * The bonus points that a game's unlocked achievements, GLOBAL's among them, give it.
 */
public final class ScoreData {

	private static final ScoreData instance = new ScoreData();

	public static ScoreData getInstance() {
		return instance;
	}

	public int getGameBonusPoints(GameApp app) {
		GameStore store = BonusAwarder.store(GameContext.getInstance().getHost().getContext());
		int points = 0;
		// Each element is cast to Game before use. An app with no games, or none unlocked, yields
		// 0.
		for (Object game : Game.gamesFor(app)) {
			if (BonusAwarder.isUnlocked(store, (Game) game)) {
				points += ((Game) game).getLimit();
			}
		}
		return points;
	}
}
