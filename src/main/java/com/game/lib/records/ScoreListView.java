/*
 * Builds a vertical view with a description header above a scrolling list, then starts a
 * RecordsFetchTask whose result reaches a main-thread handler that fills the list. A Document
 * result adds one line per record element, and any other message object adds the single failure
 * line. Lines are only appended, never cleared.
 */
package com.game.lib.records;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevel.common.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The records of one game type, as a score tab shows them: its description, then a line a
 * record, the player's own in yellow. A plain message stands in their place when they can't be
 * fetched.
 */
public final class ScoreListView extends LinearLayout {

	public static final int OWN_COLOR = Color.YELLOW;

	private final LinearLayout list;
	private final String userId;

	public ScoreListView(Context context, String gameName, String gameType, String userId, String description) {
		super(context);
		this.userId = userId;
		setOrientation(VERTICAL);
		TextView header = new TextView(context);
		header.setText(description);
		addView(header);
		ScrollView scroll = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(VERTICAL);
		scroll.addView(list);
		addView(scroll);

		// The handler is bound to the main looper, so show() touches the views on the UI thread
		// whatever thread the task posts from.
		new RecordsFetchTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				show(msg.obj instanceof Document ? (Document) msg.obj : null);
			}
		}, new OnlineRecords(userId, gameName, gameType)).start();
	}

	private void show(Document doc) {
		if (doc == null) {
			addLine(getContext().getString(R.string.scores_failed), false);
			return;
		}
		NodeList records = doc.getElementsByTagName("record");
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			// A line is highlighted when its userid attribute equals the given user id, so userid
			// "42" marks only userId "42", and a null user id marks no line.
			addLine(record.getAttribute("place") + ". " + record.getAttribute("username") + "  "
					+ record.getAttribute("record"), userId != null && userId.equals(record.getAttribute("userid")));
		}
	}

	private void addLine(String text, boolean own) {
		TextView line = new TextView(getContext());
		line.setText(text);
		if (own) {
			line.setTextColor(OWN_COLOR);
			line.setTypeface(Typeface.DEFAULT_BOLD);
		}
		list.addView(line);
	}
}
