/*
 * Runs the Pentas puzzle screen: the player taps or drags across board tiles to trace the current
 * piece's shape. A complete trace turns those tiles transparent, scores a point and draws the next
 * piece. reload resets game state and builds the whole screen, and the GridView's touch handler
 * collects the selection into selectedCells. checkBoard then finds lines whose tiles are all
 * non-movable, fades them, scores them by how many cleared at once and hands them to
 * game.removeRows, or ends the game when hasPossibleMove finds no placement. The game's busy flag
 * blocks touches and spinner turns while a move resolves, and getIcon and getSoundId supply cached
 * drawables and sound ids to the shared game code.
 */
package com.obbevel.pentas;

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
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.game.core.ads.AdsManager;
import com.gamelib.shared.anims.PreviewAnimation;
import com.app.shared.toast.ToastHelper;
import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;
import com.obbevel.puzzle.pentas.shapes.PieceSet;
import com.obbevel.puzzle.pentas.shapes.Point;
import com.obbevel.puzzle.pentas.shapes.SymmetricPiece;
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

import java.util.Iterator;
import java.util.Vector;

public class Pentas extends GamesActivity {
    /**
     * Board size in tiles. reload builds the BoardGrid from these, the touch handler passes them
     * to the piece's fit check, and the grid view shows boardColumns columns.
     */
    public static int boardColumns = 8, boardRows = 9;
    public static int startLevel = 1;
    private static int pieceKind = 5;
    static int scorePerMerge = 1;
    /**
     * Points per clear, chosen by how many lines one checkBoard call finds: 5 for one, 15 for two,
     * 50 for three.
     */
    private static int scoreForOneDrop = 5, scoreForTwoDrops = 3 * 5, scoreForThreeDrops = 5 * 10;
    /**
     * 150 for four lines and 500 for five; checkBoard also gives 500 for any count above four.
     */
    private static int scoreForFourDrops = 5 * 30, scoreForFiveDrops = 5 * 100;
    public LinearLayout container;
    public int titleColor = Color.YELLOW;
    public int rowsColor = Color.GREEN;
    private TextView nextLabel, rowsLabel;
    private LinearLayout boardLayout;
    /**
     * Alternates between the next-piece preview and the cleared-lines count; updateRowsLabel flips
     * to the count and the label's animation callback flips back.
     */
    ViewFlipper infoFlipper;

