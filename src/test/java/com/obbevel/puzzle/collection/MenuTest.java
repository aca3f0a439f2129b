/*
 * Drives the Quadris menu dialog button by button and checks what each button does: a new board,
 * stored settings, help, about and score messages, intents for other screens, quitting, and
 * prompts after certain game counts. Each test starts from a fresh Quadris after the app's
 * singletons are reset, with media shadows set up so that the music can play. The back key opens
 * the menu, and the quadris store is read to see what each action saved.
 */
package com.obbevel.puzzle.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.lib.storage.GameStore;
import com.obbevel.common.activity.base.ScoresTotalTab;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.quadris.Quadris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Kept so that tests can drive the activity's pause and resume.
	 */
	ActivityController<Quadris> controller;
	Quadris quadris;
	GameStore store;

	@Before
	public void launch() {
		// Gives every media source a 1000 ms length and no preparation delay, so the shadow media
		// player can prepare and play the music, and sets the music stream's volume to 7.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Play.newProcess();
		controller = Robolectric.buildActivity(Quadris.class).setup();
		quadris = controller.get();
		// Runs the work that setup left posted on the main thread.
		Play.idle(0);
		store = new GameStore(quadris, "quadris");
	}

	@After
	public void release() {
		// The music player is static, so it is released here; otherwise it would carry into the
		// next test.
		MusicPlayer.releasePlayer();
	}

	/**
	 * Each call presses back again and returns the dialog shown last, which is taken to be the
	 * menu.
	 */
	Dialog menu() {
		quadris.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	void press(int button) {
		menu().findViewById(button).performClick();
		// Idles so that the clicked action's posted work has run before the asserts.
		Play.idle(0);
	}

	static MediaPlayer music() {
		// Reads MusicPlayer's static player, which the tests expect to be null once it is
		// released.
		return ReflectionHelpers.getStaticField(MusicPlayer.class, "mediaPlayer");
	}

	@Test
	public void newGameReloadsAFreshBoard() {
		Object board = GamesActivityTest.board(quadris);
		press(R.id.btn_new_game);
		// New game builds a new grid view instead of clearing the old one, and it closes the menu.
		assertNotSame(board, GamesActivityTest.board(quadris));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsShowAndStoreEachOption() {
		press(R.id.btn_settings);
		Dialog options = ShadowDialog.getLatestDialog();
		CheckBox vibrate = (CheckBox) options.findViewById(R.id.vibrate_check);
		// Vibration is on by default, and each click stores its option at once, with no confirm
		// step.
		assertTrue(vibrate.isChecked());
		vibrate.performClick();
		assertFalse(store.getCanVibrate());
		((CheckBox) options.findViewById(R.id.push_check)).performClick();
		assertFalse(store.getPushNotif());
		((CheckBox) options.findViewById(R.id.hint_check)).performClick();
		assertTrue(store.getShowHint());
		((CheckBox) options.findViewById(R.id.sound_check)).performClick();
		assertFalse(store.getSavedBoolean("obbevel.game.canSound"));
		// Turning sound off releases the music player.
		assertNull(music());

		// Reopened settings show the stored values, and turning sound back on starts the music
		// again.
		press(R.id.btn_settings);
		options = ShadowDialog.getLatestDialog();
		assertFalse(((CheckBox) options.findViewById(R.id.vibrate_check)).isChecked());
		assertFalse(((CheckBox) options.findViewById(R.id.push_check)).isChecked());
		assertTrue(((CheckBox) options.findViewById(R.id.hint_check)).isChecked());
		CheckBox sound = (CheckBox) options.findViewById(R.id.sound_check);
		assertFalse(sound.isChecked());
		sound.performClick();
		assertTrue(music().isPlaying());
	}

	@Test
	public void helpAndAboutShowTheirMessages() {
		press(R.id.btn_help);
		assertEquals(quadris.getString(R.string.help_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(R.id.btn_about);
		assertEquals(quadris.getString(R.string.about_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void highscoresShowTheResult() {
		store.setSavedScore(42);
		press(R.id.btn_highscores);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the start is compared, because the message may go on past the formatted score.
		assertTrue(message, message.startsWith(quadris.getString(R.string.scored_msg, 42)));
	}

	@Test
	public void globalScoresOpenTheScoresScreen() {
		press(R.id.btn_global_scores);
		Intent scores = shadowOf(quadris).getNextStartedActivity();
		assertEquals(ScoresTotalTab.class.getName(), scores.getComponent().getClassName());
		// The scores screen gets the game's store name as gameName.
		assertEquals("quadris", scores.getStringExtra("gameName"));
	}

	@Test
	public void moreGamesRateAndShareSendTheirIntents() {
		press(R.id.btn_more_games);
		assertEquals(Intent.ACTION_VIEW, shadowOf(quadris).getNextStartedActivity().getAction());

		// In the menu's bottom row, child 2 is rate and child 0 is share.
		ViewGroup row = (ViewGroup) ((ViewGroup) menu().findViewById(R.id.menu_bottom)).getChildAt(0);
		row.getChildAt(2).performClick();
		Intent rate = shadowOf(quadris).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().endsWith(quadris.getPackageName()));
		assertTrue(store.getSavedBoolean("gamerate"));

		row.getChildAt(0).performClick();
		Intent share = shadowOf(quadris).getNextStartedActivity();
		// Share is a chooser wrapping a text intent that names the app.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(quadris.getString(R.string.app_name)));
	}

	@Test
	public void quitStopsTheMusicReleasesTheSoundsAndFinishes() throws InterruptedException {
		assertTrue(music().isPlaying());
		SoundPool sounds = ReflectionHelpers.getField(SoundEffectPlayer.getInstance(), "soundPool");
		press(R.id.btn_quit);
		// Gives the quit's posted work 100 ms of main-thread time before the checks.
		Play.idle(100);
		assertNull(music());
		assertTrue(quadris.isFinishing());
		// The pool's player state becomes released (0) once its release() has run.
		Play.await(() -> (int) ReflectionHelpers.getField(sounds, "mState") == 0);
		// await gives up after 250 rounds of 20 ms without failing, so this check catches a
		// timeout.
		assertEquals(0, (int) ReflectionHelpers.getField(sounds, "mState"));
	}

	@Test
	public void musicPausesWithTheGame() {
		assertTrue(music().isPlaying());
		// The controller moves the activity through its lifecycle, and the music follows onPause
		// and onResume.
		controller.pause();
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());
	}

	@Test
	public void theHelpShowsOnTheFirstStartOnly() {
		Dialog help = ShadowDialog.getLatestDialog();
		// The help dialog from the first start is still the latest dialog after setup.
		assertEquals(quadris.getString(R.string.quadris_help_content),
				((TextView) help.findViewById(R.id.help_text)).getText().toString());
		int shown = ShadowDialog.getShownDialogs().size();
		// A second launch with the same stored state adds no shown dialog.
		Play.launch(Quadris.class);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theFifthGameShowsTheRatePromptAndTheEleventhTheSharePrompt() {
		// With 4 games saved, this game over is the fifth, so the rate prompt shows and
		// gameratenum becomes 1.
		store.setSavedInt("obbevel.quadris.gamesnum", 4);
		quadris.onGameOver(new com.obbevel.common.TileDrawables(quadris), "0");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_header) != null);
		assertEquals(1, store.getSavedInt("gameratenum"));

		// Setting the count to 10 makes the next game over the eleventh, which shows the share
		// prompt.
		store.setSavedInt("obbevel.quadris.gamesnum", 10);
		quadris.onGameOver(new com.obbevel.common.TileDrawables(quadris), "0");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_header) != null);
	}
}
