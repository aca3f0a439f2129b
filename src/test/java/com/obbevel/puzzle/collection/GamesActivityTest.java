/*
 * Walks the collection list into each of its three games, checks each board's size, taps a piece
 * onto it and checks that a blow sound played. Its static helpers find a game's board, read its
 * shown score and place a piece, and the other tests use them too.
 */
package com.obbevel.puzzle.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gamelib.shared.balls.BallPreview;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.ui.BallTile;
import com.obbevel.common.ui.BoardGrid;
import com.obbevel.common.ui.TileKind;
import com.obbevel.monix.Monix;
import com.obbevel.pentas.Pentas;
import com.obbevel.puzzle.pentas.shapes.PieceSet;
import com.obbevel.quadris.Quadris;
import com.puzzle.games.quadris.Figure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {

	@Test
	public void theCollectionListsTheGamesAndOpensEachBoardWhereAPlacedPiecePlaysTheGamesSound() {
		Play.newProcess();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		GamesActivity collection = Robolectric.buildActivity(GamesActivity.class, launcher).setup().get();
		// The list is the first child of the activity's content view.
		ListView list = (ListView) ((ViewGroup) collection.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());

		Class<?>[] games = { Quadris.class, Pentas.class, Monix.class };
		// Board cell counts for the three games, in list order.
		int[] cells = { 9 * 8, 9 * 8, 6 * 5 };
		for (int i = 0; i < games.length; i++) {
			assertEquals(collection.getString(new int[] { R.string.quadris_app_name, R.string.pentas_app_name,
					R.string.monix_app_name }[i]), list.getAdapter().getItem(i));
			list.performItemClick(null, i, i);
			// Robolectric records the started intent instead of opening it, so the game is built
			// from that intent by hand.
			Intent started = shadowOf(collection).getNextStartedActivity();
			assertEquals(games[i].getName(), started.getComponent().getClassName());
			Activity game = Robolectric.buildActivity((Class<? extends Activity>) games[i], started).setup().get();
			assertEquals(cells[i], board(game).getAdapter().getCount());
			placeAPiece(game);
			// The player's sound pool is read by reflection to ask the shadow which resources it
			// played.
			SoundPool sounds = ReflectionHelpers.getField(SoundEffectPlayer.getInstance(), "soundPool");
			assertTrue(games[i].getName(), shadowOf(sounds).wasResourcePlayed(R.raw.blow));
		}
	}

	/** Places a piece by taps: the figure's cells, or Monix' front ball beside two of its colour. */
	public static void placeAPiece(Activity game) {
		GridView grid = board(game);
		// Monix' piece is read from frontPreview; the other games keep theirs in currentPiece.
		Object piece = ReflectionHelpers.getField(game, game instanceof Monix ? "frontPreview" : "currentPiece");
		if (piece instanceof BallPreview) {
			// A ROCK preview is matched with BALL_1 balls instead of rock ones.
			TileKind kind = ((BallPreview) piece).getKind() == TileKind.ROCK ? TileKind.BALL_1 : ((BallPreview) piece).getKind();
			BoardGrid board = ReflectionHelpers.getField(game, "board");
			for (int col = 0; col < 2; col++) {
				// Two balls go in row 2, columns 0 and 1, so the tap at (2, 2) puts a third ball
				// of that colour beside them.
				board.setCell(2, col, new BallTile(game, ReflectionHelpers.getField(game, "gameLogic"), 2, col, kind));
			}
			Play.tap(grid, 2, 2);
			return;
		}
		// A PieceSet is tapped in its first rotation, at offset (0, 0).
		Play.tap(grid, piece instanceof Figure ? ((Figure) piece).getCells() : (Vector) ((PieceSet) piece).getRotations().get(0), 0, 0);
	}

	/** The score the game shows. */
	public static int score(Activity game) {
		String text = ((GamesActivity) game).scoreView.getText().toString();
		// Takes the text after the last line break, so a second line of 1100 gives 1100; with no
		// break, lastIndexOf gives -1 and the whole text is parsed.
		return Integer.parseInt(text.substring(text.lastIndexOf('\n') + 1));
	}

	/** The game's board: the grid below the header in its main layout. */
	public static GridView board(Activity game) {
		LinearLayout main = (LinearLayout) game.findViewById(R.id.l);
		// Assumes that the layout with id l holds the grid at index 1; any other view there fails
		// the cast.
		return (GridView) main.getChildAt(1);
	}
}
