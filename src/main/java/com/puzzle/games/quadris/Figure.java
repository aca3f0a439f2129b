package com.puzzle.games.quadris;

import com.obbevel.puzzle.collection.R;
import com.obbevel.puzzle.pentas.shapes.PieceSet;
import com.obbevel.puzzle.pentas.shapes.Point;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

/**
 * A Quadris piece: cells that are placed as they are, never turned. A cell's x is the board's
 * first index (the line on screen) and y the second.
 */
public final class Figure {

	private static final int[][][] SHAPES = {
			{ { 0, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 } },
			{ { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } },
			{ { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 1 } },
			{ { 0, 1 }, { 0, 2 }, { 1, 0 }, { 1, 1 } },
			{ { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 2 } },
			{ { 0, 0 }, { 1, 0 }, { 2, 0 }, { 2, 1 } },
			{ { 0, 1 }, { 1, 1 }, { 2, 1 }, { 2, 0 } },
			{ { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 } } };
	private static final int[] PICTURES = { R.drawable.quadris_figure_0, R.drawable.quadris_figure_1,
			R.drawable.quadris_figure_2, R.drawable.quadris_figure_3, R.drawable.quadris_figure_4,
			R.drawable.quadris_figure_5, R.drawable.quadris_figure_6, R.drawable.quadris_figure_7 };
	private static final int[] MARKERS = { R.drawable.quadris_ball_1, R.drawable.quadris_ball_2,
			R.drawable.quadris_ball_3, R.drawable.quadris_ball_4, R.drawable.quadris_ball_5,
			R.drawable.quadris_ball_6, R.drawable.quadris_ball_7, R.drawable.quadris_ball_8 };
	private static final Random random = new Random();

	private final Vector<Point> cells = new Vector<Point>();
	private final int shape;

	Figure(int shape) {
		this.shape = shape;
		for (int[] cell : SHAPES[shape]) {
			cells.add(new Point(cell[0], cell[1]));
		}
	}

	/** A random figure of n cells. */
	public static Figure randomFigure(int n) {
		Vector<Integer> found = new Vector<Integer>();
		for (int i = 0; i < SHAPES.length; i++) {
			if (SHAPES[i].length == n) {
				found.add(i);
			}
		}
		return new Figure(found.get(random.nextInt(found.size())));
	}

	/** True when the selected cells lie in one placement of this figure inside the board. */
	public boolean canPlace(Vector selected, int cols, int rows) {
		return PieceSet.fits(Collections.singleton(cells), selected, cols, rows);
	}

	public int getCellCount() {
		return cells.size();
	}

	public Vector getCells() {
		return cells;
	}

	/** The picture of the figure. */
	public int getBall() {
		return PICTURES[shape];
	}

	/** The marker on the selected cells. */
	public int getBonus() {
		return MARKERS[shape];
	}
}
