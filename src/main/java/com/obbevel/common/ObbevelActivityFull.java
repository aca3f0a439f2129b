package com.obbevel.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.ui.TileKind;

/**
 * Concrete subclass with every hook fixed: no board to check, sound and music ids 0, reload and
 * refresh do nothing, menu and icons are null, and it always reports premium and logged in.
 */
public class ObbevelActivityFull extends ObbevelActivity {
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final boolean checkBoard() {
        return false;
    }

    @Override
    protected final int getMusicId() {
        return 0;
    }

    @Override
    public final int getSoundId(SoundEffect soundEffect) {
        return 0;
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final TileKind getMenu() {
        return null;
    }

    @Override
    public final Drawable getIcon(TileKind kind) {
        return null;
    }

    @Override
    public final boolean isPremium() {
        return true;
    }

    @Override
    public final boolean isLoggedIn() {
        return true;
    }
}
