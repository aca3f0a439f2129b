/*
 * A square View that paints a base image and an optional overlay, each inset by a fraction of its
 * measured size, and forwards touches to the TileDrawables cache, which holds the selection, the
 * dragged tile, the blocking flags and the board moves. onMeasure sets size before onDraw uses it;
 * subclasses adjust alpha, inset, movability and create.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import com.obbevel.common.TileDrawables;

/**
 * Logical Tile
 */
public class Tile extends View {
	public static double bevelLarge  = 0.26;
	public static double bevelMedium = 0.14;
	public static double shadowOffset   = 0.02;
	public static double highlightSize  = 0.32;
	public static double borderLarge = 0.26;
	public static double borderMedium = 0.18;
	public static double borderSmall = 0.1;

	public int mainColor = Color.LTGRAY;
	public int altColor = Color.LTGRAY;

	protected Drawable image = null;
	private Drawable overlay = null;
	public TileKind kind = TileKind.TRANS;
	/**
	 * Copies shadowOffset when the tile is built, so later changes to the static value affect only
	 * new tiles.
	 */
	double overlayInset = shadowOffset;
	double insetRatio = 0.03;
	protected TileDrawables cache;
	protected Context context;
	/**
	 * Zero until onMeasure runs, so earlier draws give empty bounds.
	 */
	protected int size;

	protected boolean active = true;

	boolean chosen = false;
	/**
	 * Applied to the base image only; BallTile, LevelTile and TransparentTile declare their own
	 * private alpha for the overlay.
	 */
	int alpha = 255;
	boolean marked = false;

	public final TileKind getKind() { return kind; }

	public int row, col;
	public Tile(Context context, TileDrawables cache, int row, int col) {
		super(context);
		this.cache=cache;
		this.context=context;
		this.row=row;
		this.col=col;
		active = true;
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		int w, h = 0;
		int mSpecMode = MeasureSpec.getMode(wSpec);
	    int mSpecSize = MeasureSpec.getSize(wSpec);
	    if (mSpecMode==MeasureSpec.EXACTLY) { //Must be this size
	            w=mSpecSize;
	    } else { //Can't be bigger than...
	         if (mSpecMode==MeasureSpec.AT_MOST) {
	            w=Math.min(h, mSpecSize);
	         } else { //Be whatever you want
	            w=h;
	         }
	    }
	    size = w;
	    h = size;
	    setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With size 100 the default ratio 0.03 rounds to 3, giving bounds 3 to 97; the overlay's
		// default 0.02 gives 2 to 98.
		int inset = (int)Math.round(size * getInsetRatio());
		if (image!=null) {
			image.setBounds(inset, inset, size-inset, size-inset);
			image.setAlpha(alpha);
			image.draw(canvas);
		}
		if (overlay!=null) {
			inset = (int)Math.round(size * overlayInset);
			overlay.setBounds(inset, inset, size-inset, size-inset);
			overlay.setAlpha(getOverlayAlpha());
			overlay.draw(canvas);
		}
	}

	protected int getOverlayAlpha() { return 255; }

	public final void setOverlay(Drawable overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		// While input is blocked no case runs and false is returned, so the event is not consumed.
		if (!cache.isInputBlocked()) switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			cache.touchDown();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (cache.isReleaseBlocked()) break;
			// With no selection, or on a fixed tile, a release past the left or right edge while a
			// tile is dragged asks the cache to shift this tile one column, except at the board's
			// edge; the event is consumed either way.
			if (cache.selection==null || !isMovable()) {
				if (cache.dragged!=null) {
					if (event.getX()>size || event.getX()<0) res = true;
					if (res) {
						if (event.getX()>size && col<cache.getColCount()-1) {
							cache.moveRight(this);
							res = true;
						} else if (event.getX()<0 && col>0) {
							cache.moveLeft(this);
							res = true;
						} else res = true;
					}
				}
				res = true;
			} else {
				// With a selection pending on a movable tile the cache applies it, and false is
				// returned.
				cache.applySelection(this);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (cache.isCancelBlocked()) { res = true; break; }
			if (cache.selection==null || !isMovable()) {
				if (cache.dragged!=null) {
					// A cancelled drag moves down when the pointer is below the middle and up when
					// above; with size 100, y 70 moves down and y exactly 50 moves nowhere.
					if (event.getY()>size/2  && row<cache.getRowCount()-1) { cache.moveDown(this); res = true; }
					else if (event.getY()<size/2  && row>0) { cache.moveUp(this); res = true; }
				}
			}
			else
				cache.applySelection(this);
			break;
		}
		default:
            res = true;
		}
		return res;
	}

	public boolean isMovable() { return false; }

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}

	public final int getSize() { return size; }

	public void reset() {
		// Clears the highlight and notifies the cache; no redraw is requested here.
		image = cache.getTile(TileKind.TRANS);
		chosen = false;
		cache.onTileReset();
	}

	public final int getRow() { return row; }
	public final int getCol() { return col; }
	public double getInsetRatio() { return insetRatio; }
	public final Drawable getDrawable() {
		return image;
	}
	public final void setDrawable(Drawable image) {
		this.image = image;
	}

	public final void setMarked(boolean marked) {
		this.marked = marked;
	}
	public final boolean isMarked() { return marked; }

	@Override
	public String toString() {
		return getClass().getName()+" type="+kind+" col="+col+" row="+row;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(false);
	}

	public final void setRow(int row) {
		this.row = row;
	}
	public final void setCol(int col) {
		this.col = col;
	}
	public final void setOverlayInset(double inset) {
		overlayInset = inset;
	}

	/**
	 * Builds a BallTile of this tile's kind; subclasses override it to keep their own type and
	 * state.
	 */
	public Tile create(int row, int col) {
		return new BallTile(context, cache, row, col, kind);
	}
	public final boolean isSpecial() {
		return kind==TileKind.ROCK || kind==TileKind.BOMB || kind==TileKind.BONUS_3;
	}
}
