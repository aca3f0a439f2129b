/*
 * Defines another piece set the same way: four five-cell shapes as (x, y) offsets in the inherited
 * shapes list, plus marker and ball drawable ids. All four are one shape whose bounding box lacks
 * the middle cell of one long edge, each turned a quarter turn from the previous one.
 */
package com.obbevel.puzzle.pentas.shapes;

import com.obbevel.puzzle.collection.R;

import java.util.Vector;

public final class PentasShapeSetB extends PieceSet
{
    @Override
    protected final void buildShapes()
    {
        // The gap sits at (1,1) of a 3 by 2 box; (x, y) -> (y, 2-x) keeps it at (1,1) in b's 2 by
        // 3 box, and the same rule then puts it at (1,0) in c and (0,1) in d.
        Vector<Point> a = new Vector<>();
        a.add(new Point( 0, 0 )); a.add(new Point( 0, 1 )); a.add(new Point( 1, 0 ));
        a.add(new Point( 2, 1 )); a.add(new Point( 2, 0 ));

        Vector<Point> b = new Vector<>();
        b.add(new Point( 0, 0 )); b.add(new Point( 0, 1 )); b.add(new Point( 0, 2 ));
        b.add(new Point( 1, 0 )); b.add(new Point( 1, 2 ));

        Vector<Point> c = new Vector<>();
        c.add(new Point( 0, 1 )); c.add(new Point( 1, 1 )); c.add(new Point( 0, 0 ));
        c.add(new Point( 2, 0 )); c.add(new Point( 2, 1 ));

        Vector<Point> d = new Vector<>();
        d.add(new Point( 0, 0 )); d.add(new Point( 0, 2 )); d.add(new Point( 1, 0 ));
        d.add(new Point( 1, 1 )); d.add(new Point( 1, 2 ));

        shapes = new Vector<>();
        shapes.add(a); shapes.add(b); shapes.add(c); shapes.add(d);
    }

    @Override
    public final int getMarkerResId() {
        return R.drawable.pentas_marker7;
    }

    @Override
    public final int getBallResId() { return R.drawable.pentas_ball_26; }
}