    /**
     * Starts a fresh game: a new TileDrawables seeded with the stored bonus points, zeroed
     * counters and a new BoardGrid, then rebuilds the header row (score, spinner, preview flipper)
     * and the board grid inside container. Order matters: spinButton, nextPreview, rowsLabel and
     * infoFlipper must exist before refreshPieces and updateRowsLabel use them, and boardAdapter
     * is assigned near the end, so nothing may call refresh or checkBoard before then.
     */
    @Override
    public final void reload() {
        adManager.reset();
        game = new TileDrawables(Pentas.this);
        game.setBonusPoints(ScoreData.getInstance().getGameBonusPoints(GameApp.PENTAS));
        rotationAngle = 0;

        totalDrops = 0;
        consecutiveDrops = 0;
        lastMoveMerged = false;
        moveCount = 0;
        board = new BoardGrid(boardRows, boardColumns);
        game.setBoard(board);
        final int numCols = Pentas.boardColumns;

        container.removeAllViews();
        boardLayout = new LinearLayout(Pentas.this);
        boardLayout.setHorizontalGravity(Gravity.CENTER);
        boardLayout.setPadding(2, 2, 2, 2);
        boardLayout.removeAllViews();
        TableLayout controlInfoLayout = new TableLayout(Pentas.this);
        controlInfoLayout.setStretchAllColumns(true);
        TableRow tableRow = new TableRow(Pentas.this);
        tableRow.setGravity(Gravity.CENTER_VERTICAL);

        addScoreView(tableRow, game.getScore());
        spinButton = new ImageView(this);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleAutoRotate(spinButton);
            }
        });
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // If auto-rotation was on, its runnable still turns the previous spinner view; it is
        // cancelled and started again so it turns the new spinButton, keeping rotation on across a
        // restart.
        if (autoRotateTask != null) {
            uiHandler.removeCallbacks(autoRotateTask);
            autoRotateTask = null;
            toggleAutoRotate(spinButton);
        }
        // The spinner cell is half the screen width wide and a quarter tall; the flipper added
        // later gets a quarter by a quarter.
        tableRow.addView(spinButton, displayMetrics.widthPixels * 2 / 4,
                displayMetrics.widthPixels / 4);
        nextLabel = new TextView(Pentas.this);
        nextLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        nextLabel.setTypeface(font);
        nextLabel.setTextSize(18);
        nextLabel.setTextColor(titleColor);
        String d = getResources().getString(R.string.next);
        nextLabel.setText(d);
        nextPreview = new ImageView(Pentas.this);
        infoFlipper = new ViewFlipper(Pentas.this);
        // When an animation on the label ends while the label is showing, the flipper returns to
        // the next-piece preview 1.5 s later; when the preview is showing, automatic flipping is
        // stopped.
        rowsLabel = new TextView(this) {
            @Override
            protected final void onAnimationEnd() {
                if (!(infoFlipper.getCurrentView() instanceof TableLayout)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        final public void run() {
                            infoFlipper.showNext();
                        }
                    }, 1500);
                } else {
                    infoFlipper.stopFlipping();
                }

            }
        };

        infoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        infoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

        TableLayout nextLayout = new TableLayout(this);
        nextLayout.setStretchAllColumns(true);
        TableRow tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER_VERTICAL);
        TableRow tr2 = new TableRow(this);
        tr2.setGravity(Gravity.CENTER_VERTICAL);
        tr.addView(nextLabel);
        tr2.addView(nextPreview, displayMetrics.widthPixels / 7, displayMetrics.widthPixels / 7);

        nextLayout.addView(tr);
        nextLayout.addView(tr2);

        infoFlipper.addView(nextLayout);

        infoFlipper.addView(rowsLabel);
        rowsLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        rowsLabel.setTextSize(16);
        rowsLabel.setTypeface(font);
        rowsLabel.setTextColor(rowsColor);

        // Sets the initial count text without flipping, so the game opens on the preview.
        updateRowsLabel(false);

        tableRow.addView(infoFlipper, displayMetrics.widthPixels / 4,
                displayMetrics.widthPixels / 4);

        // Tapping the preview shows the count by hand, but not while the flipper is auto-flipping.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!infoFlipper.isFlipping()) {
                    infoFlipper.showNext();
                }
            }
        });

        controlInfoLayout.addView(tableRow);
        boardLayout.addView(controlInfoLayout);
        refreshPieces();
        container.addView(boardLayout);
        GridView gridView = new GridView(this) {
            @Override
            public final boolean onTouchEvent(final MotionEvent motionEvent) {
                boolean b = false;

                // rowAt and columnAt give -1 when the touch is off the board, and such touches are
                // not consumed.
                final int rowAt = rowAt(motionEvent, this, board);
                final int columnAt = columnAt(motionEvent, this, board);

                if ((columnAt != -1) && (rowAt != -1) && (board.getCell(rowAt, columnAt) != null)) {

                    // Touches are ignored while a move resolves and on tiles already used by a
                    // merge; both return false, and returning false on the initial press means the
                    // rest of that gesture does not reach the grid.
                    if (!game.isBusy() && !(board.getCell(rowAt, columnAt) instanceof TransparentTile)) {
                        final Tile cell = board.getCell(rowAt, columnAt);

                        // Selection reacts to every touch action, so dragging across tiles selects
                        // each one; deselection reacts only to the initial press, so dragging over
                        // an already selected tile keeps it.
                        final boolean actionDown = (motionEvent.getAction() == MotionEvent.ACTION_DOWN);

                        game.setBusy(true);
                        final Point point = new Point(cell.getRow(), cell.getCol());
                        // Special, empty and already selected tiles are never added.
                        if (!cell.isSpecial() && !isCellSelected(point) && !(cell instanceof EmptyTile)) {
                            selectedCells.add(point);

                            // The new point is tried together with the existing selection. If fits
                            // rejects the set, every tile in it gets its plain ball image back and
                            // the selection restarts from the new point alone; for example, three
                            // chosen tiles plus a rejected fourth leave a selection of one.
                            if (selectedCells.size() > 0 && !currentPiece.fits(selectedCells, boardColumns, boardRows)) {
                                for (final Point point2 : (Vector<Point>) selectedCells) {
                                    board.getCell(point2.getX(), point2.getY()).setOverlay(getResources().getDrawable(R.drawable.pentas_ball_0));
                                }

                                selectedCells.removeAllElements();
                                selectedCells.add(point);
                            }

                            // The touched tile shows the current piece's marker image as part of
                            // the trace.
                            board.getCell(cell.getRow(), cell.getCol()).setOverlay(getResources().getDrawable(currentPiece.getMarkerResId()));

                            // A selection reaching the piece's cell count completes the move.
                            if (selectedCells.size() == currentPiece.getCellCount()) {
                                // Tells the following checkBoard that it comes right after a
                                // merge, which decides whether the streak of consecutive clears is
                                // broken.
                                lastMoveMerged = true;
                                SoundEffectPlayer.getInstance().playSound(1);
                                AdsManager.getInstance().onUserAction();
                                // Each selected tile is replaced in the board by a TransparentTile
                                // at the same coordinates, which later touches skip.
                                for (int i = 0; i < selectedCells.size(); ++i) {
                                    board.setCell(((Point) selectedCells.get(i)).getX(),
                                            ((Point) selectedCells.get(i)).getY(), new TransparentTile(Pentas.this,
                                            game, ((Point) selectedCells.get(i)).getX(), ((Point) selectedCells.get(i)).getY()));
                                }
                                boardAdapter.notifyDataSetChanged();

                                // The selection is emptied before refreshPieces swaps in the next
                                // piece, and checkBoard runs last, so hasPossibleMove tests the
                                // new piece.
                                selectedCells.clear();
                                refreshPieces();
                                game.addScore(scorePerMerge);
                                setScoreText(game.getScore());
                                checkBoard();
                                // Returns with the busy flag still set. The setBusy(false) below
                                // is skipped, and the flag is released from the no-clear branch of
                                // checkBoard.
                                return true;
                            }
                            boardAdapter.notifyDataSetChanged();
                        } else if (isCellSelected(point) && actionDown) {
                            // touching a selected cell again deselects it
                            game.setBusy(true);
                            // Removing inside the for-each is followed at once by break, so the
                            // iterator is never advanced after the change.
                            for (final Point point2 : (Vector<Point>) selectedCells) {
                                if (point2.sameAs(point)) {
                                    selectedCells.remove(point2);
                                    break;
                                }
                            }
                            // The tile's overlay goes back to the plain ball image.
                            board.getCell(cell.getRow(), cell.getCol()).setOverlay(getResources().getDrawable(R.drawable.pentas_ball_0));
                            game.setBusy(false);
                            boardAdapter.notifyDataSetChanged();
                            return false;
                        }
                        // Busy is released for every other handled touch, including presses on
                        // special or empty tiles and drags over selected tiles, which return true
                        // without changing the selection.
                        game.setBusy(false);
                        b = true;
                    }
                    return b;
                } else return false;
            }
        };

        // fitBoardToScreen sizes the grid from boardLayout and the board, and the columns are
        // stretched to fill the width.
        fitBoardToScreen(gridView, boardLayout, board);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(numCols);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        game.start();
        // The adapter serves the board's tiles themselves as the grid's views.
        boardAdapter = new BoardAdapter(board);
        gridView.setAdapter(boardAdapter);
        container.addView(gridView);
        container.invalidate();
        // Touches are enabled only once the grid and adapter exist.
        game.setBusy(false);
        MusicPlayer.getInstance().setResourceAndPlay(R.raw.music);
        // Clears points left from a previous game, which would otherwise be read against the new
        // board.
        selectedCells.removeAllElements();
        // After 100 ms, shows the Chartboost interstitial if one is cached, otherwise requests one
        // so a later reload can show it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (com.chartboost.sdk.Chartboost.hasInterstitial("Default")) {
                    com.chartboost.sdk.Chartboost.showInterstitial("Default");
                } else {
                    com.chartboost.sdk.Chartboost.cacheInterstitial("Default");
                }
            }
        }, 100);
    }

    /**
     * Redraws every tile by notifying the adapter; needs reload to have created it.
     */
    @Override
    public final void refresh() {
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * Id 200 builds the help dialog, which a touch outside it dismisses; any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 200:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.pentas_help);
                dialog.setTitle(R.string.help);
                dialog.setCanceledOnTouchOutside(true);
                return dialog;
        }
        return null;
    }

    /**
     * Order matters: services and the drawable cache are set up first, and displayMetrics must be
     * filled before reload, which sizes views from widthPixels. The welcome dialog comes last,
     * over the built board.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();

        drawableCache = new DrawableCache(this);
        created = true;

        setContentView(R.layout.games_main2);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // container is the layout reload fills; its parent gets the dark background, decoded at a
        // quarter of the screen width and height.
        container = (LinearLayout) findViewById(R.id.l);

        ((RelativeLayout) container.getParent())
                .setBackgroundDrawable(decodeScaledDrawable(
                        getResources(),
                        R.drawable.background_dark,
                        displayMetrics.widthPixels / 4,
                        displayMetrics.heightPixels / 4));

        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.FILL_VERTICAL);

        reload();

        showWelcomeDialog(
                R.string.pentas_help_content,
                R.drawable.pentas_icon
        );
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    // board
    BoardGrid board = null;
    /**
     * reload replaces this with a fresh instance each game; it carries the score, the busy flag
     * and the bonus points.
     */
    TileDrawables game = new TileDrawables(Pentas.this);
    /**
     * Lines cleared this game; shown on rowsLabel and passed on at game over.
     */
    int totalDrops = 0;
    boolean created = false;

    // rotation
    final Handler uiHandler = new Handler();
    /**
     * Non-null means auto-rotation is on, even while onPause has removed its pending runs.
     */
    Runnable autoRotateTask;
    /**
     * Spinner angle in degrees, stepped by 90 from 0 up to 360 by rotateSpinner.
     */
    int rotationAngle = 0;
    ImageView spinButton;
    ImageView nextPreview;
    /**
     * Which of the piece's two images the spinner shows; true means the getBallResId image.
     */
    boolean showFirstImage = true;
    PieceSet currentPiece = null, nextPiece = null;
    /**
     * Points of the tiles picked for the current trace, in selection order, held as a raw Vector
     * of Point.
     */
    Vector selectedCells = new Vector();
    private DrawableCache drawableCache;
    int moveCount = 0;
    BoardAdapter boardAdapter;

    /**
     * Turns the spinner a quarter turn per call and leaves a SymmetricPiece still. Trace: 0→90,
     * 90→180, 180→270, 270→360; on the next call the angle resets to 0. If the piece has an
     * alternate image, that call swaps images instead of turning, so the spinner shows four
     * orientations of one image, then four of the other. Without one, that call turns 0→90 at
     * once. setFillAfter keeps each final angle on screen.
     */
    protected final void rotateSpinner(final ImageView imageView) {
        if (!(currentPiece instanceof SymmetricPiece)) {
            if (rotationAngle == 360) {
                rotationAngle = 0;

                if (currentPiece.getAltBallResId() != -1) {
                    if (showFirstImage) {
                        spinButton.setImageDrawable(getResources().getDrawable(currentPiece.getAltBallResId()));
                    } else {
                        spinButton.setImageDrawable(getResources().getDrawable(currentPiece.getBallResId()));
                    }
                    showFirstImage = !showFirstImage;
                } else {
                    final RotateAnimation rotateAnimation = new RotateAnimation(rotationAngle, rotationAngle + 90, imageView.getWidth() / 2, imageView.getHeight() / 2);
                    rotateAnimation.setFillAfter(true);
                    imageView.startAnimation(rotateAnimation);
                    rotationAngle += 90;
                }
            } else {
                final RotateAnimation rotateAnimation2 = new RotateAnimation(rotationAngle, rotationAngle + 90, imageView.getWidth() / 2, imageView.getHeight() / 2);
                rotateAnimation2.setFillAfter(true);
                imageView.startAnimation(rotateAnimation2);
                rotationAngle += 90;
            }
        }
    }

    /**
     * Tries every anchor (i, j) and every rotation of the current piece, counting the offset
     * points that land inside the board on a cell for which isOccupied is true. A rotation whose
     * count equals the piece's cell count is a placement; for a five-cell piece at anchor (2, 3),
     * all five shifted points must be in bounds and occupied.
     */
    private boolean hasPossibleMove() {
        for (int i = 0; i < board.getWidth(); ++i) {
            for (int j = 0; j < board.getHeight(); ++j) {
                final Iterator iterator = currentPiece.getRotations().iterator();
                while (iterator.hasNext()) {
                    int n = 0;
                    for (final Point point : (Vector<Point>) iterator.next()) {
                        if (point.getX() + i < board.getWidth() && point.getY() + j < board.getHeight()
                                && board.isOccupied(point.getX() + i, point.getY() + j)) {
                            ++n;
                        }
                    }
                    if (currentPiece.getCellCount() == n) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set by a merge and reset by every checkBoard call.
     */
    boolean lastMoveMerged;
    /**
     * Number of checkBoard calls that cleared lines since the streak last broke.
     */
    int consecutiveDrops;

    /**
     * Switches auto-rotation on or off. On: posts a runnable that turns the spinner unless the
     * game is busy and reposts itself every 3000 ms. Off: removes pending runs and nulls the
     * field, which serves as the on/off state.
     */
    final void toggleAutoRotate(final ImageView spinButton) {
        if (autoRotateTask == null) {
            uiHandler.post(autoRotateTask = new Runnable() {
                @Override
                final public void run() {
                    if (!game.isBusy()) {
                        rotateSpinner(spinButton);
                    }

                    uiHandler.postDelayed(autoRotateTask, 3000L);
                }
            });
        } else {
            uiHandler.removeCallbacks(autoRotateTask);
            autoRotateTask = null;
        }
    }

    /**
     * Stops the repeating rotation but keeps autoRotateTask, so onResume can restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (autoRotateTask != null) {
            uiHandler.removeCallbacks(autoRotateTask);
        }
    }

    /**
     * Restarts rotation 4000 ms after resuming if it was on before pausing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (autoRotateTask != null) {
            uiHandler.postDelayed(autoRotateTask, 4000L);
        }
    }

    /**
     * Maps a TileKind through DrawableCache.kindCases to a case number and returns that case's
     * drawable, loading it on first use and caching it. The shadow and hint cases load the same
     * image resource but cache it in separate fields. Any kind without a case throws
     * IllegalArgumentException. The null check builds the cache if this runs before onCreate sets
     * it.
     */
    @Override
    public final Drawable getIcon(final TileKind kind) {
        if (drawableCache == null) {
            drawableCache = new DrawableCache(this);
        }
        switch (DrawableCache.kindCases()[kind.ordinal()]) {
            case 3: {
                if (drawableCache.shadowDrawable != null) {
                    return drawableCache.shadowDrawable;
                }
                return drawableCache.shadowDrawable = drawableCache.context.getResources().getDrawable(R.drawable.pentas_shadow);
            }
            case 4: {
                if (drawableCache.hintDrawable != null) {
                    return drawableCache.hintDrawable;
                }
                return drawableCache.hintDrawable = drawableCache.context.getResources().getDrawable(R.drawable.pentas_shadow);
            }
            case 6: {
                if (drawableCache.iconDrawable != null) {
                    return drawableCache.iconDrawable;
                }
                return drawableCache.iconDrawable = drawableCache.context.getResources().getDrawable(R.drawable.pentas_icon);
            }
            case 10: {
                if (drawableCache.selectionDrawable != null) {
                    return drawableCache.selectionDrawable;
                }
                return drawableCache.selectionDrawable = drawableCache.context.getResources().getDrawable(R.drawable.selection);
            }
            case 11: {
                if (drawableCache.ballDrawable != null) {
                    return drawableCache.ballDrawable;
                }
                return drawableCache.ballDrawable = drawableCache.context.getResources().getDrawable(R.drawable.pentas_ball_0);
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Notifies the adapter, then collects each line index i for which getCell(i, j) is non-movable
     * for every j. If lines are found it raises the streak, unlocks achievements, starts the fade
     * and scores by count; for example, two lines give 15 points and add 2 to totalDrops. If none
     * are found it ends a streak that follows a merge, then either releases the busy flag or ends
     * the game. Returns false in every case.
     */
    @Override
    public final boolean checkBoard() {
        boardAdapter.notifyDataSetChanged();
        final Vector<Integer> fullRows = new Vector<Integer>();
        for (int i = 0; i < board.getWidth(); ++i) {
            boolean b = true;
            for (int j = 0; j < board.getHeight(); ++j) {
                if (board.getCell(i, j).isMovable()) {
                    b = false;
                    break;
                }
            }
            if (b) {
                fullRows.add(Integer.valueOf(i));
            }
        }

        if (fullRows.size() > 0) {
            ++consecutiveDrops;
            lastMoveMerged = false;

            // Index 0 is the first line the loop scans.
            if (fullRows.contains(0)) {
                unlockAchievement(Game.PENTAS_TOP_DROP);
            }
            if (fullRows.size() == 5) {
                unlockAchievement(Game.PENTAS_MAX_DROP);
            }

            // The lines are only faded here; they leave the board when the fade ends.
            animateClearing(fullRows);

            int delta;
            if (fullRows.size() == 1) {
                delta = scoreForOneDrop;
            } else if (fullRows.size() == 2) {
                delta = scoreForTwoDrops;
            } else if (fullRows.size() == 3) {
                delta = scoreForThreeDrops;
            } else if (fullRows.size() == 4) {
                delta = scoreForFourDrops;
            } else {
                delta = scoreForFiveDrops;
            }

            game.addScore(delta);

            this.totalDrops += fullRows.size();

            updateRowsLabel(true);

            ToastHelper.showText(Pentas.this,
                    findViewById(R.id.l),
                    "+" + delta,
                    ToastHelper.colorGreen,
                    26, 1000, font);
            setScoreText(game.getScore());

            // Each achievement fires only when the streak equals its number exactly, so a streak
            // of five unlocks all three over three moves.
            if (consecutiveDrops == 3) {
                unlockAchievement(Game.PENTAS_3_CONS_DROP);
            }

            if (consecutiveDrops == 4) {
                unlockAchievement(Game.PENTAS_4_CONS_DROP);
            }

            if (consecutiveDrops == 5) {
                unlockAchievement(Game.PENTAS_5_CONS_DROP);
            }
        } else {
            // A merge followed by no clear breaks the streak; a check after a clear sees
            // lastMoveMerged false and leaves the streak as it is.
            if (lastMoveMerged) {
                consecutiveDrops = 0;
            }
            lastMoveMerged = false;

            if (hasPossibleMove()) {
                game.setBusy(false);
            } else {
                // GAME OVER
                BonusAwarder.awardBonus(Game.PENTAS_1000_DROPS, totalDrops, this);
                BonusAwarder.awardBonus(Game.PENTAS_10000_DROPS, totalDrops, this);
                BonusAwarder.awardBonus(Game.PENTAS_50000_DROPS, totalDrops, this);
                // onGameOver receives the line count as text, after each of the three drop-count
                // bonuses has been given totalDrops.
                onGameOver(game, "" + totalDrops);
            }
        }
        return false;
    }

    /**
     * One 300 ms fade is shared by every cell of each cleared line, and its single listener
     * redraws the board and then calls game.removeRows with the same indices.
     */
    private void animateClearing(final Vector fullRows) {
        final Animation fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fade.setDuration(300L);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                refresh();
                game.removeRows(fullRows);
            }
        });
        for (int i = 0; i < fullRows.size(); ++i) {
            for (int j = 0; j < board.getHeight(); ++j) {
                board.getCell(((Integer) fullRows.get(i)).intValue(), j).setAnimation(fade);
            }
        }
        fade.startNow();
    }

    /**
     * On the first call nextPiece is null, so a fresh piece is drawn. After that the previewed
     * piece becomes current. Resetting showFirstImage and rotationAngle makes the next image swap
     * and turn in rotateSpinner start from the main image, upright, as the new piece is shown.
     */
    final void refreshPieces() {
        currentPiece = (nextPiece == null ? PieceSet.random(pieceKind) : nextPiece);
        nextPiece = PieceSet.random(pieceKind);
        // Needs spinButton and nextPreview to exist, so reload creates both before calling this.
        spinButton.setImageDrawable(getResources().getDrawable(currentPiece.getBallResId()));
        spinButton.startAnimation(PreviewAnimation.create());
        showFirstImage = true;
        rotationAngle = 0;
        nextPreview.setImageDrawable(getResources().getDrawable(nextPiece.getBallResId()));
    }

    /**
     * With flip false only the text changes. With flip true the flipper also shows the row count,
     * unless it is already auto-flipping.
     */
    private void updateRowsLabel(final boolean flip) {
        rowsLabel.setText(String.format(getResources().getString(R.string.rows_no),
                Integer.valueOf(totalDrops)));
        if (!infoFlipper.isFlipping() && flip) {
            infoFlipper.showNext();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Maps a SoundEffect through DrawableCache.soundCases: cases 1 to 3 give the start, blow and
     * fall-down sounds, cases 4 and 5 keep the game-over sound, and any other case gives 0. The
     * default label placed among the cases changes nothing, since Java matches labels by value.
     */
    @Override
    public final int getSoundId(final SoundEffect kind) {
        int n = R.raw.gameover;
        if (drawableCache == null) {
            drawableCache = new DrawableCache(this);
        }
        switch (DrawableCache.soundCases()[kind.ordinal()]) {
            case 1:
                n = R.raw.game_start;
                break;
            case 2:
                n = R.raw.blow;
                break;
            default:
                n = 0;
                break;
            case 3:
                n = R.raw.fall_down;
                break;
            case 4:
            case 5:
                break;
        }
        return n;
    }

    @Override
    public final TileKind getMenu() {
        return TileKind.BALL_0;
    }

    /**
     * Fixed answers for the base class: not premium, no typeface supplied here, not logged in.
     */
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

    /**
     * Compares with sameAs rather than identity, since each touch builds a new Point.
     */
    private boolean isCellSelected(final Point point) {
        for (final Point point2 : (Vector<Point>) selectedCells) {
            if (point2.sameAs(point)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final GameApp getCurrentGame() {
        return GameApp.PENTAS;
    }

    /**
     * The three game-count collection items for this game.
     */
    @Override
    protected final Game[] getCollectionItems() {
        return new Game[]{Game.PENTAS_10_GAMES, Game.PENTAS_100_GAMES, Game.PENTAS_1000_GAMES};
    }

    /**
     * Presents the BoardGrid to the GridView as one flat list of width × height positions.
     */
    final class BoardAdapter extends BaseAdapter {
        private BoardGrid board;

        public BoardAdapter(final BoardGrid board) {
            this.board = board;
        }

        @Override
        public final int getCount() {
            return board.getWidth() * board.getHeight();
        }

        @Override
        public final Object getItem(final int n) {
            // Position n maps to getCell(n / height, n % height). With height 9, n = 20 gives (2, 2).
            final int n2 = n / board.getHeight();
            return board.getCell(n2, n - board.getHeight() * n2);
        }

        @Override
        public final long getItemId(final int n) {
            return n;
        }

        /**
         * Returns the board's tile itself and ignores the recycled view, so each position shows
         * whatever tile the board now holds there; setCell replacements appear after
         * notifyDataSetChanged.
         */
        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            final int n2 = n / board.getHeight();
            return board.getCell(n2, n - board.getHeight() * n2);
        }
    }
}
