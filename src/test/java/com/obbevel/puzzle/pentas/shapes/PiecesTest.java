/*
 * Checks piece shapes without a device. It tests whether cell selections fit some placement of a
 * set A shape within the given bounds, that a four-cell Figure is placed as it is and stays inside
 * its bounds, and that random pieces keep the asked cell count in every rotation.
 */
package com.obbevel.puzzle.pentas.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.puzzle.games.quadris.Figure;

import org.junit.Test;

import java.util.Vector;

public class PiecesTest {

	/**
	 * Pairs up the numbers, so points(7, 5, 6, 7) gives (7,5) and (6,7); an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Vector<Point> points(int... xy) {
		Vector<Point> points = new Vector<>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new Point(xy[i], xy[i + 1]));
		}
		return points;
	}

	@Test
	public void aSelectionFitsWhenItLiesInAPlacementWhollyOnTheBoard() {
		PieceSet a = new PentasShapeSetA();
		// Turn b of set A at offset (6, 5): (6,6) (6,7) (7,5) (7,6) (7,7).
		assertTrue(a.fits(points(7, 5, 6, 7), 8, 9));
		assertTrue(a.fits(points(6, 6, 6, 7, 7, 5, 7, 6, 7, 7), 8, 9));
		// Every placement holding these two cells reaches a ninth column.
		assertFalse(a.fits(points(7, 6, 6, 8), 8, 9));
		assertTrue(a.fits(points(7, 6, 6, 8), 9, 9));
		// Four cells in a row, and two cells that do not touch, match no placement of a set A
		// shape on this board.
		assertFalse(a.fits(points(0, 0, 0, 1, 0, 2, 0, 3), 8, 9));
		assertFalse(a.fits(points(0, 0, 2, 2), 8, 9));
	}

	@Test
	public void aFigureDoesNotTurnAndStaysInsideTheBoard() {
		Figure figure = Figure.randomFigure(4);
		Vector cells = figure.getCells();
		assertEquals(4, figure.getCellCount());
		assertTrue(figure.canPlace(cells, 8, 9));
		int maxY = 0;
		for (Object cell : cells) {
			maxY = Math.max(maxY, ((Point) cell).getY());
		}
		// A first bound equal to maxY already fails, so the cell at y = maxY counts as outside.
		assertFalse(figure.canPlace(cells, maxY, 9));
	}

	@Test
	public void randomPiecesHaveTheAskedCellCountInEveryShape() {
		for (int i = 0; i < 20; i++) {
			PieceSet piece = PieceSet.random(5);
			for (Object shape : piece.getRotations()) {
				assertEquals(5, ((Vector) shape).size());
			}
		}
		assertEquals(8, new PentasShapeSetC().getRotations().size());
	}
}
