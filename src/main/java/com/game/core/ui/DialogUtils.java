/*
 * Shows dialogs, optionally hiding an ad view when the dialog is dismissed, and builds simple
 * message dialogs over the host activity that GameContext holds now. GameContext must have a host
 * set before the message helpers run.
 */
package com.game.core.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.app.core.nativead.AdManager;
import com.game.core.context.GameContext;
import com.obbevel.common.AppResources;

/**
 * Shows dialogs over the current host activity.
 */
public final class DialogUtils {

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	/**
	 * The ad view that the dialog holds is hidden again when the dialog goes away.
	 */
	public static void showDialog(Dialog dialog, final AdManager adManager) {
		// This replaces any dismiss listener set earlier on the same dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adManager.hideAds();
			}
		});
		showDialog(dialog);
	}

	public static void showMessageDialog(int title, String text, int ok, int gravity) {
		AlertDialog dialog = new AlertDialog.Builder(GameContext.getInstance().getHost().getContext())
				.setTitle(title).setMessage(text).setPositiveButton(ok, null).create();
		// An AlertDialog builds its message view only when it is shown, so the gravity is set
		// after show(); findViewById before it would give null.
		showDialog(dialog);
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(gravity);
	}

	public static void showAboutDialog() {
		showMessageDialog(AppResources.string.about_label, GameContext.getInstance().getHost().getContext()
				.getString(AppResources.string.about_text), AppResources.string.ok_button, Gravity.CENTER);
	}
}
