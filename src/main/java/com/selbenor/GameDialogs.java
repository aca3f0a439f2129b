/*
 * Builds and shows the game's Android dialogs for online score submission, the end-of-game result
 * and the options screen. showResultDialog shows either a plain message or a result dialog with an
 * optional ad and a submit button; that button opens showRetryDialog, whose OK or Enter calls
 * submitScore. submitScore starts RecordSubmitTask jobs and handles their replies on Handlers,
 * opening a score board on success or an error dialog on failure. GameStore holds the name, saved
 * scores and settings, and -1 in its two global saved score fields marks a score that has not been
 * accepted online. Each builder refreshes the shared metrics field and sizes views as fractions of
 * the screen's pixel width.
 */
package com.selbenor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.nativead.AdManager;
import com.game.core.context.GameContext;
import com.game.lib.records.OnlineRecords;
import com.game.lib.records.RecordSubmitTask;
import com.game.lib.records.ScoreBonus;
import com.game.lib.storage.GameStore;
import com.game.core.ui.DialogUtils;
import com.game.core.ui.LayoutHelper;
import com.obbevel.common.ActivityHost;
import com.obbevel.common.AppResources;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.ui.AutoResizeTextViewNew;

public final class GameDialogs {

	/**
	 * Shared by every builder and by the failure handlers in submitScore. Each one overwrites it
	 * from the default display before reading it, so a handler running later replaces the values
	 * an earlier dialog used.
	 */
	protected DisplayMetrics metrics = null;
	/**
	 * Source and sink for the player name, saved and global scores, totals and the option flags.
	 * The -1 written here into the global fields drives which dialog showResultDialog builds.
	 */
	GameStore state;
	/**
	 * Read only by showResultDialog, for window sizing, the ad view and the shown-ad notice.
	 */
	AdManager adHelper;

	/**
	 * Both references are stored without checks. showResultDialog dereferences adHelper, so a null
	 * one fails there.
	 */
	public GameDialogs(GameStore state, AdManager adHelper) {
		this.state = state;
		this.adHelper = adHelper;
	}

	/**
	 * Result dialog for retrying in online scoring
	 * 
	 * @param score
	 *            - score
	 */

	public final void showRetryDialog(final int score, final String gameType,
			final String description, final boolean submitTotal,
			final boolean showDialog) {
		final GameContext context = GameContext.getInstance();
		final ActivityHost host = context.getHost();

		final Dialog dialog = new Dialog(host.getContext(),
				android.R.style.Theme_Translucent);

		// Window size comes from the pixel width alone. For width 1080 it is 1080*11/13 = 913 by
		// 1080*7/11 = 687 pixels, after integer division.
		metrics = new DisplayMetrics();
		((Activity) host.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		Button[] buttons = new Button[2];

		dialog.getWindow()
				.setLayout(width * 11 / 13, width * 7 / 11);

		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.layout.dialog_retry);

		AutoResizeTextViewNew textViewScore = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.retry_title);
		// TextView.setTextSize(float) takes sp, so the title starts at 200 sp before its layout
		// size is fixed below.
		textViewScore.setTextSize(200);
		textViewScore.setTypeface(context.getHost().getTypeface());

		// The title is as wide as the window (11/13 of the width) and 2/15 of the width tall, e.g.
		// 144 px on a 1080 px screen.
		textViewScore.setLayoutParams(new LinearLayout.LayoutParams(width * 11
				/ 13, width * 2 / 15));
		textViewScore.setPadding(width / 20, width / 40, width / 20, 0);
		textViewScore.setGravity(Gravity.CENTER_HORIZONTAL);

