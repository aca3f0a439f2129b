/*
 * Runs a drop-and-match puzzle on a grid sized by columnCount and rowCount (5 by 6 as set). The
 * player taps an open cell to place the next ball from a three-step preview queue, and runs of
 * three or more same-kind tiles in a column or row fade out and score. reload builds the layout
 * and a new board, and the GridView touch handler feeds onBallClicked, which places a ball, moves
 * the previews and calls checkBoard. checkBoard either hands matches to dropBalls, whose delayed
 * task blanks the cells and calls checkBoard again, or clears columns holding no movable tile, or
 * ends the game when no open cell is left. gameLogic's busy flag blocks taps during this chain,
 * and ballPlaced, chainPending and chainCount carry combo state between calls.
 */
package com.obbevel.monix;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chartboost.sdk.Chartboost;
import com.game.core.ads.AdsManager;
import com.gamelib.shared.anims.PreviewAnimation;
import com.gamelib.shared.balls.BallPreview;
import com.gamelib.shared.balls.TileCoord;
import com.app.shared.toast.ToastHelper;
import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;
import com.obbevel.common.TileDrawables;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.ui.BallTile;
import com.obbevel.common.ui.BoardGrid;
import com.obbevel.common.ui.EmptyTile;
import com.obbevel.common.ui.Tile;
import com.obbevel.common.ui.TileKind;
import com.obbevel.common.ui.TransparentTile;
import com.obbevel.puzzle.collection.BonusAwarder;
import com.obbevel.puzzle.collection.GamesActivity;
import com.obbevel.puzzle.collection.R;
import com.obbevel.puzzle.collection.ScoreData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class Monix extends GamesActivity {
	/**
	 * Board size in cells; reload reads both on every call, for the BoardGrid and for the
	 * GridView's column count.
	 */
	public static int columnCount = 5;
	public static int rowCount = 6;
	public static int startLevel = 1;
			
	/**
	 * Number of balls in each BallPreview created by shiftPreviews.
	 */
	private static int previewBallCount = 4;
	/**
	 * Points for clearing 1, 2, 3, 4, or five or more columns in one checkBoard pass; e.g. two
	 * columns emptied together add 10.
	 */
	private static int scoreSingle = 5;
	private static int scoreDouble = 10;
	private static int scoreTriple = 30;
	private static int scoreQuad = 70;
	private static int scoreBulk = 200;
	
	public int secondaryColor = Color.YELLOW;
	public int rowsTextColor = Color.GREEN;

	//game related members
	ViewFlipper flipper;
	
	/**
	 * Count of columns cleared in this game; it feeds the rows label, the drop bonuses and the
	 * game-over text, and reload sets it back to 0.
	 */
	int totalDrops = 0;
	BoardGrid board = null;
	TileDrawables gameLogic = new TileDrawables(this);
	
	private MonixDrawables resources;
	BallAdapter boardAdapter;
	
	/**
	 * Set by shiftPreviews each time the queue moves.
	 */
	boolean previewsFresh = true;
	boolean initialized = false;
	final Handler uiHandler = new Handler();
	
	/**
	 * Three-step queue: the front preview's kind is the next ball placed, and shiftPreviews moves
	 * each one forward.
	 */
	BallPreview frontPreview = null;
	BallPreview middlePreview = null;
	BallPreview backPreview = null;
	
	/**
	 * TileCoord entries for the cells chosen in the current selection; emptied when a new press
	 * opens one.
	 */
	Vector selectedBalls = new Vector();
	int dropStreak = 0;
	boolean selectionActive = false;
	private TextView rowsLabel;
	
	/**
	 * ballPlaced and chainPending are set together when a ball is placed; chainPending drops after
	 * the first match that follows, so chainCount rises once per placement that led to a drop and
	 * returns to 0 when a placement yields none. E.g. three placements in a row that each clear a
	 * run give chainCount 3 and its achievement.
	 */
	boolean ballPlaced = false;
	boolean chainPending = false;
	int chainCount = 0;
		
	LinearLayout frontPreviewSlot;
	LinearLayout middlePreviewSlot;
	LinearLayout backPreviewSlot;
	
	//graphical members
	private LinearLayout boardLayout;	
	public LinearLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		initServices();
		resources = new MonixDrawables(this);
		initialized = true;
		
		setContentView(R.layout.games_main2);

		// Filled before reload, which sizes the preview slots from widthPixels.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
		mainLayout = (LinearLayout) findViewById(R.id.l);
		// Decoded at a quarter of the screen size in each dimension.
		Drawable d = decodeScaledDrawable(getResources(), R.drawable.background_dark, displayMetrics.widthPixels / 4,
				displayMetrics.heightPixels / 4);
			
		RelativeLayout parent = (RelativeLayout) mainLayout.getParent();				
		parent.setBackgroundDrawable(d);
		
		mainLayout.setOrientation(LinearLayout.VERTICAL);		
		mainLayout.setGravity(Gravity.FILL_VERTICAL);
	
		
		reload();
		
		showWelcomeDialog(R.string.monix_help_content, R.drawable.monix_icon);
	
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 200 builds a dialog, the help layout that closes on an outside touch; any other
		// id returns null.
		Dialog dialog = null;
		switch (id) {
		case 200:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.monix_help);
			dialog.setTitle(R.string.help);
			dialog.setCanceledOnTouchOutside(true);
			break;
		default:
			break;
		}
		return dialog;
	}


	@Override
	public final void reload() {
		// Starts a new game: a new gameLogic with the stored bonus points, a new board, rebuilt
		// views and reset counters. The preview fields are not cleared, so shiftPreviews moves the
		// existing queue forward; only on the first game are they null and created fresh.
		adManager.reset();
		gameLogic = new TileDrawables(this);
		gameLogic.setBonusPoints(ScoreData.getInstance().getGameBonusPoints(GameApp.MONIX));
		totalDrops = 0;
		dropStreak = 0;
				
		//set up the board
		board = new BoardGrid(rowCount, columnCount);
		gameLogic.setBoard(board);
			
		int numCols = columnCount;
		
		mainLayout.removeAllViews();
		
		//game board
		boardLayout = new LinearLayout(this);
		boardLayout.setHorizontalGravity(Gravity.CENTER);
		boardLayout.setPadding(2, 2, 2, 2);
		boardLayout.removeAllViews();
		
			// The header row holds, left to right, the score view, the front preview in a square
			// of a fifth of the screen width, the smaller middle preview, and a ViewFlipper that
			// alternates between the back preview and the drops label.
			TableLayout previewTable = new TableLayout(this);
			previewTable.setStretchAllColumns(true);
			
			TableRow row = new TableRow(this);
			row.setGravity(Gravity.CENTER);
			
			//score tile
			addScoreView(row, gameLogic.getScore());
			
			//ball preview
			frontPreviewSlot = new LinearLayout(this);
			frontPreviewSlot.setGravity(Gravity.RIGHT);					
			row.addView(frontPreviewSlot, displayMetrics.widthPixels/5 - 1, displayMetrics.widthPixels/5 - 1);
			
			middlePreviewSlot = new LinearLayout(this);
			middlePreviewSlot.setGravity(Gravity.RIGHT);			
			row.addView(middlePreviewSlot, displayMetrics.widthPixels/5 - 1, displayMetrics.widthPixels/9 - 1);
			
			backPreviewSlot = new LinearLayout(this);
			
			flipper = new ViewFlipper(this);

			// When the label's slide animation ends while the flipper shows the label, the flipper
			// returns to the preview table after 1.5 seconds; when the table is showing, automatic
			// flipping stops.
			rowsLabel = new TextView(this) {
				@Override
				protected final void onAnimationEnd() {
					if (!(flipper.getCurrentView() instanceof TableLayout)) {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								flipper.showNext();
							}
						}, 1500);						
					} else {
						flipper.stopFlipping();	
					}
				}
			};
			
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
			
			TableLayout tl = new TableLayout(this);
			tl.setStretchAllColumns(true);
			
			TableRow r = new TableRow(this);
			r.setGravity(Gravity.RIGHT);
			backPreviewSlot.setGravity(Gravity.CENTER_HORIZONTAL);
			r.addView(backPreviewSlot, displayMetrics.widthPixels/9 - 1, displayMetrics.widthPixels/9 - 1);
			tl.addView(r);
			flipper.addView(tl);
			
			flipper.addView(rowsLabel);
			rowsLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			rowsLabel.setTextSize(14);
			rowsLabel.setTypeface(font);
			rowsLabel.setTextColor(rowsTextColor);
			updateRowsLabel(false);
					
			row.addView(flipper, displayMetrics.widthPixels/5 - 1, displayMetrics.widthPixels/9-1);
			
			// Tapping the back preview shows the label by hand unless the flipper is already
			// auto-flipping.
			tl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!flipper.isFlipping()) {
						flipper.showNext();						
					}
				}
			});
			
			previewTable.addView(row);
			boardLayout.addView(previewTable);		

		// Called only after all three slots exist, since it fills each of them.
		shiftPreviews();

		mainLayout.addView(boardLayout);
		
		//set up the board size
		
		GridView gridView = new GridView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				
				int r = rowAt(event, this, board);
				int c = columnAt(event, this, board);

				if (c != -1 && r != -1) {
					if (board.getCell(r, c) != null && board.getCell(r, c).getKind() == TileKind.BALL_0) {
						if (!gameLogic.isBusy()) {
							return Monix.this.onBallClicked(board.getCell(r, c), event.getAction() == MotionEvent.ACTION_DOWN);
						}
					}
				}
				
				return false;
			}
		};
		
		fitBoardToScreen(gridView, boardLayout, board);
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setNumColumns(numCols);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		//start a new game
		gameLogic.start();
		
		boardAdapter = new BallAdapter(board);

		//add grid view
		gridView.setAdapter(boardAdapter);
		mainLayout.addView(gridView);
		mainLayout.invalidate();
		
		gameLogic.setBusy(false);
	
		MusicPlayer.getInstance().setResourceAndPlay(R.raw.music);
		
		// Selection and combo state are reset so a new game does not inherit the last game's
		// chain.
		selectedBalls.removeAllElements();
		ballPlaced = false;
		chainPending = false;
		chainCount = 0;
		
		// After 100 ms an interstitial for the "Default" location is shown if one is cached;
		// otherwise one is requested for a later reload.
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				if (Chartboost.hasInterstitial("Default")){
					Chartboost.showInterstitial("Default");
				} else {
					Chartboost.cacheInterstitial("Default");
				}
			}
		}, 100);
	}

	@Override
	public final void refresh() {
		boardAdapter.notifyDataSetChanged();
	}

	@Override
	public final Drawable getIcon(TileKind icon) {
		// Created on demand so icons can be served even if this runs before onCreate sets
		// resources.
		if (resources == null) {
			resources = new MonixDrawables(this);
		}
		
		return resources.getDrawable(icon);
	}

	/**
	 * The board scan: it removes runs of three or more, then clears empty columns, then decides
	 * whether the game is over. It always returns false.
	 */
	@Override
	public final boolean checkBoard() {
		// Redraws the grid so the latest placement or blanked cells show.
		boardAdapter.notifyDataSetChanged();

		int w = board.getWidth();
		int h = board.getHeight();
		
		// Collects every tile of each qualifying run; a tile can be added more than once, from its
		// column and its row or as a rock shared by two runs, so duplicates are removed before
		// dropping.
		ArrayList results = new ArrayList();
		
		// Column pass. lastColor ROCK means no run kind is set yet. A tile joins the run when it
		// has the run's kind, is a rock ball, which matches any kind, or no kind is set; a tile
		// that does not join closes the run. Trace A, A, rock, B, B: A, A, rock form a run of
		// three and are recorded, the rock is carried into the next run, and B, B then make rock,
		// B, B, a second run of three once it closes.
		for (int c = 0; c < w; c++) {
			TileKind lastColor = TileKind.ROCK;
			ArrayList matching = new ArrayList();
			
			for (int r = 0; r < board.getHeight(); r++) {
				if (board.isOccupiedByOther(c, r, TileKind.BALL_0)) {
					boolean wasPushed = false;
					
					Tile tile = board.getCell(c, r);
			        // Every tile passing this test is added and marks wasPushed; only a tile that
			        // joins while no kind is set fixes lastColor.
			        if (tile.getKind() == lastColor || (tile instanceof BallTile && tile.getKind() == TileKind.ROCK) || lastColor == TileKind.ROCK) {
	        			if (lastColor == TileKind.ROCK)
	        				lastColor = tile.getKind();
	        				wasPushed = true;
	        				matching.add(tile);
			        }
			        
			        // The run closes on a tile of another kind that is not a rock, or at the last
			        // row whatever the tile is.
			        if (tile.getKind() != lastColor && lastColor != TileKind.ROCK && !(tile instanceof BallTile && tile.getKind() == TileKind.ROCK) || r == board.getHeight() - 1) {
			        	// rocks ending a finished run also start the next run
			        	Tile rock1 = null;
				        Tile rock2 = null;
					        
						// A closed run of three or more is recorded; its last one or two tiles,
						// when they are rocks, start the next run as wildcards. A run of two keeps
						// only a trailing rock.
						if (matching.size() >= 3) {
							results.addAll(matching);		
					
					        if (matching.get(matching.size() - 1) instanceof BallTile && ((BallTile)(matching.get(matching.size() - 1))).getKind() == TileKind.ROCK) {
					        	rock1 = (Tile) matching.get(matching.size() - 1);
					        	
					        	if (matching.get(matching.size() - 2) instanceof BallTile && ((BallTile)(matching.get(matching.size() - 2))).getKind() == TileKind.ROCK) {
					        		rock2 = (Tile) matching.get(matching.size() - 2);
					        	}
					        }
					        
						} else if (matching.size() == 2) {
							if (matching.get(1) instanceof BallTile && ((BallTile)(matching.get(1))).getKind() == TileKind.ROCK) {
					        	rock1 = (Tile) matching.get(1);
					        }
					        
						}
						
				        matching.clear();
				        
				        if (rock1 != null) {
				        	matching.add(rock1);					        	
				        }
				        
				        if (rock2 != null) {
				        	matching.add(rock2);					        	
				        }
				        
				        matching.add(tile);
				        
				        // At the last row no later cell can close the run restarted here, so it is
				        // recorded when it holds exactly three.
				        if (r == board.getHeight() - 1 && matching.size() == 3) {
				        	results.addAll(matching);
				        }
			        }
			        
			        // A tile that did not join sets the kind of the run it now starts.
			        if (!wasPushed) {
				        lastColor = tile.getKind();
			        }
				} else {
					// An open slot (a BALL_0 cell) breaks the run: a run of three or more is
					// recorded and the next run starts with no kind.
					if (matching.size() >= 3) {
						
						results.addAll(matching);
					}
					
					lastColor = TileKind.ROCK;
					matching.clear();
				}
			}				
		}
		
		// Row pass, with the same rules as the column pass and rows and columns swapped.
		for (int r = 0; r < h; r++) {
			TileKind lastColor = TileKind.ROCK;
			ArrayList matching = new ArrayList();
			
			for (int c = 0; c < board.getWidth(); c++) {
				if (board.isOccupiedByOther(c, r, TileKind.BALL_0)) {
					boolean wasPushed = false;
					
					Tile tile = board.getCell(c, r);
			        if (tile.getKind() == lastColor || (tile instanceof BallTile && tile.getKind() == TileKind.ROCK) || lastColor == TileKind.ROCK) {
	        			if (lastColor == TileKind.ROCK)
	        				lastColor = tile.getKind();
	        				wasPushed = true;
	        				matching.add(tile);
			        }
			        
			        if (tile.getKind() != lastColor && lastColor != TileKind.ROCK && !(tile instanceof BallTile && tile.getKind() == TileKind.ROCK) || c == board.getWidth() - 1) {
			        	// rocks ending a finished run also start the next run
			        	Tile rock1 = null;
				        Tile rock2 = null;
					        
						if (matching.size() >= 3) {
							results.addAll(matching);		
					
					        if (matching.get(matching.size() - 1) instanceof BallTile && ((BallTile)(matching.get(matching.size() - 1))).getKind() == TileKind.ROCK) {
					        	rock1 = (Tile) matching.get(matching.size() - 1);
					        	
					        	if (matching.get(matching.size() - 2) instanceof BallTile && ((BallTile)(matching.get(matching.size() - 2))).getKind() == TileKind.ROCK) {
					        		rock2 = (Tile) matching.get(matching.size() - 2);
					        	}
					        }
					        
						} else if (matching.size() == 2) {
							if (matching.get(1) instanceof BallTile && ((BallTile)(matching.get(1))).getKind() == TileKind.ROCK) {
					        	rock1 = (Tile) matching.get(1);
					        }
					        
						}
						
				        matching.clear();
				        
				        if (rock1 != null) {
				        	matching.add(rock1);					        	
				        }
				        
				        if (rock2 != null) {
				        	matching.add(rock2);					        	
				        }
				        
				        matching.add(tile);
				        
				        if (c == board.getWidth() - 1 && matching.size() == 3) {
				        	results.addAll(matching);
				        }
			        }
				        
			        if (!wasPushed) {
				        lastColor = tile.getKind();
			        }
				} else {
					if (matching.size() >= 3) {
						
						results.addAll(matching);
					}
					
					matching = new ArrayList();
					lastColor = TileKind.ROCK;
				}
			}
		}
		
		// Duplicates are removed through a HashSet, so each tile is dropped and scored once;
		// spec's order follows neither rows nor columns.
		HashSet hs = new HashSet(results);
		ArrayList spec = new ArrayList(hs);

		boolean result = false;
		
		if (spec.size() == 0) {
			//no matches found
			result = false;
		} else {
			// Counts only the first match after a placement; later matches in the same cascade
			// find chainPending false.
			if (ballPlaced && chainPending) {
				//a placed ball caused another drop in a row
				chainCount++;
			}
			
			if (chainCount == 3) {
				unlockAchievement(Game.MONIX_3_CONS_DROP);
			}
			
			if (chainCount == 4) {
				unlockAchievement(Game.MONIX_4_CONS_DROP);
			}
			
			chainPending = false;
			dropBalls(spec);
			result = true;
		}

		// No match is left, so the cascade is over.
		if (!result) {
			// The last placement gave no drop, so the combo ends.
			if (chainPending) {
				//reset combo count
				chainCount = 0;
			}
			
			ballPlaced = false;
			chainPending = false;
			
			// Columns with no movable tile are faded and removed; the score is 5 for one, 10 for
			// two, 30 for three, 70 for four and 200 for five or more.
			Vector emptyCols = findEmptyColumns();
			if (emptyCols.size() > 0) {
				animateRemoval(emptyCols);
				
				int score = 0;
				
				if (emptyCols.size() == 1)
					score = scoreSingle;
				else if (emptyCols.size() == 2)
					score = scoreDouble;
				else if (emptyCols.size() == 3)
					score = scoreTriple;
				else if (emptyCols.size() == 4)
					score = scoreQuad;
				else
					score = scoreBulk;
				
				gameLogic.addScore(score);
				totalDrops += emptyCols.size();
				
				updateRowsLabel(true);
				
				ToastHelper.showText(this, findViewById(R.id.l), "+"+score, ToastHelper.colorGreen,
						30, 1200, font);
				
				setScoreText(gameLogic.getScore());
				
			} else {
				// Reached only when nothing matched and no column cleared: an open slot means a
				// move remains; otherwise the drop bonuses are checked against totalDrops and the
				// game ends with totalDrops as its result text.
				if (hasEmptySlot()) {
					gameLogic.setBusy(false);
				} else {
					BonusAwarder.awardBonus(Game.MONIX_1000_DROPS, totalDrops, this);
					BonusAwarder.awardBonus(Game.MONIX_10000_DROPS, totalDrops, this);
					BonusAwarder.awardBonus(Game.MONIX_50000_DROPS, totalDrops, this);
					onGameOver(gameLogic, "" + totalDrops);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Fades the matched tiles, scores them at once, and replaces them after the fade. Each tile
	 * scores its index plus one, so n tiles earn n(n+1)/2: three tiles give 1+2+3 = 6, four give
	 * 10.
	 */
	private void dropBalls(ArrayList spots) {
		SoundEffectPlayer.getInstance().playSound(1);

		AdsManager.getInstance().onUserAction();
		
		Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		animation.reset();
		animation.setDuration(150);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationRepeat(Animation a) {
			}

			@Override
			public final void onAnimationStart(Animation a) {
			}

			@Override
			public final void onAnimationEnd(Animation a) {
			}
		});
		
		int score = 0;
		
		for (int i = 0; i < spots.size(); i++) {
			Tile tile = (Tile) spots.get(i);
			// One animation object is shared by all the tiles.
			tile.startAnimation(animation);
			
			score += i + 1;
		}
		
		ToastHelper.showText(this, findViewById(R.id.l), "+"+score, ToastHelper.colorCyan,
				26, 700, font);

		// Exactly 20 tiles in one drop unlock the large-drop achievement.
		if (spots.size() == 20) {
			unlockAchievement(Game.MONIX_MAX_DROP);	//large snake!
		}
		
		mainLayout.invalidate();
		
		gameLogic.addScore(score);
		setScoreText(gameLogic.getScore());
		
		//replace the dropped tiles once they have faded out
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				for (int i = 0; i < spots.size(); i++) {
					Tile tile = (Tile) spots.get(i);
					int r = tile.getRow();
					int c = tile.getCol();
					board.setCell(r, c, new TransparentTile(Monix.this, gameLogic, r, c));
				}
				
				refresh();					
				checkBoard();
				
				gameLogic.setBusy(false);
			}
		}, animation.getDuration());
	}
	
	/**
	 * True as soon as any cell has kind BALL_0, the only kind the touch handler accepts, so false
	 * means no placement is possible.
	 */
	private boolean hasEmptySlot() {
		
		for (int c = 0; c < board.getWidth(); c++) {
			for (int r = 0; r < board.getHeight(); r++) {
				if (board.getCell(c, r).getKind() == TileKind.BALL_0) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * One 300 ms fade is attached to every cell of the listed columns; when it ends the grid is
	 * refreshed and gameLogic.removeRows takes out the columns by index.
	 */
	private void animateRemoval(Vector cols) {
        Animation a = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationStart(Animation a) {
			}

			@Override
			public final void onAnimationRepeat(Animation a) {
			}

			@Override
			public final void onAnimationEnd(Animation a) {
				refresh();
				
				gameLogic.removeRows(cols);				
			}
		});
        
        for (int i = 0; i < cols.size(); i++) {
        	int c = ((Integer) cols.get(i)).intValue();
        	for (int r = 0; r < board.getHeight(); r++) {
        		board.getCell(c, r).setAnimation(a);
        	}
        }
        
        a.startNow();
        mainLayout.invalidate();
	}
	
	/**
	 * Each call advances the queue: front takes middle, middle takes back, and a new back is
	 * created; null entries are replaced by new previews. The front is drawn at a quarter of the
	 * screen width, the others at an eighth, and only the front slot animates.
	 */
	private void shiftPreviews() {
		frontPreview = (middlePreview == null) ? BallPreview.create(previewBallCount) : middlePreview;
		middlePreview = (backPreview == null) ? BallPreview.create(previewBallCount) : backPreview;
		backPreview = BallPreview.create(previewBallCount);
		
		frontPreviewSlot.removeAllViews();
		frontPreviewSlot.addView(frontPreview.createView(displayMetrics.widthPixels/4));
		
		frontPreviewSlot.startAnimation(PreviewAnimation.create());	
		previewsFresh = true;
        
		middlePreviewSlot.removeAllViews();
		middlePreviewSlot.addView(middlePreview.createView(displayMetrics.widthPixels/8));

		backPreviewSlot.removeAllViews();
		backPreviewSlot.addView(backPreview.createView(displayMetrics.widthPixels/8));
	}
	
	//Utility
	private Vector findEmptyColumns() {
		//walk through all ball cells and see if column is empty
		Vector results = new Vector();
		
		// A column counts as empty when none of its cells isMovable; indexes are stored as Integer
		// objects and read back by animateRemoval.
		for (int c = 0; c < board.getWidth(); c++) {
			boolean found = true;
			
			for (int r = 0; r < board.getHeight(); r++) {
				if (board.getCell(c, r).isMovable()) {
					found = false;
					break;
				}
			}
			
			if (found) {
				results.add(Integer.valueOf(c));
			}
		}

		return results;
	}

	private void updateRowsLabel(boolean autoStart) {
		// The label text is R.string.rows_no formatted with totalDrops; with autoStart the flipper
		// moves to the next child only if it is not already flipping.
		rowsLabel.setText(String.format(getResources().getString(R.string.rows_no), totalDrops));
    	
    	if (!flipper.isFlipping() && autoStart) {
			flipper.showNext();
		}
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final int getSoundId(SoundEffect soundEffect) {
		int resId = R.raw.gameover;
		
		// Same lazy creation as getIcon. GAME_OVER and NO_MOVES keep the gameover sound, and unlisted
		// effects return 0.
		if (resources == null) {
			resources = new MonixDrawables(this);
		}
		
		switch (soundEffect) {
			case GAME_START:
				resId = R.raw.game_start;
				break;
			case BLOW:
				resId = R.raw.blow;
				break;
			case FALL_DOWN:
				resId = R.raw.fall_down;
				break;
			case GAME_OVER:
			case NO_MOVES:
				break;
			default:
				resId = 0;
				break;
		}
		
		return resId;
	}

	@Override
	public final TileKind getMenu() {
		return TileKind.BALL_0;
	}

	@Override
	public final boolean isPremium() {
		return false;
	}

	@Override
	public final boolean isLoggedIn() {
		return false;
	}

	/**
	 * The first press opens a selection and clears every marked tile. A placement happens only on
	 * a tile that is neither special nor EmptyTile, and closes the selection, so the rest of the
	 * gesture places nothing.
	 */
	protected final boolean onBallClicked(Tile tile, boolean pressed) {		//called from the board's touch handler
        boolean result = false;

        // A press with no open selection starts one: stored coordinates are dropped and every
        // occupied marked tile is unmarked.
        if (!selectionActive && pressed) {
        	selectionActive = true;
			selectedBalls.removeAllElements();
			
			//clear all marked tiles
			for (int c = 0; c < board.getWidth(); c++) {
				for (int r = 0; r < board.getHeight(); r++) {
					if (board.isOccupied(c, r)) {
						if (board.getCell(c, r).isMarked()) {
							board.getCell(c, r).setMarked(false);
						}
					}
				}
			}
		}

        // busy is set before the placement test; checkBoard clears it when a scan ends with an
        // open slot left, and the delayed step in dropBalls clears it after each drop.
        if (selectionActive || pressed) {
            result = true;
            gameLogic.setBusy(true);

			//store tile clicked
    		TileCoord crd = new TileCoord(tile.getRow(), tile.getCol(), TileKind.BALL_0);

        	// The ball takes the front preview's kind, read before shiftPreviews moves the queue;
        	// ballPlaced and chainPending are set before checkBoard so its combo count sees this
        	// placement.
        	if (!tile.isSpecial() && !(tile instanceof EmptyTile)) {
    			selectedBalls.add(crd);

    			//place new ball on this spot
    			board.setCell(tile.getRow(), tile.getCol(), new BallTile(this, gameLogic, tile.getRow(), tile.getCol(), frontPreview.getKind()));
    			selectionActive = false;
        	
    			shiftPreviews();			
    			
    			ballPlaced = true;
    			chainPending = true;
    			
    			checkBoard();
    			boardAdapter.notifyDataSetChanged();

        	}
        }

		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected final GameApp getCurrentGame() {
		return GameApp.MONIX;
	}

	@Override
	protected final Game[] getCollectionItems() {
		return new Game[]{Game.MONIX_10_GAMES, Game.MONIX_100_GAMES, Game.MONIX_1000_GAMES};
	}

	@Override
	public final Typeface getTypeface() {
		return null;
	}	

//**************************************************************************************** 	
	
	final class BallAdapter extends BaseAdapter {
		private BoardGrid board;
		
		public BallAdapter(BoardGrid board) {
			this.board = board;
		}
		
		@Override
		public final int getCount	() {
			// One grid item per board cell.
			return board.getWidth() * board.getHeight();
		}
		
		@Override
		public final Object getItem(int position) {
			// The board's tiles themselves serve as grid cells; position maps to (position /
			// height, position % height), e.g. with height 6 position 13 gives (2, 1).
			return board.getCell(position / board.getHeight(), position - board.getHeight() * (position / board.getHeight()));
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			return board.getCell(position / board.getHeight(), position - board.getHeight() * (position / board.getHeight()));
		}
	}
}
