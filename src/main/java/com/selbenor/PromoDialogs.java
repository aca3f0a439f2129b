/*
 * Decides after a game whether to offer a rate prompt or a share prompt and builds the chosen
 * dialog. showPrompt reads counters and flags from GameStore; the rate check runs first, and only
 * if it fails is the share check tried, which hands off to showShareDialog. Each dialog bumps a
 * stored show counter and only appears while that counter is zero, so each appears once. Accepting
 * stores a flag and launches the Play Store page or a share chooser; cancelling only logs an
 * event. Both dialogs size their parts from the screen width and overwrite the shared static
 * metrics field.
 */
package com.selbenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.core.context.GameContext;
import com.game.lib.storage.GameStore;
import com.game.core.ui.DialogUtils;
import com.game.core.ui.LayoutHelper;
import com.obbevel.common.ActivityHost;
import com.obbevel.common.AppResources;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.tracking.EventTracker;
import com.obbevel.common.tracking.EventTracker.EventAction;
import com.obbevel.common.tracking.EventTracker.EventCategory;
import com.obbevel.common.tracking.EventTracker.EventLabel;
import com.obbevel.common.ui.AutoResizeTextViewNew;

public final class PromoDialogs {
	protected static DisplayMetrics metrics = null;

	/**
	 * Any exception while building a dialog is printed and not propagated to the caller.
	 */
	public static void showPrompt(final GameStore store) {
		try {
			if(!ObbevelActivity.promptsDisabled) {
				// Rate is offered at game counts divisible by 5, for example 10, if never shown
				// and never accepted.
				if (store.getSavedInt("gameratenum") <= 0 && store.getGamesNum() > 0 && store.getGamesNum() % 5 == 0 && !store.getSavedBoolean("gamerate")) {
					final GameContext gc = GameContext.getInstance();
					ActivityHost host = gc.getHost();
					final Dialog d = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
					// Metrics are re-read on every call, so the sizes follow the current screen.
					metrics = new DisplayMetrics();
					((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
					final int widthPixels = metrics.widthPixels;
					// For a 1080-pixel-wide screen: width 1080*10/13 = 830, height 1080*8/13 =
					// 664, using integer division.
					final int dialogWidth = widthPixels * 10 / 13;
	
					d.getWindow().setLayout(dialogWidth, widthPixels * 8 / 13);
					// requestWindowFeature must come before setContentView, which Android
					// requires.
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(AppResources.Layouts.rateDialog);
					// The counter rises when the dialog is built, so the rate condition fails on
					// every later call.
					store.setSavedInt("gameratenum", store.getSavedInt("gameratenum") + 1);
	
					AutoResizeTextViewNew description = (AutoResizeTextViewNew) d.findViewById(AppResources.Ids.rateHeaderText);
					description.setTextSize(200.0f);
					description.setTypeface(gc.getHost().getTypeface());
					// At 1080 wide the header is 154 high with padding 54, 27, 54, 18; the body is
					// (int)(1080/3.5) = 308 high.
					LinearLayout.LayoutParams descriptionLayout = new LinearLayout.LayoutParams( dialogWidth, widthPixels / 7);
					description.setPadding(widthPixels / 20, widthPixels / 40, widthPixels / 20, widthPixels / 60);
					description.setLayoutParams(descriptionLayout);
					description.setGravity(Gravity.CENTER_HORIZONTAL);
	
					AutoResizeTextViewNew title = (AutoResizeTextViewNew) d.findViewById(AppResources.Ids.rateBodyText);
					title.setTextSize(200.0f);
					title.setTypeface(gc.getHost().getTypeface());
					LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams( dialogWidth, (int) (widthPixels / 3.5));
					title.setPadding(widthPixels / 15, 0, widthPixels / 15, 0);
					title.setLayoutParams(titleLayout);
					title.setGravity(Gravity.CENTER_HORIZONTAL);
	
					final Button okBtn = (Button) d.findViewById(AppResources.Ids.rateOkButton);
					okBtn.setTypeface(gc.getHost().getTypeface());
	
					okBtn.setGravity(Gravity.CENTER);
					okBtn.setOnClickListener(new OnClickListener(){
	
						public void onClick(View view) {
							EventTracker.getInstance().trackEvent(EventCategory.FEATURE, EventAction.RATE, EventLabel.ACCEPT, 1L);
							// The accepted flag is stored before the store page is launched.
							store.setSavedBoolean("gamerate", true);
							// Opens this package's Play Store page through a VIEW intent.
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + gc.getHost().getContext().getPackageName()));
							gc.getHost().getContext().startActivity(intent);
							d.dismiss();
						}	
					});
					final Button cancelBtn = (Button) d.findViewById(AppResources.Ids.rateCancelButton);
	
					cancelBtn.setTypeface(gc.getHost().getTypeface());
					cancelBtn.setGravity(Gravity.CENTER);
					cancelBtn.setOnClickListener(new OnClickListener(){
	
						public void onClick(View view) {
							EventTracker.getInstance().trackEvent(EventCategory.FEATURE, EventAction.RATE, EventLabel.REJECT, 0L);
							d.dismiss();
						}
					});
	
					LinearLayout.LayoutParams layoutB = LayoutHelper.createParams(metrics);
					cancelBtn.setLayoutParams(layoutB);
					okBtn.setLayoutParams(layoutB);
					// Finds the button with the longest label, for example "Rate" (4) against "No
					// thanks" (9) gives index 1. Ties keep the first, the OK button, because the
					// comparison is strict.
					int maxLen = 0;
					Button[] btns = new Button[] { okBtn, cancelBtn };
					int index = 0;
					for (int i = 0; i < 2; i++) {
						if (btns[i].getText().length() > maxLen) {
							maxLen = btns[i].getText().length();
							index = i;
						}
					}
					gc.getHost();
					// Both buttons get the size fitted to the longest label so they match.
					float textSize = ObbevelActivity.fitTextSize(btns[index]);
					okBtn.setTextSize(textSize);
					cancelBtn.setTextSize(textSize);
					DialogUtils.showDialog(d);
					return;
				}
				// Reached only when the rate condition fails, so at 55 games share runs only if
				// rate was already shown or accepted; 11 or 22 games qualify directly.
				if (store.getSavedInt("sharegamenum") <= 0 && store.getGamesNum() > 0 && store.getGamesNum() % 11 == 0 && !store.getSavedBoolean("sharegame")) 
					showShareDialog(store);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Builds and shows the share dialog with the same sizing scheme as the rate dialog; at 1080
	 * wide its height is 1080*7/12 = 630 and its body 1080/4 = 270.
	 */
	private static void showShareDialog(final GameStore store){
		final GameContext gc = GameContext.getInstance();
		ActivityHost host = gc.getHost();

		final Dialog d = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
		metrics = new DisplayMetrics();
		((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int widthPixels = metrics.widthPixels;
		final int dialogWidth = widthPixels * 10 / 13;

		d.getWindow().setLayout(dialogWidth, widthPixels * 7 / 12);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(AppResources.Layouts.shareDialog);
		// The counter rises before showing, so the share condition in showPrompt fails afterwards.
		store.setSavedInt("sharegamenum", store.getSavedInt("sharegamenum") + 1);
	
		AutoResizeTextViewNew description = (AutoResizeTextViewNew) d.findViewById(AppResources.Ids.shareHeaderText);
		description.setTextSize(200.0f);
		description.setTypeface(gc.getHost().getTypeface());
		LinearLayout.LayoutParams descriptionLayout = new LinearLayout.LayoutParams( dialogWidth, widthPixels / 7);
		description.setPadding(widthPixels / 20, widthPixels / 40, widthPixels / 20, widthPixels / 40);
		description.setLayoutParams(descriptionLayout);
		description.setGravity(Gravity.CENTER_HORIZONTAL);
		Context ctx = host.getContext();
		Resources r = ctx.getResources();

		AutoResizeTextViewNew title = (AutoResizeTextViewNew) d.findViewById(AppResources.Ids.shareBodyText);
		// The app name is filled into the share dialog text's format placeholder.
		title.setText(String.format(r.getString(AppResources.Strings.shareDialogText), r.getText(AppResources.Strings.appName)));
		title.setTextSize(200.0f);
		title.setTypeface(gc.getHost().getTypeface());
		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams( dialogWidth, widthPixels / 4);
		title.setPadding(widthPixels / 15, 0, widthPixels / 15, 0);
		title.setLayoutParams(titleLayout);
		title.setGravity(Gravity.CENTER_HORIZONTAL);

		final Button okBtn = (Button) d.findViewById(AppResources.Ids.shareOkButton);
		okBtn.setTypeface(gc.getHost().getTypeface());

		okBtn.setGravity(Gravity.CENTER);
		okBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				EventTracker.getInstance().trackEvent(EventCategory.FEATURE, EventAction.REFER, EventLabel.ACCEPT, 1L);
				store.setSavedBoolean("sharegame", true);
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Arguments are app name, saved score and package name, in the order the shareText
				// format expects.
				sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(gc.getHost().getContext().getResources().getString(AppResources.Strings.shareText), gc.getHost().getContext().getResources().getText(AppResources.Strings.appName), store.getSavedScore(), gc.getHost().getContext().getPackageName()));
				// Appending an empty string turns the CharSequence into a String for
				// String.format.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(gc.getHost().getContext().getResources().getText(AppResources.Strings.shareSubject) + "", gc.getHost().getContext().getResources().getText(AppResources.Strings.appName)));
				sendIntent.setType("text/plain");
				// Wrapping in a chooser lets the user pick which app sends the text.
				gc.getHost().getContext().startActivity(Intent.createChooser(sendIntent, gc.getHost().getContext().getResources().getText(AppResources.Strings.shareChooserTitle)));
			}
		});
		final Button cancelBtn = (Button) d.findViewById(AppResources.Ids.shareCancelButton);

		cancelBtn.setTypeface(gc.getHost().getTypeface());
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				EventTracker.getInstance().trackEvent(EventCategory.FEATURE, EventAction.REFER, EventLabel.REJECT, 0L);
				d.dismiss();
			}
		});

		// One LayoutParams instance is shared by both buttons.
		LinearLayout.LayoutParams layoutB = LayoutHelper.createParams(metrics);
		okBtn.setLayoutParams(layoutB);
		cancelBtn.setLayoutParams(layoutB);
		int maxLen = 0;
		Button[] btns = new Button[] { okBtn, cancelBtn };
		int index = 0;
		for (int i = 0; i < 2; i++) {
			if (btns[i].getText().length() > maxLen) {
				maxLen = btns[i].getText().length();
				index = i;
			}
		}
		gc.getHost();
		float textSize = ObbevelActivity.fitTextSize(btns[index]);
		okBtn.setTextSize(textSize);
		cancelBtn.setTextSize(textSize);
		DialogUtils.showDialog(d);
	}
}
