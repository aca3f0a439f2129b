/*
 * Ends a Quadris game with 30 points while a local RecordsServer answers as the HTTP proxy, then
 * checks the online path. Submitting under a name stores the global score and opens a scores
 * screen that lists it first, in the own colour. A failed fetch shows a notice line. An
 * unreachable server shows an error and leaves the score unsent, so submit is offered again.
 * Background replies are waited for with Play.await.
 */
package com.obbevel.puzzle.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.scores.RecordsServer;
import com.game.lib.records.ScoreListView;
import com.game.lib.storage.GameStore;
import com.obbevel.common.TileDrawables;
import com.obbevel.common.activity.base.ScoresTotalTab;
import com.obbevel.quadris.Quadris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	RecordsServer server;
	Quadris quadris;
	GameStore store;

	@Before
	public void play() throws Exception {
		// The proxy is set before the game starts, so every request goes to the local server.
		server = Play.records();
		quadris = Play.launch(Quadris.class);
		store = new GameStore(quadris, "quadris");
		TileDrawables game = new TileDrawables(quadris);
		game.addScore(30);
		// Game over opens the result dialog that submitAs starts from.
		quadris.onGameOver(game, "2");
	}

	@After
	public void stop() {
		server.stop();
	}

	void submitAs(String name) {
		ShadowDialog.getLatestDialog().findViewById(R.id.result_submit).performClick();
		// Submitting first opens a dialog that asks for the name.
		Dialog retry = ShadowDialog.getLatestDialog();
		((EditText) retry.findViewById(R.id.retry_name)).setText(name);
		retry.findViewById(R.id.retry_ok).performClick();
	}

	@Test
	public void aSubmittedScoreIsListedWithItsPlaceAndMarkedAsOwn() throws Exception {
		submitAs("Ann");
		// Waits for the background submit to store 30; if it times out, the asserts below fail.
		Play.await(() -> store.getGlobalSavedScore() == 30);
		assertEquals("Ann", store.getScoreName());
		assertEquals(30, store.getTotalGlobalSavedScore());
		Intent scores = shadowOf(quadris).getNextStartedActivity();
		assertEquals(ScoresTotalTab.class.getName(), scores.getComponent().getClassName());

		TextView own = firstLine(scores);
		// The line reads: place, a dot, the name, two spaces, then the score.
		assertEquals("1. Ann  30", own.getText().toString());
		assertEquals(ScoreListView.OWN_COLOR, own.getCurrentTextColor());
	}

	/** The first line that the scores screen lists, once fetched. */
	static TextView firstLine(Intent scores) throws InterruptedException {
		TabActivity tabs = Robolectric.buildActivity(ScoresTotalTab.class, scores).setup().get();
		ScoreListView list = (ScoreListView) tabs.getTabHost().getCurrentView();
		// Child 1 of the list view is a ScrollView holding the layout of lines.
		LinearLayout lines = (LinearLayout) ((ScrollView) list.getChildAt(1)).getChildAt(0);
		// Lines appear only after the fetch answers, so this waits for the first one.
		Play.await(() -> lines.getChildCount() > 0);
		return (TextView) lines.getChildAt(0);
	}

	@Test
	public void theScoresScreenSaysSoWhenTheRecordsCantBeFetched() throws Exception {
		server.stop();
		// An intent carrying only gameName is enough to build the scores screen.
		TextView line = firstLine(new Intent().putExtra("gameName", "quadris"));
		assertEquals(quadris.getString(R.string.scores_failed), line.getText().toString());
	}

	@Test
	public void whenTheServerCantBeReachedTheErrorShowsAndSubmitIsOfferedAgain() throws Exception {
		server.stop();
		submitAs("Ann");
		Play.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.error_title) != null);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.error_ok));
		// Both global scores stay at -1, so nothing counts as submitted.
		assertEquals(-1, store.getGlobalSavedScore());
		assertEquals(-1, store.getTotalGlobalSavedScore());

		ShadowDialog.getLatestDialog().findViewById(R.id.error_ok).performClick();
		// After the error, the menu key opens the menu, whose highscores button shows the result
		// dialog with submit once more.
		quadris.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_highscores).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.result_submit));
	}
}
