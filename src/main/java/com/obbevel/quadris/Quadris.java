/*
 * Runs a board game in which the player taps board cells one by one to lay down the current piece,
 * and full rows are cleared for points. reload builds a header row (hold slot, score,
 * current-piece preview, and a flipper that alternates between the upcoming piece and a rows
 * counter) and a touch-driven GridView whose adapter serves the BoardGrid tiles as views. Touches
 * collect cells in fallingCells until their count matches currentPiece. Those cells then become
 * TransparentTile, advancePieces rotates the queue, and checkBoard either scores full rows or ends
 * the game when no piece fits. The busy flag of TileDrawables gates touches along this path, and
 * holdPiece swaps the current piece with a held one.
 */
package com.obbevel.quadris;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;
import com.game.core.ads.AdsManager;
import com.gamelib.shared.anims.PreviewAnimation;
import com.obbevel.puzzle.pentas.shapes.Point;
import com.puzzle.games.quadris.Figure;
import com.app.shared.toast.ToastHelper;
import com.obbevel.common.TileDrawables;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.ui.BoardGrid;
import com.obbevel.common.ui.EmptyTile;
import com.obbevel.common.ui.Tile;
import com.obbevel.common.ui.TileKind;
import com.obbevel.common.ui.TransparentTile;
import com.obbevel.puzzle.collection.BonusAwarder;
import com.obbevel.puzzle.collection.GamesActivity;
import com.obbevel.puzzle.collection.R;
import com.obbevel.puzzle.collection.ScoreData;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class Quadris extends GamesActivity {

	/**
	 * Sizes of the BoardGrid built in reload. boardColumns also sets the GridView column count,
	 * and both are passed to canPlace as bounds.
	 */
	public static int boardColumns = 8;
	public static int boardRows = 9;
	public static int startLevel = 1;

	/**
	 * Passed to Figure.randomFigure each time advancePieces draws a piece.
	 */
	private static int pieceKinds = 4;
	/**
	 * Added to the score for every completed piece, before checkBoard adds any row-clear score.
	 */
	static int bonusRows = 4;

	/**
	 * Points for one checkBoard clear, chosen by the number of full rows it found; any count above
	 * three takes quadRowScore.
	 */
	private static int singleRowScore = 15;
	private static int doubleRowScore = 50;
	private static int tripleRowScore = 150;
	private static int quadRowScore = 500;

	/**
	 * Shows holdTable (the upcoming piece) or rowsLabel. updateRowsLabel flips to the counter, and
	 * rowsLabel's onAnimationEnd flips back after 1.5 s.
	 */
	ViewFlipper flipper;

	private TextView rowsLabel;
	private TextView nextLabel;

	/**
	 * Filled lazily by getIcon; getIcon and getSoundId create it if it is still null.
	 */
	protected DrawableCache drawables;

	public LinearLayout boardContainer;
	ImageView nextImage;
	ImageView queueImage;
	ImageView holdImage;

	public int nextTextColor = Color.YELLOW;
	public int rowsTextColor = Color.GREEN;
	public int scoreTextColor = Color.GREEN;

	BoardGrid board = null;
	BoardAdapter boardAdapter;
	/**
	 * Holds the score, the board and the busy flag that gates touches; reload replaces it with a
	 * fresh one each game.
	 */
	TileDrawables game = new TileDrawables(this);

	/**
	 * Total rows cleared this game; shown by rowsLabel and passed to the bonus awards and
	 * onGameOver.
	 */
	int rowsCleared = 0;

	boolean created = false;

	private LinearLayout boardLayout;

	final Handler uiHandler = new Handler();

	/**
	 * currentPiece is the one being laid and nextPiece the queued one. heldPiece is the spare from
	 * holdPiece and stays null until the first hold.
	 */
	Figure currentPiece = null;
	Figure nextPiece = null;
	Figure heldPiece = null;

	/**
	 * Points built as (row, col) for the cells tapped so far for currentPiece; each such tile
	 * carries the piece's overlay until the piece is placed or the selection is reset.
	 */
	Vector fallingCells = new Vector();

	int dropCounter = 0;

	/**
	 * Sets up the services, the drawable cache, displayMetrics and boardContainer before reload,
	 * which reads displayMetrics and boardContainer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initServices();

		drawables = new DrawableCache(this);

		created = true;

		setContentView(R.layout.games_main2);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The background is requested at a quarter of the screen size in each dimension, e.g. 270
		// by 480 on a 1080 by 1920 display.
		boardContainer = (LinearLayout) findViewById(R.id.l);

		((RelativeLayout) boardContainer.getParent())
				.setBackgroundDrawable(decodeScaledDrawable(getResources(),
						R.drawable.background_dark,
						displayMetrics.widthPixels / 4,
						displayMetrics.heightPixels / 4));

		boardContainer.setOrientation(LinearLayout.VERTICAL);
		boardContainer.setGravity(Gravity.FILL_VERTICAL);

		reload();

		showWelcomeDialog(R.string.quadris_help_content,
				R.drawable.quadris_icon);
	}

	/**
	 * Only id 200 builds the help dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog details = null;

		switch (id) {
		case 200:
			details = new Dialog(this);
			Log.d("TestGame", "QUADRIS HELP:"
					+ getResources().getString(R.string.quadris_help_content));
			details.setContentView(R.layout.quadris_help);
			details.setTitle(R.string.help);
			details.setCanceledOnTouchOutside(true);
			break;
		}
		return details;
	}

	/**
	 * Starts a new game: a fresh score holder and board, cleared counters and hold slot, then the
	 * whole view tree is rebuilt. nextPiece is not cleared, so on a restart advancePieces promotes
	 * the previous game's queued piece to current.
	 */
	@Override
	public final void reload() {

		adManager.reset();

		game = new TileDrawables(this);
		game.setBonusPoints(ScoreData.getInstance().getGameBonusPoints(
				GameApp.QUADRIS));

		rowsCleared = 0;

		comboCount = 0;
		comboPending = false;
		dropCounter = 0;

		board = new BoardGrid(boardRows, boardColumns);
		heldPiece = null;

		game.setBoard(board);

		// render
		final int numCols = boardColumns;

		// Removes the previous game's header and grid, because reload adds both again.
		boardContainer.removeAllViews();

		boardLayout = new LinearLayout(this);
		boardLayout.setHorizontalGravity(Gravity.CENTER);
		boardLayout.setPadding(2, 2, 2, 2);
		boardLayout.removeAllViews();

		TableLayout table = new TableLayout(this);
		table.setStretchAllColumns(true);

		TableRow row3 = new TableRow(this);
		row3.setGravity(Gravity.CENTER_VERTICAL);

		nextImage = new ImageView(this);

		// Tapping the current-piece preview calls holdPiece, the same as tapping the hold slot.
		nextImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				holdPiece();
			}
		});

		nextLabel = new TextView(this);
		nextLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		nextLabel.setTypeface(this.font);
		nextLabel.setTextSize(18);
		nextLabel.setTextColor(nextTextColor);

		String next = getResources().getString(R.string.next);

		nextLabel.setText(next);

		// queueImage shows the upcoming piece. holdImage shows the held piece, and a question mark
		// until the first hold.
		queueImage = new ImageView(this);
		holdImage = new ImageView(this);
		holdImage.setImageDrawable(getResources().getDrawable(R.drawable.question));
		holdImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				holdPiece();
			}
		});

		flipper = new ViewFlipper(this);

		// onAnimationEnd runs when one of the flipper's animations on this label ends. While the
		// label is showing, the flipper goes back to holdTable after 1500 ms; once holdTable is
		// back, flipping stops.
		rowsLabel = new TextView(this) {
			@Override
			protected void onAnimationEnd() {
				// if not table layout switch the view
				if (!(flipper.getCurrentView() instanceof TableLayout)) {
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flipper.showNext();
						}
					}, 1500);
				} else {
					flipper.stopFlipping();
				}
			}
		};

		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));

		TableLayout queueTable = new TableLayout(this);
		queueTable.setStretchAllColumns(true);

		TableLayout holdTable = new TableLayout(this);
		holdTable.setStretchAllColumns(true);

		TableRow row0 = new TableRow(this);
		row0.setGravity(Gravity.CENTER);

		TableRow row1 = new TableRow(this);
		row1.setGravity(Gravity.CENTER_VERTICAL);

		TableRow row2 = new TableRow(this);
		row2.setGravity(Gravity.CENTER_VERTICAL);

		row1.addView(nextLabel);

		// Preview images are a sixth of the screen width less 3 px, e.g. 177 px on a 1080 px wide
		// screen.
		row2.addView(queueImage, displayMetrics.widthPixels / 6 - 3,
				displayMetrics.widthPixels / 6 - 3);
		row0.addView(holdImage, displayMetrics.widthPixels / 6 - 3,
				displayMetrics.widthPixels / 6 - 3);

		queueTable.addView(row0, displayMetrics.widthPixels / 4,
				displayMetrics.widthPixels / 4);
		holdTable.addView(row2);
		holdTable.setPadding(10, 0, 0, 0);
		// holdTable is added first, so the flipper shows it first.
		flipper.addView(holdTable);
		flipper.addView(rowsLabel);

		rowsLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		rowsLabel.setTypeface(this.font);
		rowsLabel.setTextSize(16);
		rowsLabel.setTextColor(rowsTextColor);

		// false only sets the counter text and leaves the flipper on its first view.
		updateRowsLabel(false);

		row3.addView(queueTable, displayMetrics.widthPixels / 4,
				displayMetrics.widthPixels / 4);
		addScoreView(row3, game.getScore());

		row3.addView(nextImage, displayMetrics.widthPixels / 4 - 5,
				displayMetrics.widthPixels / 4 - 5);

		row3.addView(flipper, displayMetrics.widthPixels / 4 - 5,
				displayMetrics.widthPixels / 4 - 5);

		// Tapping the upcoming-piece box flips to the rows counter, unless a flip is already
		// running.
		holdTable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!flipper.isFlipping()) {
					flipper.showNext();
				}
			}
		});

		table.addView(row3);

		boardLayout.addView(table);

		// Must come after nextImage and queueImage are built, because advancePieces sets their
		// drawables.
		advancePieces();

		boardContainer.addView(boardLayout);

		// Touch handler for the board. Each accepted touch adds one cell to the selection or
		// removes one from it, and a full selection places the piece.
		GridView grid = new GridView(this) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {

				boolean touchHandled = false;

				// A -1 from rowAt or columnAt, a null cell or a busy game leaves the event
				// unhandled.
				int rowTouched = rowAt(event, this, board);
				int colTouched = columnAt(event, this, board);

				if (colTouched != -1 && rowTouched != -1
						&& board.getCell(rowTouched, colTouched) != null
						&& !game.isBusy()) {

					Tile cell = board.getCell(rowTouched, colTouched);

					boolean downEvent = event.getAction() == MotionEvent.ACTION_DOWN;

					// Touches are ignored while locked. Every early return below unlocks again. A
					// completed piece stays locked until the no-clear branch of checkBoard
					// unlocks it.
					game.setBusy(true);

					Point newCell = new Point(cell.getRow(), cell.getCol());

					if (cell.isSpecial() || containsFallingCell(newCell)
							|| cell instanceof EmptyTile) {
						// A cell already in the selection, tapped on ACTION_DOWN, is removed and
						// gets the empty overlay back. Returning false on ACTION_DOWN tells
						// Android not to send this view the rest of that gesture.
						if (containsFallingCell(newCell)) {
							if (downEvent) {

								game.setBusy(true);
								Iterator iter = fallingCells.iterator();
								while (iter.hasNext()) {
									Point absCell = (Point) iter.next();
									if (absCell.sameAs(newCell)) {
										fallingCells.remove(absCell);
										break;
									}
								}

								board.getCell(cell.getRow(), cell.getCol())
										.setOverlay(
												getResources()
														.getDrawable(
																R.drawable.quadris_ball_0));

								game.setBusy(false);
								boardAdapter.notifyDataSetChanged();
								return false;
							}
						}
						// Special or empty cells, and non-down events on selected cells, are
						// consumed without any change.
						game.setBusy(false);
						return true;
					}

					fallingCells.add(newCell);

					// what we have selected so far fits the falling block?
					if (fallingCells.size() > 0
							&& !currentPiece.canPlace(fallingCells,
									boardColumns, boardRows)) {
						// resetFallingCells has to run before removeAllElements, or the overlays
						// of the old selection would stay on the board.
						resetFallingCells();
						fallingCells.removeAllElements();
						// The latest cell becomes the sole member of a new selection, so a
						// misplaced tap restarts the piece instead of being rejected.
						fallingCells.add(newCell);
					}

					// The overlay is set even when this cell has just started a new selection.
					board.getCell(cell.getRow(), cell.getCol()).setOverlay(
							getResources().getDrawable(
									currentPiece.getBonus()));

					// Once the selection has as many cells as the piece, the piece is placed.
					// comboPending marks the coming checkBoard as one that follows a placement, so
					// that a check without full rows resets the combo.
					if (fallingCells.size() == currentPiece.getCellCount()) {
						comboPending = true;

						SoundEffectPlayer.getInstance().playSound(1);
						AdsManager.getInstance()
								.onUserAction();

						touchHandled = true;
						// Each selected cell is replaced in the BoardGrid by a TransparentTile,
						// and the adapter is told so it redraws.
						for (int i = 0; i < fallingCells.size(); i++) {
							// A Point was built from (row, col), so getX is the row and getY the
							// column here.
							board.setCell(
									((Point) fallingCells.get(i)).getX(),
									((Point) fallingCells.get(i)).getY(),
									new TransparentTile(Quadris.this, game,
											((Point) fallingCells.get(i)).getX(),
											((Point) fallingCells.get(i)).getY()));
							boardAdapter.notifyDataSetChanged();
						}
						boardAdapter.notifyDataSetChanged();

						// The selection is emptied before advancePieces, so the next piece starts
						// with no cells.
						fallingCells.clear();
						advancePieces();

						game.addScore(bonusRows);

						setScoreText(game.getScore());

						// busy is still set from above; checkBoard clears it only when no row is
						// full and the game goes on.
						checkBoard();
					} else {
						// A partial selection keeps its cells and waits for the next touch.
						boardAdapter.notifyDataSetChanged();
						game.setBusy(false);
						touchHandled = true;
					}
				}

				return touchHandled;
			}
		};

		fitBoardToScreen(grid, boardLayout, this.board);

		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		grid.setNumColumns(numCols);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		game.start();
		// The adapter is built on the new BoardGrid made above; the touch handler uses this field
		// once touches arrive.
		boardAdapter = new BoardAdapter(this.board);
		grid.setAdapter(boardAdapter);

		boardContainer.addView(grid);
		boardContainer.invalidate();

		// Touches are accepted from here on.
		game.setBusy(false);

		MusicPlayer.getInstance().setResourceAndPlay(R.raw.music);

		// Drops any selection left from the previous game, whose overlays belonged to the replaced
		// board.
		fallingCells.removeAllElements();
		
		// 100 ms after reload, shows the Chartboost interstitial for the Default location if one
		// is cached, and otherwise asks for one to be cached for a later reload.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(com.chartboost.sdk.Chartboost.hasInterstitial("Default"))
                    com.chartboost.sdk.Chartboost.showInterstitial("Default");
                else
                    com.chartboost.sdk.Chartboost.cacheInterstitial("Default");
            }
        }, 100);
	}

	/**
	 * Compares with sameAs, because each touch builds a new Point for the same spot.
	 */
	private boolean containsFallingCell(Point newCell) {
		boolean ret = false;
		Iterator iter = fallingCells.iterator();
		while (iter.hasNext()) {
			Point absCell = (Point) iter.next();
			boolean same = absCell.sameAs(newCell);
			if (same) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void refresh() {
		boardAdapter.notifyDataSetChanged();
	}

	/**
	 * Serves the BoardGrid tiles themselves as the grid's views. convertView is not reused, so
	 * each tile keeps its own state.
	 */
	final class BoardAdapter extends BaseAdapter {
		private BoardGrid board;

		public BoardAdapter(BoardGrid board) {
			this.board = board;
		}

		/**
		 * One item per cell.
		 */
		public int getCount() {
			return board.getWidth() * board.getHeight();
		}

		public Object getItem(int position) {
			// With a height of 8, position 19 gives i = 2 and j = 19 - 16 = 3. getView below must
			// use the same mapping.
			int i = position / board.getHeight();
			int j = position - board.getHeight() * i;
			return board.getCell(i, j);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same position mapping as getItem, and the tile it returns is the view itself.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = position / board.getHeight();
			int j = position - board.getHeight() * i;
			return board.getCell(i, j);
		}
	}

	// Puts the current piece on hold, or swaps it with the held one
	protected final void holdPiece() {
		// The selection is dropped first, because its overlays belong to the piece that is about
		// to change.
		resetFallingCells();
		fallingCells.removeAllElements();
		boardAdapter.notifyDataSetChanged();

		// On the first hold, the current piece goes to the slot and advancePieces brings in the
		// upcoming one. Later holds swap current and held and leave nextPiece as it is.
		if (heldPiece == null) {
			heldPiece = currentPiece;
			this.holdImage
					.setImageDrawable(getResources().getDrawable(heldPiece.getBall()));
			this.holdImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.hold_wo_text));
			advancePieces();
		} else {
			Figure piece = heldPiece;
			heldPiece = currentPiece;
			currentPiece = piece;
			this.nextImage
					.setImageDrawable(getResources().getDrawable(currentPiece.getBall()));
			this.holdImage
					.setImageDrawable(getResources().getDrawable(heldPiece.getBall()));
			this.holdImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.hold_wo_text));
		}
	}

	/**
	 * Gives every selected cell the empty overlay again but leaves fallingCells as is; callers
	 * empty it afterwards.
	 */
	final void resetFallingCells() {
		Iterator iter = fallingCells.iterator();
		while (iter.hasNext()) {
			Point cell = (Point) iter.next();
			board.getCell(cell.getX(), cell.getY()).setOverlay(
					getResources()
							.getDrawable(
									R.drawable.quadris_ball_0));
		}
	}

	// Drawables are loaded lazily and cached in the drawable cache
	@Override
	public final Drawable getIcon(TileKind kind) {
		// Each kind's drawable is loaded on first use and reused after that. SHADOW and HINT load
		// the same resource into separate fields. Any kind not listed throws
		// IllegalArgumentException.
		if (drawables == null) {
			drawables = new DrawableCache(this);
		}
		Drawable icon;
		switch (kind) {
		case SHADOW:
			if (drawables.shadow == null) {
				drawables.shadow = drawables.context.getResources().getDrawable(R.drawable.quadris_shadow);
			}
			icon = drawables.shadow;
			break;
		case HINT:
			if (drawables.hint == null) {
				drawables.hint = drawables.context.getResources().getDrawable(R.drawable.quadris_shadow);
			}
			icon = drawables.hint;
			break;
		case ICON:
			if (drawables.icon == null) {
				drawables.icon = drawables.context.getResources().getDrawable(R.drawable.quadris_icon);
			}
			icon = drawables.icon;
			break;
		case SELECTION:
			if (drawables.selection == null) {
				drawables.selection = drawables.context.getResources().getDrawable(R.drawable.selection);
			}
			icon = drawables.selection;
			break;
		case BALL_0:
			if (drawables.ball0 == null) {
				drawables.ball0 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_0);
			}
			icon = drawables.ball0;
			break;
		case BALL_1:
			if (drawables.ball1 == null) {
				drawables.ball1 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_1);
			}
			icon = drawables.ball1;
			break;
		case BALL_2:
			if (drawables.ball2 == null) {
				drawables.ball2 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_2);
			}
			icon = drawables.ball2;
			break;
		case BALL_3:
			if (drawables.ball3 == null) {
				drawables.ball3 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_3);
			}
			icon = drawables.ball3;
			break;
		case BALL_4:
			if (drawables.ball4 == null) {
				drawables.ball4 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_4);
			}
			icon = drawables.ball4;
			break;
		case BALL_5:
			if (drawables.ball5 == null) {
				drawables.ball5 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_5);
			}
			icon = drawables.ball5;
			break;
		case BALL_6:
			if (drawables.ball6 == null) {
				drawables.ball6 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_6);
			}
			icon = drawables.ball6;
			break;
		case BALL_7:
			if (drawables.ball7 == null) {
				drawables.ball7 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_7);
			}
			icon = drawables.ball7;
			break;
		case BALL_8:
			if (drawables.ball8 == null) {
				drawables.ball8 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_8);
			}
			icon = drawables.ball8;
			break;
		case BALL_9:
			if (drawables.ball9 == null) {
				drawables.ball9 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_9);
			}
			icon = drawables.ball9;
			break;
		case BALL_10:
			if (drawables.ball10 == null) {
				drawables.ball10 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_10);
			}
			icon = drawables.ball10;
			break;
		case BALL_11:
			if (drawables.ball11 == null) {
				drawables.ball11 = drawables.context.getResources().getDrawable(R.drawable.quadris_ball_11);
			}
			icon = drawables.ball11;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return icon;
	}

	/**
	 * comboCount counts consecutive checks that found full rows. comboPending is set when a piece
	 * is placed and cleared by checkBoard.
	 */
	private int comboCount = 0;
	private boolean comboPending = false;

	/**
	 * Scans for full rows and scores and animates any it finds; otherwise it decides whether play
	 * goes on. Always returns false.
	 */
	@Override
	public final boolean checkBoard() {
		boardAdapter.notifyDataSetChanged();
		Vector fullRows = new Vector();

		// Index i counts as full when none of its cells isMovable. The list of such indexes drives
		// the achievements, the score and the animation.
		for (int i = 0; i < board.getWidth(); i++) {
			boolean full = true;
			for (int j = 0; j < board.getHeight(); j++) {
				if (board.getCell(i, j).isMovable()) {
					full = false;
					break;
				}
			}
			if (full) {
				fullRows.add(i);
			}
		}

		if (fullRows.size() > 0) {

			// E.g. three placements in a row that each clear rows give comboCount 3, which unlocks
			// the three-in-a-row award; a placement that clears nothing resets the count.
			comboCount++;
			comboPending = false;
			
			// A full index 0, and exactly four rows at once, each unlock an achievement.
			if (fullRows.contains(0)) {
				unlockAchievement(Game.QUADRIS_TOP_DROP);
			}
			if (fullRows.size() == 4) {
				unlockAchievement(Game.QUADRIS_MAX_DROP);
			}

			animateRowClear(fullRows);

			// E.g. two full rows score 50 and five score 500, and the sum is shown as a toast such
			// as +50.
			int score = singleRowScore;
			if (fullRows.size() == 1) {
				score = singleRowScore;
			} else if (fullRows.size() == 2) {
				score = doubleRowScore;
			} else if (fullRows.size() == 3) {
				score = tripleRowScore;
			} else {
				score = quadRowScore;
			}
			game.addScore(score);

			rowsCleared += fullRows.size();
			// true flips the header to the rows counter, unless a flip is running.
			updateRowsLabel(true);

			ToastHelper.showText(this, findViewById(R.id.l), "+"
					+ score, ToastHelper.colorGreen, 26, 1000, font);

			setScoreText(game.getScore());
			
			// Consecutive clears
			if (comboCount == 3) {
				unlockAchievement(Game.QUADRIS_3_CONS_DROP);
			}
			if (comboCount == 4) {
				unlockAchievement(Game.QUADRIS_4_CONS_DROP);
			}
			if (comboCount == 5) {
				unlockAchievement(Game.QUADRIS_5_CONS_DROP);
			}

		} else {
			// Only a check right after a placement resets the streak; a check with comboPending
			// already false leaves it unchanged.
			if (comboPending) {
				comboCount = 0;
			}
			
			comboPending = false;
			
			// Play ends only when currentPiece fails canPlaceFigure and the spare fails too. The
			// spare is heldPiece or, with nothing held, nextPiece.
			boolean gameOver = !canPlaceFigure(currentPiece);

			if (gameOver
					&& !canPlaceFigure(heldPiece == null ? nextPiece
							: heldPiece)) {
				// neither the current nor the spare piece fits anywhere
			} else {
				gameOver = false;
			}
			// On game over busy stays set, so the board takes no more touches.
			if (!gameOver) {
				game.setBusy(false);
			} else {
				// All three bonus awards receive the total rows cleared this game.
				BonusAwarder.awardBonus(Game.QUADRIS_500_DROPS,
						rowsCleared, this);
				BonusAwarder.awardBonus(Game.QUADRIS_5000_DROPS,
						rowsCleared, this);
				BonusAwarder.awardBonus(Game.QUADRIS_20000_DROPS,
						rowsCleared, this);

				onGameOver(game, rowsCleared + "");
			}
		}
		return false;
	}

	/**
	 * Tries every anchor (i, j). A piece fits at an anchor when each of its cell offsets lands
	 * inside the board on a cell for which isOccupied returns true. E.g. a cell with offset x = 1
	 * at i = getWidth() - 1 falls outside and is not counted, so the count stays below
	 * getCellCount and that anchor fails.
	 */
	private boolean canPlaceFigure(Figure piece) {
		boolean can = false;
		for (int i = 0; i < board.getWidth(); i++) {
			for (int j = 0; j < board.getHeight(); j++) {
				int count = 0;
				for (Enumeration iter = piece.getCells().elements(); iter
						.hasMoreElements();) {
					Point cell = (Point) iter.nextElement();
					if (cell.getX() + i < board.getWidth()
							&& cell.getY() + j < board.getHeight()) {
						if (board.isOccupied(cell.getX() + i, cell.getY() + j)) {
							count++;
						}
					}
				}
				if (piece.getCellCount() == count) {
					can = true;
					break;
				}
			}
			if (can) {
				break;
			}
		}
		return can;
	}

	/**
	 * Fades every cell of the given rows out over 300 ms with one shared Animation; the rows are
	 * removed through game.removeRows only when it ends.
	 */
	private void animateRowClear(final Vector rows) {
		Animation fade = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		fade.setDuration(300);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				refresh();
				game.removeRows(rows);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// rows holds the Integer indexes collected by checkBoard.
		for (int row = 0; row < rows.size(); row++) {
			for (int i = 0; i < board.getHeight(); i++) {
				// Each entry in rows is the first index of getCell, the same one checkBoard
				// looped over.
				Tile disposedTile = board.getCell(
						((Integer) rows.get(row)).intValue(), i);
				disposedTile.setAnimation(fade);
			}
		}
		// One startNow runs the shared animation on all the tiles it was set on.
		fade.startNow();
		boardContainer.invalidate();
	}

	/**
	 * Promotes nextPiece to currentPiece, or draws a random one when nextPiece is null, then draws
	 * a new upcoming piece. nextImage shows the current piece and queueImage the upcoming one.
	 */
	final void advancePieces() {
		currentPiece = nextPiece == null ? Figure.randomFigure(pieceKinds)
				: nextPiece;
		nextPiece = Figure.randomFigure(pieceKinds);

		nextImage
				.setImageDrawable(getResources().getDrawable(currentPiece.getBall()));
		
		nextImage.startAnimation(PreviewAnimation.create());

		queueImage
				.setImageDrawable(getResources().getDrawable(nextPiece.getBall()));

	}

	/**
	 * Builds the counter text from rowsCleared with the rows_no format string.
	 */
	private void updateRowsLabel(boolean animate) {
		rowsLabel.setText(String.format(
				getResources().getString(R.string.rows_no), rowsCleared));


		if (!flipper.isFlipping()) {
			if (animate) {
				flipper.showNext();
			}
		}
	}

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Maps a sound to a raw resource. GAME_OVER and NO_MOVES keep the gameover default, and
	 * unlisted sounds give 0.
	 */
	@Override
	public final int getSoundId(SoundEffect sound) {
		int soundId = R.raw.gameover;
		if (drawables == null) {
			drawables = new DrawableCache(this);
		}
		switch (sound) {
		case GAME_START:
			soundId = R.raw.game_start;
			break;
		case BLOW:
			soundId = R.raw.blow;
			break;
		case FALL_DOWN:
			soundId = R.raw.fall_down;
			break;
		case GAME_OVER:
		case NO_MOVES:
			break;
		default:
			soundId = 0;
			break;
		}
		return soundId;
	}

	/**
	 * getMenu, isPremium, getTypeface and isLoggedIn each return a fixed value for this game.
	 */
	@Override
	public final TileKind getMenu() {
		return TileKind.BALL_0;
	}

	@Override
	public final boolean isPremium() {
		return false;
	}

	@Override
	public final Typeface getTypeface() {
		return null;
	}

	@Override
	public final boolean isLoggedIn() {
		return false;
	}

	@Override
	protected final GameApp getCurrentGame() {
		return GameApp.QUADRIS;
	}

	/**
	 * The three Game items this activity returns as its collection.
	 */
	@Override
	protected final Game[] getCollectionItems() {
		return new Game[] { Game.QUADRIS_10_GAMES,
				Game.QUADRIS_100_GAMES, Game.QUADRIS_500_GAMES };
	}
}
