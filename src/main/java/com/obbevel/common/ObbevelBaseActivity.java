/*
 * Abstract activity base that holds the game's stored state and opens the scores screen, saving
 * the requested tab first so the scores activity can select it.
 */
package com.obbevel.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.core.context.GameContext;
import com.game.lib.storage.GameStore;
import com.obbevel.common.activity.base.ScoresTotalTab;

public abstract class ObbevelBaseActivity extends Activity implements GameHost {

	protected GameStore gameState;

	@Override
	public final void openScores(String descMain, boolean fromMenu) {

		gameState.setScoreTab(descMain);

		Bundle bd = new Bundle();

		bd.putString("gameName", GameContext.getInstance().getGameName());

		Intent i = new Intent(getBaseContext(), ScoresTotalTab.class);
		i.putExtras(bd);

		// Menu launches use request code 2 so a result can return; other launches expect none.
		if (fromMenu) {
			startActivityForResult(i, 2);
		} else {
			startActivity(i);
		}

	}

}
