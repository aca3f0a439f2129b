/*
 * Reads and writes a game's settings and counters in shared preferences through PrefsStore, and
 * each setter commits at once. Most keys are "obbevel." plus the game name plus a suffix, some
 * keys are shared by all games, and the raw key methods use the caller's key unchanged. The
 * three-argument constructor can first fold SecureGameStore's hash-checked values into the plain
 * score keys, and both constructors end by raising the static adsRemoved flag when the game is
 * ad-free.
 */
package com.game.lib.storage;

import android.content.Context;

import com.game.lib.util.PrefsStore;
import com.obbevel.common.ObbevelActivity;

import java.util.UUID;

public class GameStore {
	
	Context context;
	protected PrefsStore prefs;
	protected String gameName;

	public GameStore(Context context, String gameName) {
		this(context, gameName, true);
	}
	
	public GameStore(Context context, String gameName, boolean checkSecure) {
		this.context = context;
		prefs = new PrefsStore(context);
		this.gameName = gameName;
		
		// SecureGameStore calls this constructor with checkSecure false, so creating secInst below
		// does not start another migration.
		if (checkSecure) {
			// Moves the hash-checked scores into the plain keys, adding them to the values already stored there
			SecureGameStore secInst = new SecureGameStore(context, gameName);
			
			int v   = secInst.getSavedScore();
			int tv  = secInst.getTotalSavedScore();

			// A missing plain key reads as -1 and counts as 0 in the sum; for example, plain 120
			// plus secure 30 stores 150 under savedScore, then the secure saveds key is removed.
			int iv  = prefs.getInt("obbevel." + gameName + ".savedScore", -1);
			// SecureGameStore returns 0 when its key is absent or its hash does not match, so
			// those cases add nothing but still rewrite the plain key.
			if (v >= 0) {
				setSavedScore(((iv < 0) ? 0 : iv) + v);
				prefs.remove("obbevel." + gameName + ".saveds");
			}

			// Same merge for the running total, from total.savedts into total.savedScore.
			int itv = prefs.getInt("obbevel." + gameName + ".total.savedScore", -1);
			if (tv >= 0) {
				setTotalSavedScore(((itv < 0) ? 0 : itv) + tv);
				prefs.remove("obbevel." + gameName + ".total.savedts");
			}
		}		
		// Runs on every construction, after the migration; the static flag is set here but never
		// cleared.
		if (isAdFree()) ObbevelActivity.adsRemoved = true;
	}
	
	/**
	 * Creates a random UUID on the first call and stores it under a game-independent key, so later
	 * calls from any game's store return the same id.
	 */
	public final String getDeviceId() {
		String uid = prefs.getString("obbevel.device.id", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.putString("obbevel.device.id", uid);
		}
		return uid;
	}

	public int getSavedScore() {
		return prefs.getInt("obbevel." + gameName + ".savedScore", 0);
	}

	public void setSavedScore(int v) {
		prefs.putInt("obbevel." + gameName + ".savedScore", v);
	}
	
	public final void setHints(int val) {
		prefs.putInt("obbevel." + gameName + ".hints", val);
	}
	
	public final int getHints() {
		return prefs.getInt("obbevel." + gameName + ".hints", 0);
	}
	
	/**
	 * Uses board in place of the game name, so getSavedScoreFor(gameName) reads the same key as
	 * getSavedScore in this class.
	 */
	public final int getSavedScoreFor(String board) {
		return prefs.getInt("obbevel." + board + ".savedScore", 0);
	}

	public final void setSavedScoreFor(int v, String board) {
		prefs.putInt("obbevel." + board + ".savedScore", v);
	}

	public final String getSavedAddon() {
		return prefs.getString("obbevel." + gameName + ".savedAddon", null);
	}
	
	public final int getGlobalSavedScore() {
		return prefs.getInt("obbevel." + gameName + ".globalSavedScore", 0);
	}
	
	public final void setGlobalSavedScore(int v) {
		prefs.putInt("obbevel." + gameName + ".globalSavedScore", v);
	}

	
	public int getTotalSavedScore() {
		return prefs.getInt("obbevel." + gameName + ".total.savedScore", 0);
	}
	
	public void setTotalSavedScore(int v) {
		prefs.putInt("obbevel." + gameName + ".total.savedScore", v);
	}
	
	public final int getTotalGlobalSavedScore() {
		return prefs.getInt("obbevel." + gameName + ".total.globalSavedScore", 0);
	}
	
	public final void setTotalGlobalSavedScore(int v) {
		prefs.putInt("obbevel." + gameName + ".total.globalSavedScore", v);
	}
	
