/*
 * Names the game modes; CLASSIC is the only one declared.
 */
package com.game.core.mode;

public enum GameMode {
	CLASSIC
}
