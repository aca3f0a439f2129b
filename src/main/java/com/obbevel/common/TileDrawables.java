package com.obbevel.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.obbevel.common.ui.BallTile;
import com.obbevel.common.ui.BoardGrid;
import com.obbevel.common.ui.SelectionTile;
import com.obbevel.common.ui.Tile;
import com.obbevel.common.ui.TileKind;

import java.util.EnumMap;
import java.util.Vector;

/**
 * The state of one game on its board: the score, the busy flag while a move resolves, the drag
 * and selection of the tiles, and the cache of the host's tile drawables.
 */
public final class TileDrawables {

	private final GameHost host;
	private final EnumMap<TileKind, Drawable> drawables = new EnumMap<TileKind, Drawable>(TileKind.class);
	private Drawable stackDrawable;
	private BoardGrid board;
	private int score = 0;
	private boolean busy = false;

	/** The selected SelectionTile, at most one. */
	public Tile selection;
	public int selectedCol = -1;
	/** When the touch that drags a tile began; null while no drag is under way. */
	public Long dragged;

	public TileDrawables(GameHost host) {
		this.host = host;
	}

	/** A new game's score starts at its bonus points. */
	public void setBonusPoints(int bonusPoints) {
		score = bonusPoints;
	}

	public void setBoard(BoardGrid board) {
		this.board = board;
	}

	/** Fills every cell with a movable tile of the host's menu kind. */
	public void start() {
		for (int row = 0; row < board.getWidth(); row++) {
			for (int col = 0; col < board.getHeight(); col++) {
				board.setCell(row, col, freshTile(row, col));
			}
		}
	}

	private Tile freshTile(int row, int col) {
		return new BallTile(host.getContext(), this, row, col, host.getMenu());
	}

	public int getScore() {
		return score;
	}

	public void addScore(int points) {
		score += points;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Takes the given lines (first indices of the board) out, closes the board up toward the
	 * bottom, fills the freed top lines with fresh tiles and checks the board again.
	 */
	public void removeRows(Vector lines) {
		int width = board.getWidth();
		int height = board.getHeight();
		Tile[][] kept = new Tile[width][];
		int count = 0;
		for (int row = width - 1; row >= 0; row--) {
			if (!lines.contains(row)) {
				kept[count] = new Tile[height];
				for (int col = 0; col < height; col++) {
					kept[count][col] = board.getCell(row, col);
				}
				count++;
			}
		}
		for (int row = width - 1, k = 0; row >= 0; row--, k++) {
			for (int col = 0; col < height; col++) {
				Tile tile = k < count ? kept[k][col] : freshTile(row, col);
				tile.clearAnimation();
				tile.setRow(row);
				tile.setCol(col);
				board.setCell(row, col, tile);
			}
		}
		host.refresh();
		host.checkBoard();
	}

	/**
	 * TRANS is transparent; every other kind is the host's icon, loaded once.
	 */
	public Drawable getTile(TileKind kind) {
		Drawable drawable = drawables.get(kind);
		if (drawable == null) {
			drawable = kind == TileKind.TRANS ? new ColorDrawable(Color.TRANSPARENT) : host.getIcon(kind);
			drawables.put(kind, drawable);
		}
		return drawable;
	}

	/**
	 * A stack of tiles: the host's menu kind over its shadow.
	 */
	public Drawable getStackDrawable() {
		if (stackDrawable == null) {
			stackDrawable = new LayerDrawable(new Drawable[] { getTile(TileKind.SHADOW), getTile(host.getMenu()) });
		}
		return stackDrawable;
	}

	public void touchDown() {
		dragged = System.currentTimeMillis();
	}

	public boolean isInputBlocked() {
		return busy;
	}

	public boolean isReleaseBlocked() {
		return busy;
	}

	public boolean isCancelBlocked() {
		return busy;
	}

	public int getColCount() {
		return board.getHeight();
	}

	public int getRowCount() {
		return board.getWidth();
	}

	public void moveLeft(Tile tile) {
		swap(tile, tile.getRow(), tile.getCol() - 1);
	}

	public void moveRight(Tile tile) {
		swap(tile, tile.getRow(), tile.getCol() + 1);
	}

	public void moveUp(Tile tile) {
		swap(tile, tile.getRow() - 1, tile.getCol());
	}

	public void moveDown(Tile tile) {
		swap(tile, tile.getRow() + 1, tile.getCol());
	}

	/**
	 * Exchanges the tile with its neighbour at (row, col); the drag ends.
	 */
	private void swap(Tile tile, int row, int col) {
		Tile other = board.getCell(row, col);
		board.setCell(tile.getRow(), tile.getCol(), other);
		other.setRow(tile.getRow());
		other.setCol(tile.getCol());
		board.setCell(row, col, tile);
		tile.setRow(row);
		tile.setCol(col);
		dragged = null;
		host.refresh();
	}

	/**
	 * Puts a tile of the selected kind in the tile's place and clears the selection.
	 */
	public void applySelection(Tile tile) {
		TileKind kind = ((SelectionTile) selection).getBaseKind();
		board.setCell(tile.getRow(), tile.getCol(), new BallTile(host.getContext(), this, tile.getRow(), tile.getCol(), kind));
		selection.reset();
		selection = null;
		host.refresh();
	}

	public void onTileReset() {
		host.refresh();
	}
}
