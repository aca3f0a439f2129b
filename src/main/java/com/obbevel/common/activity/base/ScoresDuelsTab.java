/*
 * Full-screen scores screen with classic, total and duels tabs, each built lazily as a
 * ScoreListView for the game named in the launching intent. onCreate registers the three tabs with
 * this activity as content factory and picks the starting tab from the score tab saved in the
 * game's store. It then sizes the tab headers from the host activity's display height and lets
 * their labels wrap. createTabContent maps each tab tag to the list's description text.
 */
package com.obbevel.common.activity.base;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.game.core.context.GameContext;
import com.game.lib.records.ScoreListView;
import com.game.lib.storage.GameStore;
import com.obbevel.common.ActivityHost;
import com.obbevel.common.AppResources;

public class ScoresDuelsTab extends TabActivity implements TabContentFactory {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Callers must supply a gameName extra; it keys the GameStore read here and in
		// createTabContent.
		Bundle extras = getIntent().getExtras();

		String gameName = extras.getString("gameName");

		if (gameName == null) {
			finish();
		}

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

		TabHost tabHost = getTabHost();

		TabSpec classic = tabHost.newTabSpec("classic");

		classic.setIndicator(getResources().getString(AppResources.Strings.scoresClassic));
		// Every tab uses this activity as its factory, so createTabContent receives the tag
		// classic, total or duels.
		classic.setContent(this);

		tabHost.addTab(classic);

		TabSpec total = tabHost.newTabSpec("total");

		total.setIndicator(getResources().getString(AppResources.Strings.scoresTotal));
		total.setContent(this);

		tabHost.addTab(total);

		TabSpec duels = tabHost.newTabSpec("duels");

		duels.setIndicator(getResources().getString(AppResources.Strings.scoresDuels));
		duels.setContent(this);

		tabHost.addTab(duels);

		GameStore state = new GameStore(this, gameName);
		// A missing or 'classic' saved tab opens tab 0, 'total' opens 1, and any other value opens
		// 2.
		if (state.getScoreTab() == null || "classic".equals(state.getScoreTab())) {
			tabHost.setCurrentTab(0);
		} else if ("total".equals(state.getScoreTab())) {
			tabHost.setCurrentTab(1);
		} else {
			tabHost.setCurrentTab(2);
		}

		// Metrics come from the host's window, so the context the host returns must be an Activity
		// for the cast to succeed.
		ActivityHost activityHost = GameContext.getInstance().getHost();
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)activityHost.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Any failure while styling headers, such as a missing child or a wrong cast, is only
		// logged, and the default headers remain.
		try {
			for (int i = 0; i < 3; i++) {
				// Each header gets a tenth of screen height: a 1920 px tall display gives 192 px
				// headers.
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = dm.heightPixels / 10;
				// Header roots may be a LinearLayout or a RelativeLayout; in both, child 1 is cast
				// to the label and allowed to wrap onto several lines.
				if(tabHost.getTabWidget().getChildAt(i) instanceof LinearLayout){
					TextView ll = ((TextView)((LinearLayout) tabHost.getTabWidget().getChildAt(i)).getChildAt(1));
					ll.setSingleLine(false);
				}else if(tabHost.getTabWidget().getChildAt(i) instanceof RelativeLayout) {
					((TextView)((RelativeLayout) tabHost.getTabWidget().getChildAt(i)).getChildAt(1)).setSingleLine(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View createTabContent(String tag) {

		Bundle extras = getIntent().getExtras();
		
		String gameName = extras.getString("gameName");
		// descMain serves only as the classic tab's description; the total and duels tabs use
		// string resources.
		String descMain = extras.getString("descMain");
		if (gameName == null) {
			finish();
		}

		GameStore state = new GameStore(this, gameName);

		if ("total".equals(tag)) {
			return new ScoreListView(this, gameName, tag, state.getDeviceId(),getResources().getString(AppResources.Strings.scoresTotalDesc));
		} else if ("duels".equals(tag)) {
			return new ScoreListView(this, gameName, tag, state.getDeviceId(),getResources().getString(AppResources.Strings.scoresDuelsDesc));
		} else {
			return new ScoreListView(this, gameName, tag, state.getDeviceId(),descMain);
		}
	}

}
