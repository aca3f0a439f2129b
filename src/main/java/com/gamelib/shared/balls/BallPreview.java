package com.gamelib.shared.balls;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.core.context.GameContext;
import com.obbevel.common.GameHost;
import com.obbevel.common.ui.TileKind;

import java.util.Random;

/**
 * One coming ball, of a kind drawn from n kinds: the balls BALL_1 to BALL_(n-1) and the ROCK,
 * which the board check takes for every colour.
 */
public final class BallPreview {
	private static final Random random = new Random();

	private final TileKind kind;

	BallPreview(TileKind kind) {
		this.kind = kind;
	}

	public static BallPreview create(int n) {
		int pick = random.nextInt(n);
		return new BallPreview(pick == 0 ? TileKind.ROCK : TileKind.values()[TileKind.BALL_0.ordinal() + pick]);
	}

	public TileKind getKind() {
		return kind;
	}

	/** The ball as a square image of the given size, drawn by the current game. */
	public View createView(int size) {
		GameHost host = (GameHost) GameContext.getInstance().getHost();
		ImageView view = new ImageView(host.getContext());
		view.setImageDrawable(host.getIcon(kind));
		view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		return view;
	}
}
