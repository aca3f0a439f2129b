/*
 * Plays Quadris through board taps and checks the rules on boards the test sets up. Placed cells
 * turn into TransparentTile, a four-cell piece scores 4, a full row clears for 15, and four rows
 * at once clear for 500 with a toast. Hold swaps pieces, and a board with no room left ends the
 * game with its score stored. Boards are staged by writing tiles straight into quadris.board, with
 * rows 0 to 8 and columns 0 to 7.
 */
package com.obbevel.quadris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.game.lib.storage.GameStore;
import com.obbevel.common.ui.BallTile;
import com.obbevel.common.ui.TileKind;
import com.obbevel.common.ui.TransparentTile;
import com.obbevel.puzzle.collection.GamesActivityTest;
import com.obbevel.puzzle.collection.Play;
import com.obbevel.puzzle.collection.R;
import com.obbevel.puzzle.pentas.shapes.Point;
import com.puzzle.games.quadris.Figure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class QuadrisTest {
	Quadris quadris;
	GridView grid;

	@Before
	public void launch() {
		quadris = Play.launch(Quadris.class);
		grid = GamesActivityTest.board(quadris);
	}

	@Test
	public void aPlacedPieceTurnsItsCellsTransparentAndScoresFour() {
		// Kept before the tap, since placing a piece makes nextPiece the current piece.
		Figure piece = quadris.currentPiece;
		Figure next = quadris.nextPiece;
		Play.tap(grid, quadris.currentPiece.getCells(), 2, 2);
		for (Object cell : piece.getCells()) {
			Point p = (Point) cell;
			assertTrue(quadris.board.getCell(p.getX() + 2, p.getY() + 2) instanceof TransparentTile);
		}
		assertEquals(4, quadris.game.getScore());
		assertSame(next, quadris.currentPiece);
		assertFalse(quadris.game.isBusy());
	}

	@Test
	public void aSelectionThatNoLongerFitsStartsAgainAndASecondTapUnselects() {
		// The cell (8, 7) cannot join a selection holding (0, 0), so the selection restarts with
		// it alone.
		Play.tap(grid, 0, 0);
		Play.tap(grid, 8, 7);
		assertEquals(1, quadris.fallingCells.size());
		assertEquals(8, ((Point) quadris.fallingCells.get(0)).getX());
		Play.tap(grid, 8, 7);
		assertEquals(0, quadris.fallingCells.size());
	}

	@Test
	public void clearedLinesScoreUpToFiveHundredForFourAndTheBoardRefills() {
		int maxX = 0;
		Vector cells = quadris.currentPiece.getCells();
		for (Object cell : cells) {
			maxX = Math.max(maxX, ((Point) cell).getX());
		}
		// Shifts the piece down so its lowest cell reaches row 8; for example, maxX 1 gives dx 7.
		int dx = 8 - maxX;
		for (int col = 0; col < 8; col++) {
			boolean covered = false;
			for (Object cell : cells) {
				covered |= ((Point) cell).getX() + dx == 8 && ((Point) cell).getY() == col;
			}
			// Every cell of row 8 that the piece won't cover is filled, so placing the piece
			// completes the row.
			if (!covered) {
				quadris.board.setCell(8, col, new TransparentTile(quadris, quadris.game, 8, col));
			}
		}
		Play.tap(grid, quadris.currentPiece.getCells(), dx, 0);
		// 4 for the piece's cells and 15 for the one cleared row.
		assertEquals(4 + 15, quadris.game.getScore());
		// Draws frames for 500 ms so that the clear's animations run and the board settles.
		Play.frames(quadris, 500);
		for (int col = 0; col < 8; col++) {
			assertTrue(quadris.board.getCell(0, col) instanceof BallTile);
			// Each tile in row 8 reports its own row and column after the rows shift down.
			assertEquals(8, quadris.board.getCell(8, col).getRow());
			assertEquals(col, quadris.board.getCell(8, col).getCol());
		}
		int balls = 0;
		for (int col = 0; col < 8; col++) {
			balls += quadris.board.getCell(8, col).isMovable() ? 1 : 0;
		}
		assertTrue(balls > 0);
		assertEquals(1, quadris.rowsCleared);
		assertFalse(quadris.game.isBusy());

		Figure upright = Figure.randomFigure(4);
		// Draws figures until one uses the quadris_figure_7 drawable, at most 1000 tries; the test
		// expects this figure to fill column 0 of rows 5 to 8 when moved down 5 rows.
		for (int i = 0; i < 1000 && upright.getBall() != R.drawable.quadris_figure_7; i++) {
			upright = Figure.randomFigure(4);
		}
		quadris.currentPiece = upright;
		for (int row = 5; row < 9; row++) {
			for (int col = 0; col < 8; col++) {
				// Rows 5 to 8 are filled except column 0, so the piece clears four rows at once.
				quadris.board.setCell(row, col, col == 0 ? new BallTile(quadris, quadris.game, row, col, TileKind.BALL_0)
						: new TransparentTile(quadris, quadris.game, row, col));
			}
		}
		Play.tap(grid, quadris.currentPiece.getCells(), 5, 0);
		// Adds 4 for the cells and 500 for the four rows.
		assertEquals(4 + 15 + 4 + 500, quadris.game.getScore());
		assertEquals(quadris.getString(R.string.quadris_max_drop), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holdKeepsThePieceAndSwapsItBack() {
		Figure first = quadris.currentPiece;
		Figure second = quadris.nextPiece;
		// The first click holds the current piece and takes the next one; the second click swaps
		// the held and current pieces.
		quadris.holdImage.performClick();
		assertSame(first, quadris.heldPiece);
		assertSame(second, quadris.currentPiece);
		quadris.holdImage.performClick();
		assertSame(first, quadris.currentPiece);
		assertSame(second, quadris.heldPiece);
	}

	@Test
	public void aBoardWhereNoPieceFitsEndsTheGameWithTheStoredScore() {
		Vector cells = quadris.currentPiece.getCells();
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 8; col++) {
				boolean piece = false;
				for (Object cell : cells) {
					piece |= ((Point) cell).getX() == row && ((Point) cell).getY() == col;
				}
				// A checkerboard of filled cells that spares the piece's own cells lets this piece
				// go at (0, 0) once, then leaves no two open cells side by side, so no later piece
				// fits.
				if (!piece && (row + col) % 2 == 1) {
					quadris.board.setCell(row, col, new TransparentTile(quadris, quadris.game, row, col));
				}
			}
		}
		Play.tap(grid, quadris.currentPiece.getCells(), 0, 0);
		// Runs the posted game-over work.
		Play.idle(0);
		// The piece's 4 points are the stored score, with one game counted.
		assertEquals(4, new GameStore(quadris, "quadris").getSavedScore());
		assertEquals(1, new GameStore(quadris, "quadris").getTotalSavedGames());
		Dialog result = ShadowDialog.getLatestDialog();
		String message = ((TextView) result.findViewById(R.id.result_message)).getText().toString();
		assertTrue(message, message.contains(quadris.getString(R.string.scored_msg, 4)));
	}
}
