package com.game.core.setup;

import com.game.core.context.GameContext;
import com.obbevel.common.ActivityHost;

/**
 * The one place where a starting activity hands itself over: it becomes GameContext's host.
 */
public final class ActivityRegistry {

	private static final ActivityRegistry instance = new ActivityRegistry();

	public static ActivityRegistry getInstance() {
		return instance;
	}

	public void register(ActivityHost host) {
		GameContext.getInstance().setHost(host);
	}
}
