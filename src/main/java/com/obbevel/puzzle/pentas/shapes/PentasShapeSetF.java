/*
 * Piece set of four quarter turns of a four-cell bar with one cell beside its second cell, the
 * top-to-bottom mirror of PentasShapeSetE's first four. PentasShapeSetE appends these, so edits
 * here change E as well.
 */
package com.obbevel.puzzle.pentas.shapes;

import com.obbevel.puzzle.collection.R;

import java.util.Vector;

public final class PentasShapeSetF extends PieceSet
{
    @Override
    protected final void buildShapes()
    {
        // Row y=1 is full, plus (1,0), which is E's a under y -> 1-y; b to d follow by (x, y) ->
        // (y, w-1-x).
        Vector<Point> a = new Vector<>();
        a.add(new Point( 1, 0 )); a.add(new Point( 0, 1 )); a.add(new Point( 1, 1 ));
        a.add(new Point( 3, 1 )); a.add(new Point( 2, 1 ));

        Vector<Point> b = new Vector<>();
        b.add(new Point( 0, 2 )); b.add(new Point( 1, 3 )); b.add(new Point( 1, 0 ));
        b.add(new Point( 1, 1 )); b.add(new Point( 1, 2 ));

        Vector<Point> c = new Vector<>();
        c.add(new Point( 0, 0 )); c.add(new Point( 1, 0 )); c.add(new Point( 2, 0 ));
        c.add(new Point( 3, 0 )); c.add(new Point( 2, 1 ));

        Vector<Point> d = new Vector<>();
        d.add(new Point( 0, 0 )); d.add(new Point( 0, 1 )); d.add(new Point( 0, 2 ));
        d.add(new Point( 0, 3 )); d.add(new Point( 1, 1 ));

        shapes = new Vector<>();
        shapes.add(a); shapes.add(b); shapes.add(c); shapes.add(d);
    }

    @Override
    public final int getMarkerResId() {
        return R.drawable.pentas_marker9;
    }

    @Override
    public final int getBallResId() { return R.drawable.pentas_ball_28_1; }
}
