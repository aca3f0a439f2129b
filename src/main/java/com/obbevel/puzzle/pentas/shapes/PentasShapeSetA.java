/*
 * Supplies one piece set: buildShapes fills the inherited shapes list with four five-cell shapes
 * given as (x, y) cell offsets, and the two overrides return a marker and a ball drawable id. Each
 * of the four is the same shape turned a quarter turn from the one before.
 */
package com.obbevel.puzzle.pentas.shapes;

import com.obbevel.puzzle.collection.R;

import java.util.Vector;

public final class PentasShapeSetA extends PieceSet
{
    @Override
    protected final void buildShapes()
    {
        // A 3 by 2 box missing (2,0); turning with (x, y) -> (y, w-1-x), where w is the width,
        // moves that gap to (0,0), which is the gap of b; the same rule gives c and d.
        Vector<Point> a = new Vector<>();
        a.add(new Point( 0, 0 ));
        a.add(new Point( 0, 1 ));
        a.add(new Point( 1, 0 ));
        a.add(new Point( 1, 1 ));
        a.add(new Point( 2, 1 ));

        Vector<Point> b = new Vector<>();
        b.add(new Point( 0, 1 ));
        b.add(new Point( 0, 2 ));
        b.add(new Point( 1, 0 ));
        b.add(new Point( 1, 1 ));
        b.add(new Point( 1, 2 ));

        Vector<Point> c = new Vector<>();
        c.add(new Point( 0, 0 ));
        c.add(new Point( 1, 0 ));
        c.add(new Point( 2, 0 ));
        c.add(new Point( 1, 1 ));
        c.add(new Point( 2, 1 ));

        Vector<Point> d = new Vector<>();
        d.add(new Point( 0, 0 ));
        d.add(new Point( 0, 1 ));
        d.add(new Point( 0, 2 ));
        d.add(new Point( 1, 0 ));
        d.add(new Point( 1, 1 ));

        shapes = new Vector<>();
        shapes.add(a);
        shapes.add(b);
        shapes.add(c);
        shapes.add(d);
    }

    @Override
    public final int getMarkerResId() {
        return R.drawable.pentas_marker6;
    }

    @Override
    public final int getBallResId() { return R.drawable.pentas_ball_25_1; }
}
