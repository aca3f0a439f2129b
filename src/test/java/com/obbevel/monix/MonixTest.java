/*
 * Robolectric tests of Monix: placing a run of three, ignoring drags after a tap, a rock
 * completing a run, clearing and refilling an emptied line, and ending a full board. Each test
 * launches a fresh Monix and takes its board grid. put overwrites single cells with ball tiles
 * tied to the game's logic.
 */
package com.obbevel.monix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.obbevel.common.ui.BallTile;
import com.obbevel.common.ui.TileKind;
import com.obbevel.common.ui.TransparentTile;
import com.obbevel.puzzle.collection.GamesActivityTest;
import com.obbevel.puzzle.collection.Play;
import com.obbevel.puzzle.collection.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonixTest {
	Monix monix;
	GridView grid;

	@Before
	public void launch() {
		monix = Play.launch(Monix.class);
		grid = GamesActivityTest.board(monix);
	}

	void put(int row, int col, TileKind kind) {
		// The tile is built at the same row and column it is stored at, so its own position
		// matches the board.
		monix.board.setCell(row, col, new BallTile(monix, monix.gameLogic, row, col, kind));
	}

	/** The colour of the front ball, or BALL_1 when it is the rock. */
	TileKind colour() {
		TileKind front = monix.frontPreview.getKind();
		// Mapping ROCK to BALL_1 means put never receives ROCK for a cell meant to hold a colour.
		return front == TileKind.ROCK ? TileKind.BALL_1 : front;
	}

	@Test
	public void threeOfAColourDropAndScoreSixAndThePreviewsMoveUp() {
		// Placing the piece moves the middle preview to the front and scores 6. After 200 ms, row
		// 2 columns 0 to 2 are transparent, column 3 still holds BALL_0, and the logic is no
		// longer busy.
		Object middle = monix.middlePreview;
		GamesActivityTest.placeAPiece(monix);
		assertEquals(middle, monix.frontPreview);
		assertEquals(6, monix.gameLogic.getScore());
		Play.idle(200);
		for (int col = 0; col < 3; col++) {
			assertTrue(monix.board.getCell(2, col) instanceof TransparentTile);
		}
		assertEquals(TileKind.BALL_0, monix.board.getCell(2, 3).getKind());
		assertFalse(monix.gameLogic.isBusy());
	}

	@Test
	public void aDragAfterTheTapPlacesNoMoreBalls() {
		// Only the tap at (0, 0) places a ball. Moving to (0, 1) and releasing at (1, 1) leave
		// both cells at BALL_0.
		Play.tap(grid, 0, 0);
		Play.touch(grid, 0, 1, MotionEvent.ACTION_MOVE);
		Play.touch(grid, 1, 1, MotionEvent.ACTION_UP);
		assertTrue(monix.board.getCell(0, 0).getKind() != TileKind.BALL_0);
		assertEquals(TileKind.BALL_0, monix.board.getCell(0, 1).getKind());
		assertEquals(TileKind.BALL_0, monix.board.getCell(1, 1).getKind());
	}

	@Test
	public void aRockCompletesARun() {
		// The front colour, a rock, and the ball tapped at (3, 2) form a run of three worth 6.
		put(3, 0, colour());
		put(3, 1, TileKind.ROCK);
		Play.tap(grid, 3, 2);
		assertEquals(6, monix.gameLogic.getScore());
	}

	@Test
	public void aLineEmptiedByDropsClearsAndRefillsWithSlots() {
		// Row 0 holds the front colour twice, the tapped cell third, and transparent cells in
		// columns 3 and 4. The run scores 6, and emptying the line adds 5, making 11. After 500
		// frames all five cells are BALL_0 and totalDrops is 1.
		TileKind colour = colour();
		put(0, 0, colour);
		put(0, 1, colour);
		monix.board.setCell(0, 3, new TransparentTile(monix, monix.gameLogic, 0, 3));
		monix.board.setCell(0, 4, new TransparentTile(monix, monix.gameLogic, 0, 4));
		Play.tap(grid, 0, 2);
		Play.idle(200);
		assertEquals(6 + 5, monix.gameLogic.getScore());
		Play.frames(monix, 500);
		for (int col = 0; col < 5; col++) {
			assertEquals(TileKind.BALL_0, monix.board.getCell(0, col).getKind());
		}
		assertEquals(1, monix.totalDrops);
	}

	@Test
	public void aFullBoardWithNoRunEndsTheGame() {
		TileKind[] colours = { TileKind.BALL_1, TileKind.BALL_2, TileKind.BALL_3 };
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 5; col++) {
				// The colour index (row + col) % 3 makes neighbours along a row or column always
				// differ, and (0, 0) is left as the only free cell. Filling it ends the game with
				// a score of 0 in the result message.
				if (row + col > 0) {
					put(row, col, colours[(row + col) % 3]);
				}
			}
		}
		Play.tap(grid, 0, 0);
		Play.idle(200);
		Dialog result = ShadowDialog.getLatestDialog();
		String message = ((TextView) result.findViewById(R.id.result_message)).getText().toString();
		assertTrue(message, message.contains(monix.getString(R.string.scored_msg, 0)));
	}
}
