/*
 * Robolectric tests of Pentas: placing a piece in a turned shape, refusing a shape the piece
 * lacks, clearing a full line, the spin button's auto-rotation, pausing it with the activity, and
 * ending when nothing fits. Each test launches a fresh Pentas and takes its board grid. shape
 * reads one rotation of the current piece.
 */
package com.obbevel.pentas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.obbevel.common.ui.TransparentTile;
import com.obbevel.puzzle.collection.GamesActivityTest;
import com.obbevel.puzzle.collection.Play;
import com.obbevel.puzzle.collection.R;
import com.obbevel.puzzle.pentas.shapes.PentasShapeSetC;
import com.obbevel.puzzle.pentas.shapes.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PentasTest {
	Pentas pentas;
	GridView grid;

	@Before
	public void launch() {
		pentas = Play.launch(Pentas.class);
		grid = GamesActivityTest.board(pentas);
	}

	Vector<Point> shape(int turn) {
		// getRotations returns a raw Vector, so the element is cast to a list of points.
		return (Vector<Point>) pentas.currentPiece.getRotations().get(turn);
	}

	@Test
	public void aPieceInATurnedShapeIsPlacedAndScoresOne() {
		Vector<Point> turned = shape(1);
		// The cells of rotation 1 are tapped at an offset of (1, 1). Each becomes transparent, the
		// placement scores 1, and the game is not left busy.
		Play.tap(grid, turned, 1, 1);
		for (Point p : turned) {
			assertTrue(pentas.board.getCell(p.getX() + 1, p.getY() + 1) instanceof TransparentTile);
		}
		assertEquals(1, pentas.game.getScore());
		assertFalse(pentas.game.isBusy());
	}

	@Test
	public void aShapeThePieceDoesNotHaveIsRefused() {
		// The test relies on the current piece having no straight five-cell shape. Fewer than five
		// cells stay selected and row 0 is untouched.
		for (int col = 0; col < 5; col++) {
			Play.tap(grid, 0, col);
		}
		assertTrue(pentas.selectedCells.size() < 5);
		assertEquals(0, pentas.game.getScore());
		for (int col = 0; col < 5; col++) {
			assertFalse(pentas.board.getCell(0, col) instanceof TransparentTile);
		}
	}

	@Test
	public void aClearedLineScoresAndTheBoardRefills() {
		Vector<Point> shape = shape(0);
		int maxX = 0;
		for (Point p : shape) {
			maxX = Math.max(maxX, p.getX());
		}
		// dx lifts the shape's lowest cell onto row 8, the last of nine. For example, with maxX 2,
		// dx is 6. Row 8's cells outside the shape are made transparent, so the placement fills
		// the row and scores 1 + 5.
		int dx = 8 - maxX;
		for (int col = 0; col < 8; col++) {
			boolean covered = false;
			for (Point p : shape) {
				covered |= p.getX() + dx == 8 && p.getY() == col;
			}
			if (!covered) {
				pentas.board.setCell(8, col, new TransparentTile(pentas, pentas.game, 8, col));
			}
		}
		Play.tap(grid, shape, dx, 0);
		assertEquals(1 + 5, pentas.game.getScore());
		// After 500 frames the line has dropped once, row 0 is refilled with movable tiles, and
		// row 8 holds at least one ball.
		Play.frames(pentas, 500);
		int balls = 0;
		for (int col = 0; col < 8; col++) {
			balls += pentas.board.getCell(8, col).isMovable() ? 1 : 0;
			assertTrue(pentas.board.getCell(0, col).isMovable());
		}
		assertTrue(balls > 0);
		assertEquals(1, pentas.totalDrops);
		assertFalse(pentas.game.isBusy());
	}

	@Test
	public void theSpinButtonTurnsEveryThreeSecondsUntilTappedAgainAndPausesWithTheGame() {
		pentas.currentPiece = new PentasShapeSetC();
		// A click turns the piece to 90 at once. Each 3001 ms wait adds 90, up to 360, and the
		// next wait returns it to 0 with showFirstImage false. A second click clears the task, and
		// six seconds bring no turn.
		pentas.spinButton.performClick();
		Play.idle(0);
		assertEquals(90, pentas.rotationAngle);
		for (int turn = 2; turn <= 4; turn++) {
			Play.idle(3001);
			assertEquals(90 * turn, pentas.rotationAngle);
		}
		Play.idle(3001);
		assertEquals(0, pentas.rotationAngle);
		assertFalse(pentas.showFirstImage);

		pentas.spinButton.performClick();
		assertNull(pentas.autoRotateTask);
		Play.idle(6000);
		assertEquals(0, pentas.rotationAngle);
	}

	@Test
	public void autoRotationPausesWithTheActivity() {
		// While paused, six seconds leave the angle at 90. After resume, 4000 ms passes one
		// three-second step to reach 180, and the task is set again.
		ActivityController<Pentas> controller = Robolectric.buildActivity(Pentas.class).setup();
		Pentas paused = controller.get();
		paused.spinButton.performClick();
		Play.idle(0);
		controller.pause();
		Play.idle(6000);
		assertEquals(90, paused.rotationAngle);
		controller.resume();
		Play.idle(4000);
		assertEquals(180, paused.rotationAngle);
		assertNotNull(paused.autoRotateTask);
	}

	@Test
	public void aBoardWhereNoShapeFitsEndsTheGame() {
		Vector<Point> shape = shape(0);
		// On the nine by eight board, cells with odd row + col outside the shape at the origin are
		// made transparent, leaving a checkerboard. Once the shape is placed at (0, 0), no shape
		// fits and the result shows a score of 1.
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 8; col++) {
				boolean piece = false;
				for (Point p : shape) {
					piece |= p.getX() == row && p.getY() == col;
				}
				if (!piece && (row + col) % 2 == 1) {
					pentas.board.setCell(row, col, new TransparentTile(pentas, pentas.game, row, col));
				}
			}
		}
		Play.tap(grid, shape, 0, 0);
		Play.idle(0);
		Dialog result = ShadowDialog.getLatestDialog();
		String message = ((TextView) result.findViewById(R.id.result_message)).getText().toString();
		assertTrue(message, message.contains(pentas.getString(R.string.scored_msg, 1)));
	}
}
