/*
 * Checks that game-count achievements pay out only once. Saved counters start just below two
 * targets, so the second game over reaches both, shows a toast for each and credits bonus points.
 * A third game over shows nothing new, and a reload shows the credited total as the score.
 */
package com.obbevel.puzzle.collection;

import static org.junit.Assert.assertEquals;

import com.game.lib.storage.GameStore;
import com.obbevel.common.TileDrawables;
import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;
import com.obbevel.quadris.Quadris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	@Test
	public void aCountedTargetUnlocksOnceAndItsPointsStartTheNextGame() {
		Quadris quadris = Play.launch(Quadris.class);
		GameStore common = new GameStore(quadris, "common");
		// With 8 and 998 games already saved, the first game over below must unlock nothing.
		common.setSavedInt("obbevel.achievement." + Game.QUADRIS_10_GAMES.getStoreId(), 8);
		common.setSavedInt("obbevel.achievement." + Game.COLLECTION_1000_GAMES.getStoreId(), 998);

		quadris.onGameOver(new TileDrawables(quadris), "0");
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, ScoreData.getInstance().getGameBonusPoints(GameApp.QUADRIS));

		quadris.onGameOver(new TileDrawables(quadris), "0");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(quadris.getString(R.string.collection_1000_games), ShadowToast.getTextOfLatestToast());
		// The 1000-game target credits Pentas as well, while the extra 100 goes only to Quadris.
		assertEquals(100 + 1000, ScoreData.getInstance().getGameBonusPoints(GameApp.QUADRIS));
		assertEquals(1000, ScoreData.getInstance().getGameBonusPoints(GameApp.PENTAS));

		// A further game over keeps the toast count at 2, since each target unlocks only once.
		quadris.onGameOver(new TileDrawables(quadris), "0");
		assertEquals(2, ShadowToast.shownToastCount());

		quadris.reload();
		assertEquals(1100, GamesActivityTest.score(quadris));
	}
}