		AutoResizeTextViewNew textViewEdit = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.retry_message);
		textViewEdit.setTextColor(Color.WHITE);
		textViewEdit.setTextSize(200);
		textViewEdit.setTypeface(context.getHost().getTypeface());
		textViewEdit.setPadding(width / 8, 0, width / 8, 0);

		textViewEdit.setLayoutParams(new LinearLayout.LayoutParams(width * 12
				/ 13, width / 6));

		// The field is prefilled with the stored name, so a returning player can submit without
		// typing.
		final EditText nameInput = (EditText) dialog.findViewById(AppResources.id.retry_name);
		nameInput.setText(state.getScoreName());
		nameInput.setBackgroundResource(AppResources.drawable.name_input_background);
		nameInput.setSingleLine(true);
		// Enter does the same as OK: dismiss, store the name, submit. Only the ACTION_DOWN of
		// Enter is consumed; every other key returns false so normal typing reaches the field.
		nameInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode,
					final KeyEvent event) {

				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					dialog.dismiss();
					GameDialogs.this.state.setScoreName(nameInput.getText()
							.toString());
					submitScore(nameInput.getText().toString(), score,
							gameType, description, submitTotal, showDialog);
					result = true;
				}
				return result;
			}
		});
		Button okbtn = (Button) dialog.findViewById(AppResources.id.retry_ok);
		okbtn.setTypeface(context.getHost().getTypeface());
		okbtn.setGravity(Gravity.CENTER);

		buttons[0] = okbtn;
		// Dismisses first, then persists the name, so the name is kept even if the submission
		// fails. submitScore then shows its own progress dialog.
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				GameDialogs.this.state.setScoreName(nameInput.getText()
						.toString());
				submitScore(nameInput.getText().toString(), score, gameType,
						description, submitTotal, showDialog);
			}
		});

		Button cancelbtn = (Button) dialog.findViewById(AppResources.id.retry_cancel);
		cancelbtn.setTypeface(context.getHost().getTypeface());
		cancelbtn.setGravity(Gravity.CENTER);

		buttons[1] = cancelbtn;
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Cancelling sends nothing and marks the game score as not accepted (-1), then
				// reloads the host.
				GameDialogs.this.state.setGlobalSavedScore(-1);
				dialog.dismiss();
				host.reload();

			}
		});

		// One LayoutParams object is shared by both buttons, so they get identical size and
		// margins.
		LinearLayout.LayoutParams buttonParams = LayoutHelper
				.createButtonParams(metrics, false);
		okbtn.setLayoutParams(buttonParams);
		cancelbtn.setLayoutParams(buttonParams);

		// Finds the button with the longest label. Strict > keeps the first on ties, and maxi
		// stays 0 if both are empty. With labels "OK" and "Cancel", maxi ends at 1, and the size
		// fitted to that label is applied to both so they match.
		int maxl = 0;
		int maxi = 0;

		for (int i = 0; i < 2; i++) {
			if (buttons[i].getText().length() > maxl) {
				maxl = buttons[i].getText().length();
				maxi = i;
			}

			int shadowColor = Color.BLACK;
			buttons[i].setShadowLayer(3.0f, -1.0f, 2.0f, shadowColor);
		}
		// The host must be an ObbevelActivity here, or this cast throws ClassCastException.
		ObbevelActivity activity = (ObbevelActivity) context.getHost();
		float s = ObbevelActivity.fitTextSize(buttons[maxi]);
		okbtn.setTextSize(s);
		activity.applyPressedState(okbtn);
		activity.applyPressedState(cancelbtn);
		cancelbtn.setTextSize(s);

		// With cancel disabled, the back key cannot close the dialog. Only OK, Enter or Cancel
		// leave it.
		dialog.setCancelable(false);

		DialogUtils.showDialog(dialog);
	}

	/**
	 * Result dialog submission in online scoring
	 * 
	 * @param name
	 *            - username
	 * @param score
	 *            - score
	 */
	public final void submitScore(final String name, final int score,
			final String gameType, final String description,
			final boolean submitTotal, final boolean showDialog) {
		final GameContext context = GameContext.getInstance();
		final ActivityHost host = context.getHost();

		// Indeterminate progress shown at once. The game-score handler always dismisses it; the
		// total handler dismisses it only when showDialog is true.
		final ProgressDialog pd = ProgressDialog.show(host.getContext(), "",
				host.getContext().getResources()
						.getString(AppResources.string.submitting), true);
		// rec carries this game's score under gameType. totalrec carries the accumulated total
		// under the type "total", with the total game count as its description string.
		final OnlineRecords rec = new OnlineRecords(context.getGameName(),
				gameType, state.getDeviceId(), name, score, description);
		final OnlineRecords totalrec = new OnlineRecords(context.getGameName(),
				"total", state.getDeviceId(), name,
				state.getTotalSavedScore(), state.getTotalSavedGames() + "");
		// Submit total scores first
		if (submitTotal) {
			// Handler() binds to the calling thread's Looper, so submitScore must be called from a
			// thread that has one, such as the UI thread. Otherwise the constructor throws.
			new RecordSubmitTask(new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					if (showDialog)
						pd.dismiss();
					// arg1 == 1 is the only value treated as success. Any other reply takes the
					// failure branch.
					if (msg.arg1 == 1) {
						// Copying the local total into the global field marks the total as
						// accepted, which showResultDialog checks later.
						state.setTotalGlobalSavedScore(state
								.getTotalSavedScore());
						if (showDialog)
							host.openScores("total", true);
					} else {
						// A failed total submission is marked with -1, so the next result dialog
						// offers submitting again.
						state.setTotalGlobalSavedScore(-1);
						// When showDialog is false, failures here stay silent because the
						// game-score handler below reports to the user.
						if (showDialog) {
							final Dialog dialog = new Dialog(
									host.getContext(),
									android.R.style.Theme_Translucent);

							metrics = new DisplayMetrics();
							((Activity) host.getContext())
									.getWindowManager().getDefaultDisplay()
									.getMetrics(metrics);
							int width = metrics.widthPixels;
							// Error window for width 1080: 1080*12/13 = 996 by 1080*8/12 = 720
							// pixels.
							dialog.getWindow().setLayout(width * 12 / 13,
									width * 8 / 12);

							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(AppResources.layout.dialog_submit_error);

							AutoResizeTextViewNew headerText = (AutoResizeTextViewNew) dialog
									.findViewById(AppResources.id.error_title);
							headerText.setTextSize(200);
							headerText.setTypeface(context.getHost()
									.getTypeface());
							// The header is width/7 tall and the message width/3, e.g. 154 and 360
							// px on a 1080 px screen.
							headerText.setLayoutParams(new LinearLayout.LayoutParams(
									width * 12 / 13, width / 7));
							headerText.setPadding(width / 20, width / 40,
									width / 20, 0);
							headerText.setGravity(Gravity.CENTER_HORIZONTAL);

							AutoResizeTextViewNew messageText = (AutoResizeTextViewNew) dialog
									.findViewById(AppResources.id.error_message);
							messageText.setTextSize(200);
							messageText.setTypeface(context.getHost()
									.getTypeface());

							LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
									width * 12 / 13, width / 3);

							messageText.setPadding(width / 30, 0, width / 30,
									0);
							messageText.setLayoutParams(textParams);
							messageText
									.setGravity(Gravity.CENTER_HORIZONTAL);

							Button okbtn = (Button) dialog.findViewById(AppResources.id.error_ok);
							okbtn.setShadowLayer(3.0f, -1.0f, 2.0f,
									Color.BLACK);

							okbtn.setBackgroundDrawable(host
									.getContext()
									.getResources()
									.getDrawable(AppResources.drawable.button_background));

							okbtn.setTypeface(context.getHost()
									.getTypeface());
							okbtn.setGravity(Gravity.CENTER_HORIZONTAL);

							// After an error, OK dismisses the dialog and reloads the host instead
							// of returning to the retry dialog.
							okbtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									dialog.dismiss();
									host.reload();
								}
							});

							LinearLayout.LayoutParams params = LayoutHelper
									.createSingleButtonParams(metrics);
							okbtn.setLayoutParams(params);
							ObbevelActivity activity = (ObbevelActivity) context
									.getHost();
							float s = ObbevelActivity.fitTextSize(okbtn);
							activity.applyPressedState(okbtn);
							okbtn.setTextSize(s);

							DialogUtils.showDialog(dialog);
						}
					}
				}
			}, totalrec).start();
		}
		// Submit the game score when showDialog is not set
		if (!showDialog) {
			new RecordSubmitTask(new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					// Always dismisses the progress dialog. When showDialog is false, the total
					// handler above leaves that to this one.
					pd.dismiss();
					if (msg.arg1 == 1) {
						// Marks the game score as accepted with its value, then opens the board
						// for this game type.
						state.setGlobalSavedScore(score);
						host.openScores(gameType, true);

					} else {
						// The failure is recorded as -1 before the error dialog is built, so the
						// state is set even if the dialog is never closed.
						state.setGlobalSavedScore(-1);
						final Dialog dialog = new Dialog(
								host.getContext(),
								android.R.style.Theme_Translucent);

						metrics = new DisplayMetrics();
						((Activity) host.getContext())
								.getWindowManager().getDefaultDisplay()
								.getMetrics(metrics);
						int width = metrics.widthPixels;
						dialog.getWindow().setLayout(width * 12 / 13,
								width * 8 / 12);

						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(AppResources.layout.dialog_submit_error);

						AutoResizeTextViewNew headerText = (AutoResizeTextViewNew) dialog
								.findViewById(AppResources.id.error_title);
						headerText.setTextSize(200);
						headerText.setTypeface(context.getHost().getTypeface());
						headerText.setLayoutParams(new LinearLayout.LayoutParams(
								width * 12 / 13, width / 7));
						headerText.setPadding(width / 20, width / 40, width / 20, 0);
						headerText.setGravity(Gravity.CENTER_HORIZONTAL);

						AutoResizeTextViewNew messageText = (AutoResizeTextViewNew) dialog
								.findViewById(AppResources.id.error_message);
						messageText.setTextSize(200);
						messageText.setTypeface(context.getHost().getTypeface());

						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
								width * 12 / 13, width / 3);
						messageText.setPadding(width / 30, 0, width / 30, 0);
						messageText.setLayoutParams(textParams);
						messageText.setGravity(Gravity.CENTER_HORIZONTAL);

						Button okbtn = (Button) dialog.findViewById(AppResources.id.error_ok);
						okbtn.setShadowLayer(3.0f, -1.0f, 2.0f, Color.BLACK);

						okbtn.setBackgroundDrawable(host.getContext()
								.getResources().getDrawable(AppResources.drawable.button_background));

						okbtn.setTypeface(context.getHost().getTypeface());
						okbtn.setGravity(Gravity.CENTER_HORIZONTAL);

						okbtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View view) {
								dialog.dismiss();
								host.reload();
							}
						});

						LinearLayout.LayoutParams params = LayoutHelper
								.createSingleButtonParams(metrics);
						okbtn.setLayoutParams(params);
						ObbevelActivity activity = (ObbevelActivity) context
								.getHost();
						float s = ObbevelActivity.fitTextSize(okbtn);
						activity.applyPressedState(okbtn);
						okbtn.setTextSize(s);

						DialogUtils.showDialog(dialog);

					}

				}
			}, rec).start();
		}
	}

	/**
	 * Depending on was score send to the server or got network problems gives
	 * you message about results
	 * 
	 * @param gameType
	 *            - game type of the score
	 */
	public final void showResultDialog(final String gameType) {
		final GameContext context = GameContext.getInstance();
		final ActivityHost host = context.getHost();

		// When both global scores are set, both submissions were accepted. Only a plain message is
		// shown, with no submit button, and the method returns early.
		if (state.getGlobalSavedScore() != -1
				&& state.getTotalGlobalSavedScore() != -1) {
			Resources res = context.getHost().getContext().getResources();
			String message = String.format(
					res.getString(AppResources.string.scored_msg), state.getSavedScore());

			// Each helper prefixes "\n\n", so the score, total score and game count come out as
			// separate paragraphs.
			message = message + totalScoreLine() + totalGamesLine();

			// hasBonus decides whether the bonus paragraph is appended at all. secondMessage is
			// built either way.
			int bonus = ScoreBonus.bonusFor(state.getSavedScore());
			boolean hasBonus = (bonus > 0);

			// If the user got a bonus, we add it
			String secondMessage = host.getContext().getResources()
					.getString(AppResources.string.bonus_label) + " ";
			// The conditional mixes a String and an int, so the result is concatenated as text.
			// Bonus 50 appends "50" after the label. Bonus 150 goes through the bonus_format
			// string instead. Bonus 0 or less picks no_bonus.
			secondMessage += (bonus <= 0) ? host.getContext().getResources()
					.getString(AppResources.string.no_bonus) :
					(bonus > 100) ? String.format(host.getContext().getResources().getString(AppResources.string.bonus_format), bonus) :
					bonus;

			if (hasBonus)
				message = message + "\n\n" + secondMessage;

			DialogUtils.showMessageDialog(
					AppResources.string.result_header, message,
					AppResources.string.ok_button,
					Gravity.LEFT);
			return;
		}

		final Dialog dialog = new Dialog(host.getContext(),
				android.R.style.Theme_Translucent);

		// Fullscreen flag keeps the status bar hidden while this dialog is up.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Resources res = context.getHost().getContext().getResources();
		String message = String.format(
				res.getString(AppResources.string.scored_msg),
				state.getSavedScore());

		message = message + totalScoreLine() + totalGamesLine();

		int bonus = ScoreBonus.bonusFor(state.getSavedScore());
		boolean hasBonus = (bonus > 0);

		// If the user got a bonus, we add it
		String secondMessage = host.getContext().getResources()
				.getString(AppResources.string.bonus_label) + " ";
		secondMessage += (bonus <= 0) ? host.getContext().getResources()
				.getString(AppResources.string.no_bonus) :
				(bonus > 100) ? String.format(host.getContext().getResources().getString(AppResources.string.bonus_format), bonus) :
				bonus;

		if (hasBonus)
			message = message + "\n\n" + secondMessage;

		metrics = new DisplayMetrics();
		((Activity) host.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Index 0 is OK and index 1 is the save button. Index 1 is filled only in the save branch
		// below, which is the only place the array is scanned.
		Button[] buttons = new Button[2];
		int width = metrics.widthPixels;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.layout.dialog_result);

		// Window sizing runs only when ads are on. A screen exactly 1800 px wide gets 513 dp of
		// width; a large layout gets 508 dp; a screen 480 px or less gets 11/15 of the width; the
		// rest get 342 dp. Example: width 1800 gives height (int)(1800*8.8/11) = 1440 px.
		if (adHelper.isEnabled()) {
			if (metrics.widthPixels == 1800) {
				dialog.getWindow()
						.setLayout(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										513,
										host.getContext().getResources()
												.getDisplayMetrics()),
								(int) (width * 8.8d / 11));
			} else if (adHelper.isLargeLayout()) {
				dialog.getWindow()
						.setLayout(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										508,
										host.getContext().getResources()
												.getDisplayMetrics()),
								(int) (width * 8.8d / 11));
			} else if (metrics.widthPixels <= 480) {
				dialog.getWindow().setLayout(width * 11 / 15,
						(int) (width * 8.8d / 11));
			} else {
				// In this branch the height is width*8.8/13 plus 50 dp. At density 2.0 and width
				// 720, that is 487.38 + 100, truncated to 587 px.
				dialog.getWindow()
						.setLayout(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										342,
										host.getContext().getResources()
												.getDisplayMetrics()),
								(int) (width * 8.8d / 13 + TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												50, host.getContext().getResources()
														.getDisplayMetrics())));
			}
		} else {
			// Without ads, width 720 gives 720*11/15 = 528 by (int)(720*8.5/13) = 470 pixels.
			dialog.getWindow().setLayout(width * 11 / 15,
					(int) (width * 8.5d / 13));
		}

		RelativeLayout topLayoutBonus = (RelativeLayout) (dialog
				.findViewById(AppResources.id.result_top_layout));
		// Cleared on every build. It gets the ad view only when ads are enabled, otherwise it
		// stays empty.
		topLayoutBonus.removeAllViews();

		AutoResizeTextViewNew headerText = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.result_title);
		headerText.setTextSize(200);
		headerText.setTypeface(context.getHost().getTypeface());
		headerText.setGravity(Gravity.CENTER_HORIZONTAL);

		AutoResizeTextViewNew messageText = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.result_message);
		messageText.setText(message);
		messageText.setTypeface(context.getHost().getTypeface());
		messageText.setTextColor(Color.WHITE);

		messageText.setTextSize(200);

		if (adHelper.isEnabled()) {
			topLayoutBonus.setPadding(metrics.widthPixels / 40, 0,
					metrics.widthPixels / 40, 0);

			View adView = adHelper.createAdView(dialog);

			// A View can have only one parent, and addView throws IllegalStateException otherwise.
			// Note that all children of the old parent are removed, not just the ad.
			if ((adView.getParent() != null)
					&& (adView.getParent() instanceof ViewGroup)) {
				((ViewGroup) adView.getParent()).removeAllViews();
			}

			topLayoutBonus.addView(adView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			// Called only after the ad view is attached to the dialog's layout.
			adHelper.onAdShown();

			// These branches test the large-layout flag and width only, so the text widths follow
			// the 508 dp, 11/15 and 342 dp cases of the window sizing.
			if (adHelper.isLargeLayout()) {

				headerText
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										508,
										host.getContext().getResources()
												.getDisplayMetrics()),
								width / 5));
				headerText.setPadding(width / 20, width / 40, width / 20,
						width / 30);

				messageText
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										508,
										host.getContext().getResources()
												.getDisplayMetrics()),
								width / 3));

				messageText.setPadding(width / 10, 0, width / 10, width / 20);
				messageText.setGravity(Gravity.CENTER);

			} else if (metrics.widthPixels <= 480) {
				headerText.setLayoutParams(new LinearLayout.LayoutParams(width
						* 11 / 15, width / 6));

				messageText.setLayoutParams(new LinearLayout.LayoutParams(width
						* 11 / 15, width / 3));
				messageText.setGravity(Gravity.CENTER);

			} else {

				headerText
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										342,
										host.getContext().getResources()
												.getDisplayMetrics()),
								width / 5));
				headerText.setPadding(width / 20, width / 40, width / 20,
						width / 30);

				// width*5 is an int divided by a double. For width 1080: 5400/16.35 = 330.27, cast
				// to 330 px.
				LinearLayout.LayoutParams msgLP = new LinearLayout.LayoutParams(
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								342,
								host.getContext().getResources()
										.getDisplayMetrics()),
						(int) (width * 5 / 16.35));

				messageText.setGravity(Gravity.CENTER);
				messageText.setLayoutParams(msgLP);
				messageText.setPadding(width / 10, 0, width / 10, width / 20);
				messageText.setGravity(Gravity.CENTER);
			}
		} else {

			headerText.setLayoutParams(new LinearLayout.LayoutParams(width * 11
					/ 15, width / 6));
			headerText.setPadding(width / 20, width / 40, width / 20, width / 40);

			messageText.setPadding(width / 10, 0, width / 10, 0);

			messageText.setLayoutParams(new LinearLayout.LayoutParams(width * 11
					/ 15, width / 3));
			messageText.setGravity(Gravity.CENTER);
		}

		Button okbtn = (Button) dialog.findViewById(AppResources.id.result_ok);
		okbtn.setShadowLayer(3.0f, -1.0f, 2.0f, Color.BLACK);
		okbtn.setBackgroundDrawable(host.getContext().getResources()
				.getDrawable(AppResources.drawable.button_background));

		okbtn.setTypeface(context.getHost().getTypeface());
		okbtn.setGravity(Gravity.CENTER);

		buttons[0] = okbtn;

		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// cancel() also runs any cancel listener before dismissing. Nothing is submitted
				// from this button.
				dialog.cancel();
			}
		});

		if ((state.getGlobalSavedScore() != -1)
				&& (state.getTotalGlobalSavedScore() != -1)) {
			LinearLayout.LayoutParams okParams = LayoutHelper
					.createSingleButtonParams(metrics);
			okbtn.setLayoutParams(okParams);
			ObbevelActivity activity = (ObbevelActivity) context.getHost();
			float s = ObbevelActivity.fitTextSize(okbtn);
			activity.applyPressedState(okbtn);
			okbtn.setTextSize(s);
		} else {
			LinearLayout.LayoutParams buttonParams;

			// With ads on, the button size follows the large-layout flag. Without ads, the small
			// layout is always used.
			if (adHelper.isEnabled()) {
				buttonParams = LayoutHelper.createButtonParams(metrics,
						adHelper.isLargeLayout());
			} else {
				buttonParams = LayoutHelper.createButtonParams(metrics, false);
			}

			Button savebtn = (Button) dialog.findViewById(AppResources.id.result_submit);
			savebtn.setShadowLayer(3.0f, -1.0f, 2.0f, Color.BLACK);
			savebtn.setBackgroundDrawable(host.getContext()
					.getResources().getDrawable(AppResources.drawable.button_background));
			savebtn.setTypeface(context.getHost().getTypeface());

			buttons[1] = savebtn;
			savebtn.setGravity(Gravity.CENTER);
			// Opens the retry dialog with submitTotal true. showDialog is true only if the game
			// score was already accepted. With global score -1, showDialog is false and both
			// records are sent. With a set game score and total -1, only the total is sent and
			// "total" scores open on success.
			savebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					dialog.cancel();
					showRetryDialog(state.getSavedScore(), gameType,
							state.getSavedAddon(), true,
							(state.getGlobalSavedScore() != -1));
				}
			});
			savebtn.setLayoutParams(buttonParams);
			okbtn.setLayoutParams(buttonParams);
			int maxl = 0;
			int maxi = 0;
			// Same longest-label choice as in showRetryDialog. Both slots are filled at this
			// point, so the loop reads no null.
			for (int i = 0; i < 2; i++) {
				if (buttons[i].getText().length() > maxl) {
					maxl = buttons[i].getText().length();
					maxi = i;
				}
			}
			ObbevelActivity activity = (ObbevelActivity) context.getHost();
			float s = ObbevelActivity.fitTextSize(buttons[maxi]);
			activity.applyPressedState(okbtn);
			activity.applyPressedState(savebtn);
			okbtn.setTextSize(s);
			savebtn.setTextSize(s);
		}

		// This overload also receives adHelper, unlike the other dialogs in this class.
		DialogUtils.showDialog(dialog, this.adHelper);
	}

	/**
	 * Score line
	 * 
	 * @return string message with the total saved score
	 */
	private String totalScoreLine() {
		// It starts with a blank line so it can be appended to the message.
		int totalScore = state.getTotalSavedScore();
		final ActivityHost host = GameContext.getInstance().getHost();
		// Formats the total saved score into the bestscoredmsg resource, which must accept one
		// integer argument.
		String line = String.format(host.getContext().getResources()
				.getString(AppResources.string.bestscoredmsg), totalScore);
		return "\n\n" + line;
	}

	/**
	 * Total games line
	 * 
	 * @return string message with the total saved games
	 */
	private String totalGamesLine() {

		int totalGames = state.getTotalSavedGames();
		final GameContext context = GameContext.getInstance();
		final ActivityHost host = context.getHost();
		// Formats the total game count into totalscoredmsg. The leading blank line lets
		// showResultDialog append it directly.
		String line = String.format(host.getContext().getResources()
				.getString(AppResources.string.totalscoredmsg), totalGames);

		return "\n\n" + line;
	}

	/**
	 * Builds the options dialog with five labelled check boxes. Each box writes its setting to the
	 * store as soon as it changes, and OK only dismisses.
	 */
	public final void showOptionsDialog() {
		final GameContext context = GameContext.getInstance();
		final ActivityHost host = context.getHost();

		final Dialog dialog = new Dialog(host.getContext(),
				android.R.style.Theme_Translucent);

		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		metrics = new DisplayMetrics();
		((Activity) host.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		context.getHost();
        context.getHost();
        context.getHost();
		// Only indices 0 to 4 are filled, and the loop near the end scans exactly those five.
		// Adding a row means extending both.
		TextView[] textViews = new TextView[8];

		// For width 1080 the window is 1080*10/13 = 830 by 1080*7/14 = 540 pixels.
		dialog.getWindow()
				.setLayout(width * 10 / 13, width * 7 / 14);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.layout.dialog_options);

		AutoResizeTextViewNew textViewScore = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.options_title);
		textViewScore.setTextSize(200);
		textViewScore.setTypeface(context.getHost().getTypeface());
		textViewScore.setTextColor(Color.WHITE);
		textViewScore.setLayoutParams(new LinearLayout.LayoutParams(width * 10
				/ 13, width / 8));
		textViewScore.setPadding(width / 20, 0, width / 20, width / 40);
		textViewScore.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView vibrateTextView = (TextView) dialog
				.findViewById(AppResources.id.vibrate_label);
		textViews[0] = vibrateTextView;
		vibrateTextView.setTypeface(context.getHost().getTypeface());
		vibrateTextView.setTextColor(Color.WHITE);
		vibrateTextView.setTextSize(200);
		vibrateTextView.setPadding(width / 20, 0, 0, 0);
		vibrateTextView.setLayoutParams(new LinearLayout.LayoutParams(
				width * 8 / 13, width / 10));
		// Only this label gets its text set in code. The others keep the text from the layout.
		vibrateTextView.setText(AppResources.string.vibrate);

		final CheckBox vibrateImage = (CheckBox) dialog.findViewById(AppResources.id.vibrate_check);

		// Initial states are set before the listeners are attached, so these setChecked calls do
		// not write back to the store.
		if (state.getCanVibrate()) {
			vibrateImage.setChecked(true);
		} else {
			vibrateImage.setChecked(false);
		}
		vibrateImage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {

						if (isChecked) {
							GameDialogs.this.state.setCanVibrate(true);
						} else {
							GameDialogs.this.state.setCanVibrate(false);
						}
					}

				});

		// SoundPlayer
		TextView soundTextView = (TextView) dialog.findViewById(AppResources.id.sound_label);
		textViews[1] = soundTextView;
		soundTextView.setTypeface(context.getHost().getTypeface());
		soundTextView.setTextColor(Color.WHITE);
		soundTextView.setTextSize(200);
		soundTextView.setPadding(width / 20, 0, 0, 0);
		soundTextView.setLayoutParams(new LinearLayout.LayoutParams(width * 8
				/ 13, width / 10));

		final CheckBox soundSwitch = (CheckBox) dialog
				.findViewById(AppResources.id.sound_check);
		// The sound box reflects SoundEffectPlayer's current state rather than a stored flag, but
		// its listener writes the flag in the store.
		if (SoundEffectPlayer.getInstance().canPlaySound()) {
			soundSwitch.setChecked(true);
		} else {
			soundSwitch.setChecked(false);
		}

		soundSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
												 final boolean isChecked) {

						// Checking turns sound on and starts music. Unchecking turns it off and
						// releases the music player rather than pausing it.
						if (isChecked) {
							GameDialogs.this.state.setCanSound(true);
							MusicPlayer.getInstance().startPlayback();
						} else {
							GameDialogs.this.state.setCanSound(false);
							MusicPlayer.getInstance().releasePlayer();
						}

					}

				});
		// video
		TextView videoTextView = (TextView) dialog
				.findViewById(AppResources.id.video_label);
		textViews[2] = videoTextView;
		videoTextView.setTypeface(context.getHost().getTypeface());
		videoTextView.setTextColor(Color.WHITE);
		videoTextView.setTextSize(200);
		videoTextView.setPadding(width / 20, 0, 0, 0);
		// A 0 by 0 layout takes no space, so this label, like the push and hint labels, is not
		// visible. Its check box is still wired up.
		videoTextView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		final CheckBox videoSwitch = (CheckBox) dialog
				.findViewById(AppResources.id.video_check);
		if (state.getVideoOffer()) {
			videoSwitch.setChecked(true);
		} else {
			videoSwitch.setChecked(false);
		}

		videoSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
												 final boolean isChecked) {

						if (isChecked) {
							GameDialogs.this.state.setVideoOffer(true);
						} else {
							GameDialogs.this.state.setVideoOffer(false);
						}

					}

				});
		// Push
		TextView pushTextView = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.push_label);
		textViews[3] = pushTextView;
		pushTextView.setTypeface(context.getHost().getTypeface());
		pushTextView.setTextColor(Color.WHITE);
		pushTextView.setTextSize(200);
		pushTextView.setPadding(width / 20, 0, 0, 0);
		pushTextView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		final CheckBox pushSwitch = (CheckBox) dialog.findViewById(AppResources.id.push_check);
		if (state.getPushNotif()) {
			pushSwitch.setChecked(true);
		} else {
			pushSwitch.setChecked(false);
		}

		pushSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
											 	 final boolean isChecked) {

						if (isChecked) {
							GameDialogs.this.state.setPushNotif(true);
						} else {
							GameDialogs.this.state.setPushNotif(false);
						}
					}

				});

		// Hint
		TextView hintTextView = (AutoResizeTextViewNew) dialog
				.findViewById(AppResources.id.hint_label);
		textViews[4] = hintTextView;
		hintTextView.setTypeface(context.getHost().getTypeface());
		hintTextView.setTextColor(Color.WHITE);
		hintTextView.setTextSize(200);
		hintTextView.setPadding(width / 20, 0, 0, 0);
		hintTextView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		final CheckBox hintSwitch = (CheckBox) dialog.findViewById(AppResources.id.hint_check);
		if (state.getShowHint()) {
			hintSwitch.setChecked(true);
		} else {
			hintSwitch.setChecked(false);
		}

		hintSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {

						if (isChecked) {
							GameDialogs.this.state.setShowHint(true);
						} else {
							GameDialogs.this.state.setShowHint(false);
						}
					}

				});

		Button okbtn = (Button) dialog.findViewById(AppResources.id.options_ok);
		okbtn.setShadowLayer(3.0f, -1.0f, 2.0f, Color.BLACK);
		okbtn.setBackgroundDrawable(host.getContext().getResources()
				.getDrawable(AppResources.drawable.button_background));

		okbtn.setTypeface(context.getHost().getTypeface());
		// Horizontal padding of width/30 is set before the text is fitted, so the fitting sees the
		// final inner width.
		okbtn.setPadding(width / 30, 0, width / 30, 0);
		okbtn.setGravity(Gravity.CENTER);

		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});

		LinearLayout.LayoutParams okParams = LayoutHelper
				.createSingleButtonParams(metrics);
		okbtn.setLayoutParams(okParams);

		ObbevelActivity activity = (ObbevelActivity) context.getHost();
		float s = ObbevelActivity.fitTextSize(okbtn);
		activity.applyPressedState(okbtn);
		okbtn.setTextSize(s);

		int maxl = 0;
		int maxi = 0;

		// Picks the longest of the five labels. Strict > keeps the first on ties, and if all are
		// empty, maxi stays 0.
		for (int i = 0; i < 5; i++) {
			if (textViews[i].getText().length() > maxl) {
				maxl = textViews[i].getText().length();
				maxi = i;
			}
		}

		// getTextSize returns pixels while setTextSize(float) reads sp. If the label is at 200 sp
		// on a density 2.0 screen, getTextSize gives 400 px and labelSize 8200.
		float labelSize = textViews[maxi].getTextSize() * 20 + 200;
		// The two visible labels get a fixed 29 sp, while labelSize goes only to the three
		// zero-size labels.
		vibrateTextView.setTextSize(29);
		soundTextView.setTextSize(29);
		videoTextView.setTextSize(labelSize);
		pushTextView.setTextSize(labelSize);
		hintTextView.setTextSize(labelSize);

		DialogUtils.showDialog(dialog);
	}

}
