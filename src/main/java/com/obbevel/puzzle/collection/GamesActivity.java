package com.obbevel.puzzle.collection;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.core.nativead.AdManager;
import com.game.core.context.GameContext;
import com.game.core.ui.DialogUtils;
import com.game.lib.storage.GameStore;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.TileDrawables;
import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.ui.BoardGrid;
import com.obbevel.common.ui.TileKind;
import com.obbevel.notification.NotificationService;
import com.obbevel.puzzle.achievements.Game;
import com.obbevel.puzzle.achievements.GameApp;
import com.selbenor.GameDialogs;
import com.selbenor.PromoDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection's own activity (GameApp.GLOBAL) and the base of its games. Launched as itself
 * it lists the other games and opens the one picked.
 */
public class GamesActivity extends ObbevelActivity {

	protected Typeface font;
	TextView scoreView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font = typeface;
		if (getClass() == GamesActivity.class) {
			initServices();
			reload();
		}
	}

	/**
	 * The store, ads, dialogs and context of the current game, its sounds and its daily
	 * notification.
	 */
	protected void initServices() {
		GameApp app = getCurrentGame();
		gameState = new GameStore(this, app.getPackageName());
		adManager = new AdManager(this, gameState);
		scoreboard = new GameDialogs(gameState, adManager);
		GameContext.getInstance().setGameName(app.getPackageName());
		if (app != GameApp.GLOBAL) {
			SoundEffectPlayer.getInstance().loadSounds(this);
			Intent intent = new Intent(this, NotificationService.class);
			intent.putExtra("gamename", app.getPackageName());
			intent.putExtra("classname", getClass().getName());
			PendingIntent pending = PendingIntent.getService(this, app.ordinal(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pending);
		}
	}

	/** The collection screen: every game but the collection itself, by name. */
	@Override
	public void reload() {
		final List<GameApp> games = new ArrayList<GameApp>();
		List<String> names = new ArrayList<String>();
		for (GameApp app : GameApp.values()) {
			if (app != GameApp.GLOBAL) {
				games.add(app);
				names.add(getString(app.getNameRes()));
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(GamesActivity.this, games.get(position).getActivityClass()));
			}
		});
		setContentView(list);
	}

	@Override
	protected int getMusicId() {
		return R.raw.music;
	}

	protected GameApp getCurrentGame() {
		return GameApp.GLOBAL;
	}

	/** The achievements that count this game's plays; the collection screen plays none. */
	protected Game[] getCollectionItems() {
		return new Game[0];
	}

	public static Drawable decodeScaledDrawable(Resources res, int id, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/** On a game's first start its help (dialog 200) shows the given text and icon. */
	protected void showWelcomeDialog(int text, int icon) {
		if (gameState.getGameStarts() == 0) {
			Dialog help = onCreateDialog(200);
			((TextView) help.findViewById(R.id.help_text)).setText(text);
			((ImageView) help.findViewById(R.id.help_icon)).setImageResource(icon);
			DialogUtils.showDialog(help);
		}
		gameState.incrementGameStarts();
	}

	protected void addScoreView(TableRow row, int score) {
		scoreView = new TextView(this);
		scoreView.setTypeface(font);
		scoreView.setTextColor(Color.WHITE);
		scoreView.setTextSize(18);
		scoreView.setGravity(Gravity.CENTER);
		setScoreText(score);
		row.addView(scoreView, displayMetrics.widthPixels / 4, displayMetrics.widthPixels / 4);
	}

	protected void setScoreText(int score) {
		scoreView.setText(getString(R.string.score, score));
	}

	/** The board's first index under the touch, -1 off the board. */
	protected int rowAt(MotionEvent event, GridView grid, BoardGrid board) {
		return lineAt(event.getY(), grid, board, board.getWidth());
	}

	/** The board's second index under the touch, -1 off the board. */
	protected int columnAt(MotionEvent event, GridView grid, BoardGrid board) {
		return lineAt(event.getX(), grid, board, board.getHeight());
	}

	private static int lineAt(float position, GridView grid, BoardGrid board, int count) {
		int cell = grid.getWidth() / board.getHeight();
		int line = cell > 0 && position >= 0 ? (int) (position / cell) : -1;
		return line < count ? line : -1;
	}

	/** Square cells, as large as the screen below the header allows. */
	protected void fitBoardToScreen(GridView grid, LinearLayout header, BoardGrid board) {
		int cols = board.getHeight();
		int rows = board.getWidth();
		int free = displayMetrics.heightPixels - displayMetrics.widthPixels / 4;
		int cell = Math.min(displayMetrics.widthPixels / cols, free / rows);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell * cols, cell * rows);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		grid.setLayoutParams(params);
		grid.setColumnWidth(cell);
	}

	/** A single-event achievement: it unlocks at once. */
	protected void unlockAchievement(Game game) {
		BonusAwarder.awardBonus(game, game.getTarget(), this);
	}

	/**
	 * Stores the finished game (its score, the totals, the lines as its description, not yet
	 * submitted), counts it toward the collection's achievements and shows the result.
	 */
	protected void onGameOver(TileDrawables game, String lines) {
		int score = game.getScore();
		gameState.setSavedScore(score);
		gameState.setTotalSavedScore(gameState.getTotalSavedScore() + score);
		gameState.setSavedInt("obbevel." + getCurrentGame().getPackageName() + ".total.savedGames",
				gameState.getTotalSavedGames() + 1);
		gameState.setGameString("savedAddon", lines);
		gameState.setGlobalSavedScore(-1);
		gameState.setTotalGlobalSavedScore(-1);
		gameState.incrementGamesNum();
		for (Game item : getCollectionItems()) {
			BonusAwarder.awardBonus(item, 1, this);
		}
		for (Object item : Game.gamesFor(GameApp.GLOBAL)) {
			BonusAwarder.awardBonus((Game) item, 1, this);
		}
		scoreboard.showResultDialog("classic");
		PromoDialogs.showPrompt(gameState);
	}

	@Override
	public android.content.Context getContext() {
		return this;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	/** The collection screen has no board to check. */
	@Override
	public boolean checkBoard() {
		return false;
	}

	@Override
	public void refresh() {
		getWindow().getDecorView().invalidate();
	}

	@Override
	public TileKind getMenu() {
		return TileKind.BALL_0;
	}

	@Override
	public int getSoundId(SoundEffect effect) {
		return 0;
	}

	@Override
	public Drawable getIcon(TileKind kind) {
		return null;
	}

	@Override
	public boolean isPremium() {
		return false;
	}
}