	public final int getTotalSavedGames() {
		return prefs.getInt("obbevel." + gameName + ".total.savedGames", 0);
	}
	
	
	/**
	 * Score name and tab are shared by all games; the tab reads as classic when unset.
	 */
	public final String getScoreName() {
		return prefs.getString("obbevel.score.name", "");
	}
	
	public final void setScoreName(String name) {
		prefs.putString("obbevel.score.name", name);
	}
	
	public final void setScoreTab(String tab) {
		prefs.putString("obbevel.score.tab", tab);
	}
	
	public final String getScoreTab() {
		return prefs.getString("obbevel.score.tab", "classic");
	}
	
	public final void setCanVibrate(boolean val) {
		prefs.putBoolean("obbevel.game.canVibrate", val);
	}

	public final boolean getCanVibrate() {
		return prefs.getBoolean("obbevel.game.canVibrate", true);
	}

	public final void setCanSound(boolean val) {
		prefs.putBoolean("obbevel.game.canSound", val);
	}
	
	public final boolean getVideoOffer() {
		return prefs.getBoolean("obbevel.game.videoOffer", false);
	}
	
	public final void setVideoOffer(boolean val) {
		prefs.putBoolean("obbevel.game.videoOffer", val);
	}
	
	public final boolean getPushNotif() {
		return prefs.getBoolean("obbevel.game.pushNotif", true);
	}
	
	public final void setPushNotif(boolean val) {
		prefs.putBoolean("obbevel.game.pushNotif", val);
	}
	
	public final boolean getShowHint() {
		return prefs.getBoolean("obbevel.game.showHint", false);
	}
	
	public final void setShowHint(boolean val) {
		prefs.putBoolean("obbevel.game.showHint", val);
	}
	
	/**
	 * The static edition flag wins over the stored flag that removeAds sets, so an ad-free edition
	 * needs no stored value.
	 */
	public final boolean isAdFree() {
		if (ObbevelActivity.adFreeEdition) return true;
		return prefs.getBoolean("obbevel.bonus.removead", false);
	}
	
	/**
	 * These four use the key as given, without the per-game prefix, and return 0 or false when it
	 * is missing.
	 */
	public final int getSavedInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public final void setSavedInt(String key, int val) {
		prefs.putInt(key, val);
	}

	public final boolean getSavedBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	public final void setSavedBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
	}

	/**
	 * Keys get the per-game prefix; SecureGameStore keeps its score hashes through these two
	 * methods under sh and sth.
	 */
	public final String getGameString(String key, String val) {
		return prefs.getString("obbevel." + gameName + "." + key, val);
	}
	
	public final void setGameString(String key, String val) {
		prefs.putString("obbevel." + gameName + "." + key, val);
	}

	
	/**
	 * Reads the count, defaulting to 0, and stores it plus one, so the first call stores 1; the
	 * start, start-ad and interstitial counters below work the same way.
	 */
	public final void incrementGamesNum() {
		int games = prefs.getInt("obbevel." + gameName + ".gamesnum", 0);
		prefs.putInt("obbevel." + gameName + ".gamesnum", games + 1);
	}

	public final int getGamesNum() {
		return prefs.getInt("obbevel." + gameName + ".gamesnum", 0);
	}

	public final void removeAds() {
		prefs.putBoolean("obbevel.bonus.removead", true);
	}
	
	public final void incrementGameStarts() {
		int starts = prefs.getInt("obbevel." + gameName + ".gamestarts", 0);
		prefs.putInt("obbevel." + gameName + ".gamestarts", starts + 1);
	}

	public final int getGameStarts() {
		return prefs.getInt("obbevel." + gameName + ".gamestarts", 0);
	}

	public final void incrementStartAdShow() {
		int ads = prefs.getInt("obbevel." + gameName + ".startadshow", 0);
		prefs.putInt("obbevel." + gameName + ".startadshow", ads + 1);
	}

	public final int getStartAdShow() {
		return prefs.getInt("obbevel." + gameName + ".startadshow", 0);
	}
	
	public final void incrementInterstitial() {
		int ads = prefs.getInt("obbevel." + gameName + ".interstitial", 0);
		prefs.putInt("obbevel." + gameName + ".interstitial", ads + 1);
	}
	
	public final int getInterstitial() {
		return prefs.getInt("obbevel." + gameName + ".interstitial", 0);
	}
	
	
	public final int getSavedPosition() {
		return prefs.getInt("obbevel." + gameName + ".savedPosition", 0);
	}
	
	public final void setSavedPosition(int val) {
		prefs.putInt("obbevel." + gameName + ".savedPosition", val);
	}
	
	public final boolean isOwnershipChecked() {
		return prefs.getBoolean("obbevel.owned.check", false);
	}
	
	public final void markOwnershipChecked() {
		prefs.putBoolean("obbevel.owned.check", true);
	}
}
