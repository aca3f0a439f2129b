/*
 * Keeps the saved score and running total under separate keys, each paired with a game string
 * holding a hash of the value, and overrides the GameStore accessors to use them.
 */
package com.game.lib.storage;

import android.content.Context;

import com.game.lib.util.HashUtil;

import java.security.NoSuchAlgorithmException;

/**
 * Score store whose values are kept together with a hash that is checked on read.
 */
public final class SecureGameStore extends GameStore {

	public SecureGameStore(Context context, String gameId) {
		super(context, gameId, false);
	}

	@Override
	public final int getSavedScore() {
		// Returns the value only when it is positive and its hash equals the one saved under sh;
		// absent, zero or mismatched values read as 0, and a hashing exception returns the value
		// unchecked.
		int v = prefs.getInt("obbevel." + gameName + ".saveds", 0);
		if (v > 0) {
			try {
				String h = HashUtil.hash("", "", v, "");
				String sh = getGameString("sh", null);
				if (h.equals(sh)) {
					return v;
				}
			} catch (Exception e) {
				return v;
			}
		}
		return 0;
	}

	@Override
	public final void setSavedScore(int v) {
		// The value is written before its hash, and each commits separately.
		prefs.putInt("obbevel." + gameName + ".saveds", v);
		try {
			String h = HashUtil.hash("", "", v, "");
			setGameString("sh", h);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final int getTotalSavedScore() {
		// Same check as getSavedScore, against the hash kept under sth.
		int v = prefs.getInt("obbevel." + gameName + ".total.savedts", 0);
		if (v > 0) {
			try {
				String h = HashUtil.hash("", "", v, "");
				String sh = getGameString("sth", null);
				if (h.equals(sh)) {
					return v;
				}
			} catch (Exception e) {
				return v;
			}
		}
		return 0;
	}

	@Override
	public final void setTotalSavedScore(int v) {
		prefs.putInt("obbevel." + gameName + ".total.savedts", v);
		try {
			String h = HashUtil.hash("", "", v, "");
			setGameString("sth", h);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

}
