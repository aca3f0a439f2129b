/*
 * Re-exports ids from R under nested holder classes, so shared code reads one fixed set of names
 * while the resources themselves stay in R. The holders come in two naming styles: camel-case
 * classes (Anims, Strings, Layouts, Ids) with camel-case fields, and lower-case classes (xml,
 * layout, id, string, drawable) whose fields repeat R's own names. Each field only copies one R
 * id, and nothing is computed.
 */
package com.obbevel.common;

/**
 * The resource ids that the shared code reads, under the names it reads them by.
 */
public final class AppResources {

	/**
	 * popupStyle points at a style resource in R.style, not at an anim resource.
	 */
	public static final class Anims {
		public static final int popupStyle = R.style.PopupAnimation;
	}

	/**
	 * Camel-case names for the score tab titles and descriptions and for the share texts; the
	 * field names differ from the R names, for example scoresTotalDesc reads
	 * R.string.scores_total_desc.
	 */
	public static final class Strings {
		public static final int appName = R.string.app_name;
		public static final int scoresClassic = R.string.scores_classic;
		public static final int scoresTotal = R.string.scores_total;
		public static final int scoresDuels = R.string.scores_duels;
		public static final int scoresTotalDesc = R.string.scores_total_desc;
		public static final int scoresDuelsDesc = R.string.scores_duels_desc;
		public static final int shareChooserTitle = R.string.share_chooser_title;
		public static final int shareDialogText = R.string.share_dialog_text;
		public static final int shareSubject = R.string.share_subject;
		public static final int shareText = R.string.share_text;
	}

	/**
	 * Layouts for the rate and share dialogs, whose views are found through the ids in Ids.
	 */
	public static final class Layouts {
		public static final int rateDialog = R.layout.dialog_rate;
		public static final int shareDialog = R.layout.dialog_share;
	}

	/**
	 * The rate and share groups have four ids apiece: header, body, ok and cancel.
	 */
	public static final class Ids {
		public static final int rateHeaderText = R.id.rate_header;
		public static final int rateBodyText = R.id.rate_body;
		public static final int rateOkButton = R.id.rate_ok;
		public static final int rateCancelButton = R.id.rate_cancel;
		public static final int shareHeaderText = R.id.share_header;
		public static final int shareBodyText = R.id.share_body;
		public static final int shareOkButton = R.id.share_ok;
		public static final int shareCancelButton = R.id.share_cancel;
	}

	/**
	 * XML resources, kept under R's own lower-case names.
	 */
	public static final class xml {
		public static final int app_tracker = R.xml.app_tracker;
		public static final int global_tracker = R.xml.global_tracker;
	}

	/**
	 * Lower-case holders such as this one keep R's field names unchanged, so dialog_result here is
	 * R.layout.dialog_result.
	 */
	public static final class layout {
		public static final int dialog_retry = R.layout.dialog_retry;
		public static final int dialog_submit_error = R.layout.dialog_submit_error;
		public static final int dialog_result = R.layout.dialog_result;
		public static final int dialog_options = R.layout.dialog_options;
	}

	/**
	 * View ids grouped by prefix: retry_, error_, result_ and options_, plus five label and check
	 * pairs for vibrate, sound, video, push and hint.
	 */
	public static final class id {
		public static final int retry_title = R.id.retry_title;
		public static final int retry_message = R.id.retry_message;
		public static final int retry_name = R.id.retry_name;
		public static final int retry_ok = R.id.retry_ok;
		public static final int retry_cancel = R.id.retry_cancel;
		public static final int error_title = R.id.error_title;
		public static final int error_message = R.id.error_message;
		public static final int error_ok = R.id.error_ok;
		public static final int result_top_layout = R.id.result_top_layout;
		public static final int result_title = R.id.result_title;
		public static final int result_message = R.id.result_message;
		public static final int result_ok = R.id.result_ok;
		public static final int result_submit = R.id.result_submit;
		public static final int options_title = R.id.options_title;
		public static final int options_ok = R.id.options_ok;
		public static final int vibrate_label = R.id.vibrate_label;
		public static final int vibrate_check = R.id.vibrate_check;
		public static final int sound_label = R.id.sound_label;
		public static final int sound_check = R.id.sound_check;
		public static final int video_label = R.id.video_label;
		public static final int video_check = R.id.video_check;
		public static final int push_label = R.id.push_label;
		public static final int push_check = R.id.push_check;
		public static final int hint_label = R.id.hint_label;
		public static final int hint_check = R.id.hint_check;
	}

	/**
	 * DialogUtils.showAboutDialog reads about_label, about_text and ok_button from here for its
	 * message dialog.
	 */
	public static final class string {
		public static final int submitting = R.string.submitting;
		public static final int scored_msg = R.string.scored_msg;
		public static final int bestscoredmsg = R.string.bestscoredmsg;
		public static final int totalscoredmsg = R.string.totalscoredmsg;
		public static final int bonus_label = R.string.bonus_label;
		public static final int no_bonus = R.string.no_bonus;
		public static final int bonus_format = R.string.bonus_format;
		public static final int result_header = R.string.result_header;
		public static final int ok_button = R.string.ok_button;
		public static final int vibrate = R.string.vibrate;
		public static final int notification_title = R.string.notification_title;
		public static final int record_notification = R.string.record_notification;
		public static final int info_notification = R.string.info_notification;
		public static final int about_label = R.string.about_label;
		public static final int about_text = R.string.about_text;
	}

	/**
	 * Drawables kept under R's names, three in all.
	 */
	public static final class drawable {
		public static final int button_background = R.drawable.button_background;
		public static final int name_input_background = R.drawable.name_input_background;
		public static final int notification_icon = R.drawable.notification_icon;
	}
}
