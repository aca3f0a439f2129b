package com.obbevel.common.sound;

/**
 * The effects a game maps to its sounds in getSoundId.
 */
public enum SoundEffect {
	GAME_START,
	BLOW,
	FALL_DOWN,
	GAME_OVER,
	NO_MOVES
}
