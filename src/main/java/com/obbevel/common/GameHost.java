/*
 * Extends the activity contract with game-screen needs: login and premium status, board check,
 * refresh, menu tile, sound ids and tile icons.
 */
package com.obbevel.common;

import android.graphics.drawable.Drawable;

import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.ui.TileKind;

public interface GameHost extends ActivityHost {

	public boolean isLoggedIn();

	public boolean checkBoard();

	public void refresh();

	public TileKind getMenu();

	public int getSoundId(SoundEffect effect);

	public Drawable getIcon(TileKind i);

	public boolean isPremium();
}
