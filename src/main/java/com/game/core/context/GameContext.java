package com.game.core.context;

import com.obbevel.common.ActivityHost;

/**
 * Process-wide singleton holding the activity that is in front now and the name of its game.
 */
public final class GameContext {

	private static final GameContext instance = new GameContext();

	private ActivityHost host;
	private String gameName;

	private GameContext() {
	}

	public static GameContext getInstance() {
		return instance;
	}

	public ActivityHost getHost() {
		return host;
	}

	public void setHost(ActivityHost host) {
		this.host = host;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
