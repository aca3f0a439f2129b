/*
 * Robolectric tests of the tile views and TileDrawables. A host draws each TileKind as a flat
 * ColorDrawable and counts refresh calls, so the centre pixel of a drawn tile shows which kind it
 * chose. The tests cover drawing, create at another cell, single selection, dragging on a
 * BoardGrid, applying a selection, removing rows and the busy flag.
 */
package com.obbevel.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obbevel.common.GameHost;
import com.obbevel.common.TileDrawables;
import com.obbevel.common.sound.SoundEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {
	/**
	 * The side of a tile in pixels for measure, layout and the bitmap. A drag of SIZE + 5 pixels
	 * therefore crosses into the next cell.
	 */
	static final int SIZE = 40;
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The tests compare this counter before and after a call to see how many refreshes it caused.
	 */
	int refreshed = 0;

	/** A host that draws each kind in a colour of its own. */
	final GameHost host = new GameHost() {
		public Context getContext() { return context; }
		public Typeface getTypeface() { return null; }
		public void openScores(String key, boolean now) { }
		public void reload() { }
		public boolean isLoggedIn() { return false; }
		public boolean checkBoard() { return false; }
		public void refresh() { refreshed++; }
		public TileKind getMenu() { return TileKind.BALL_0; }
		public int getSoundId(SoundEffect effect) { return 0; }
		// The pixel that drawn reads back is the colour of the kind the tile asked the host for.
		public Drawable getIcon(TileKind kind) { return new ColorDrawable(colour(kind)); }
		public boolean isPremium() { return false; }
	};
	final TileDrawables cache = new TileDrawables(host);
	/**
	 * Three rows by three columns. The first argument is the row count, as the 4 by 2 board in the
	 * row-removal test shows.
	 */
	final BoardGrid board = new BoardGrid(3, 3);

	static int colour(TileKind kind) {
		// The ordinal is multiplied and masked to 24 bits, with full alpha added: ordinal 0 gives
		// 0xFF000000 and ordinal 2 gives 0x2F1B3D × 2 = 0x5E367A, so 0xFF5E367A.
		return 0xFF000000 | (kind.ordinal() * 0x2F1B3D & 0xFFFFFF);
	}

	/** The colour at the tile's centre once drawn. */
	static int drawn(Tile tile) {
		tile.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), 0);
		tile.layout(0, 0, SIZE, SIZE);
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(bitmap));
		// The pixel is read at (20, 20), the centre of the 40-pixel square.
		return bitmap.getPixel(SIZE / 2, SIZE / 2);
	}

	static void touch(Tile tile, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates go straight to onTouchEvent, so they are in the tile's own frame. The event
		// is recycled afterwards to return it to the pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		tile.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void eachTileDrawsItsKind() {
		assertEquals(colour(TileKind.SHADOW), drawn(new EmptyTile(context, cache, 0, 0)));
		assertEquals(Color.TRANSPARENT, drawn(new TransparentTile(context, cache, 0, 0)));
		assertEquals(colour(TileKind.BALL_2), drawn(new BallTile(context, cache, 0, 0, TileKind.BALL_2)));
		// A FlatTile in row 0 draws ROCK. In row 1 it draws SHADOW unless its flag is true, when
		// it draws its kind.
		assertEquals(colour(TileKind.ROCK), drawn(new FlatTile(context, cache, 0, 0, TileKind.BALL_2, false)));
		assertEquals(colour(TileKind.SHADOW), drawn(new FlatTile(context, cache, 1, 0, TileKind.BALL_2, false)));
		assertEquals(colour(TileKind.BALL_2), drawn(new FlatTile(context, cache, 1, 0, TileKind.BALL_2, true)));
		// A StackTile with one layer draws its kind and with two draws BALL_0. A BoardLevelTile at
		// level 3 draws LEVEL_3 and at level 9 draws LEVEL_0.
		assertEquals(colour(TileKind.BALL_3), drawn(new StackTile(context, cache, 0, 0, TileKind.BALL_3, 1)));
		assertEquals(colour(TileKind.BALL_0), drawn(new StackTile(context, cache, 0, 0, TileKind.BALL_3, 2)));
		assertEquals(colour(TileKind.LEVEL_3), drawn(new BoardLevelTile(context, cache, 0, 0, 3)));
		assertEquals(colour(TileKind.LEVEL_0), drawn(new BoardLevelTile(context, cache, 0, 0, 9)));
		assertEquals(colour(TileKind.BALL_1), drawn(new SelectionTile(context, cache, 0, 0, TileKind.BALL_1)));
		// Repeated requests for one kind return the same drawable object.
		assertSame(cache.getTile(TileKind.BALL_1), cache.getTile(TileKind.BALL_1));
	}

	@Test
	public void aTileCreatedAtAnotherCellKeepsItsType() {
		// The copy made at row 1, column 2 keeps its two layers and reports column 2.
		Tile stack = new StackTile(context, cache, 0, 0, TileKind.BALL_3, 2).create(1, 2);
		assertEquals(2, ((StackTile) stack).getLayers());
		assertEquals(2, stack.getCol());
		assertEquals(3, ((BoardLevelTile) new BoardLevelTile(context, cache, 0, 0, 3).create(1, 1)).getLevel());
		assertEquals(EmptyTile.class, new EmptyTile(context, cache, 0, 0).create(1, 1).getClass());
		assertEquals(TransparentTile.class, new TransparentTile(context, cache, 0, 0).create(1, 1).getClass());
	}

	@Test
	public void aTappedSelectionTileTakesTheSingleSelection() {
		SelectionTile a = new SelectionTile(context, cache, 0, 0, TileKind.BALL_1);
		SelectionTile b = new SelectionTile(context, cache, 0, 1, TileKind.BALL_2);
		// Tapping a selects it and shows the SELECTION drawable. Tapping b moves the selection to
		// b, records its column 1 and turns a back to TRANS. Tapping b again clears the selection.
		touch(a, MotionEvent.ACTION_UP, 1, 1);
		assertSame(a, cache.selection);
		assertSame(cache.getTile(TileKind.SELECTION), a.getDrawable());
		touch(b, MotionEvent.ACTION_UP, 1, 1);
		assertSame(b, cache.selection);
		assertEquals(1, cache.selectedCol);
		assertSame(cache.getTile(TileKind.TRANS), a.getDrawable());
		touch(b, MotionEvent.ACTION_UP, 1, 1);
		assertNull(cache.selection);
		assertSame(cache.getTile(TileKind.TRANS), b.getDrawable());
	}

	@Test
	public void aDraggedTileMovesWithinTheBoard() {
		// Every board test calls setBoard and then start before it reads any cell.
		cache.setBoard(board);
		cache.start();
		Tile tile = board.getCell(1, 1);
		// Laying the tile out at SIZE makes the touch offsets map onto whole cells.
		drawn(tile);
		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		// A release SIZE + 5 pixels to the right moves the tile from (1, 1) to (1, 2). The cell it
		// left holds a tile that still reports column 1.
		touch(tile, MotionEvent.ACTION_UP, SIZE + 5, 1);
		assertSame(tile, board.getCell(1, 2));
		assertEquals(2, tile.getCol());
		assertEquals(1, board.getCell(1, 1).getCol());

		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		// From column 2 of a 3-column board the same drag would leave the board, so the tile
		// stays.
		touch(tile, MotionEvent.ACTION_UP, SIZE + 5, 1);
		assertSame(tile, board.getCell(1, 2));

		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		// A cancel SIZE - 1 pixels down also ends the drag, taking the tile from row 1 to row 2.
		// Repeating it from row 2 leaves it where it is.
		touch(tile, MotionEvent.ACTION_CANCEL, 1, SIZE - 1);
		assertSame(tile, board.getCell(2, 2));
		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		touch(tile, MotionEvent.ACTION_CANCEL, 1, SIZE - 1);
		assertSame(tile, board.getCell(2, 2));
		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		touch(tile, MotionEvent.ACTION_CANCEL, 1, 1);
		assertSame(tile, board.getCell(1, 2));
		assertEquals(1, tile.getRow());
	}

	@Test
	public void aSelectionIsAppliedToTheReleasedTileAndResetRefreshes() {
		cache.setBoard(board);
		cache.start();
		SelectionTile pick = new SelectionTile(context, cache, 0, 0, TileKind.BALL_3);
		// The tapped SelectionTile holds BALL_3. Releasing over the tile at (2, 0) gives that cell
		// BALL_3 and clears the selection.
		touch(pick, MotionEvent.ACTION_UP, 1, 1);
		Tile target = board.getCell(2, 0);
		touch(target, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(TileKind.BALL_3, board.getCell(2, 0).getKind());
		assertNull(cache.selection);

		int before = refreshed;
		// reset shows TRANS and causes exactly one refresh.
		target.reset();
		assertSame(cache.getTile(TileKind.TRANS), target.getDrawable());
		assertEquals(before + 1, refreshed);
	}

	@Test
	public void removedLinesCloseUpTowardTheBottomAndRefillFromTheTop() {
		BoardGrid tall = new BoardGrid(4, 2);
		cache.setBoard(tall);
		cache.start();
		Tile zero = tall.getCell(0, 1);
		Tile two = tall.getCell(2, 0);
		Vector<Integer> lines = new Vector<>();
		lines.add(3);
		lines.add(1);
		int before = refreshed;
		cache.removeRows(lines);
		assertSame(two, tall.getCell(3, 0));
		assertSame(zero, tall.getCell(2, 1));
		assertEquals(2, zero.getRow());
		assertEquals(1, zero.getCol());
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 2; col++) {
				assertEquals(TileKind.BALL_0, tall.getCell(row, col).getKind());
				assertEquals(row, tall.getCell(row, col).getRow());
				assertTrue(tall.getCell(row, col) != zero && tall.getCell(row, col) != two);
			}
		}
		assertEquals(before + 1, refreshed);
	}

	@Test
	public void noTileAnswersWhileTheBoardIsBusy() {
		cache.setBoard(board);
		cache.start();
		Tile tile = board.getCell(1, 1);
		drawn(tile);
		// With the busy flag set, a drag that would otherwise move the tile one column leaves it
		// at (1, 1).
		cache.setBusy(true);
		touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
		touch(tile, MotionEvent.ACTION_UP, SIZE + 5, 1);
		assertSame(tile, board.getCell(1, 1));
	}
}
