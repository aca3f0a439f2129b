package com.app.core.nativead;

import android.app.Activity;

import com.game.lib.storage.GameStore;

/**
 * Remembers whether the store was asked for a newer version during this run of the app.
 */
public final class UpdateChecker {

	static final String KEY = "obbevel.update.checked";

	private final GameStore store;

	public UpdateChecker(GameStore store, Activity activity) {
		this.store = store;
	}

	/** The next start asks again. */
	public void resetUpdateCheck() {
		store.setSavedBoolean(KEY, false);
	}
}
