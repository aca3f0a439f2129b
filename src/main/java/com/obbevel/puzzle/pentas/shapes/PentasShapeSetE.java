/*
 * Builds eight shapes: four quarter turns of a four-cell bar with one cell beside its second cell,
 * then the four shapes of a new PentasShapeSetF, which are the same turns mirrored. Its marker
 * matches F's, and getAltBallResId returns F's ball id.
 */
package com.obbevel.puzzle.pentas.shapes;

import com.obbevel.puzzle.collection.R;

import java.util.Vector;

public final class PentasShapeSetE extends PieceSet
{
    @Override
    protected final void buildShapes()
    {
        // Row y=0 is full, plus (1,1); turned with (x, y) -> (y, 3-x), the extra cell lands at
        // (1,2), as in b.
        Vector<Point> a = new Vector<>();
        a.add(new Point( 0, 0 )); a.add(new Point( 1, 1 )); a.add(new Point( 1, 0 ));
        a.add(new Point( 3, 0 )); a.add(new Point( 2, 0 ));

        Vector<Point> b = new Vector<>();
        b.add(new Point( 0, 0 )); b.add(new Point( 0, 1 )); b.add(new Point( 0, 2 ));
        b.add(new Point( 0, 3 )); b.add(new Point( 1, 2 ));

        Vector<Point> c = new Vector<>();
        c.add(new Point( 0, 1 )); c.add(new Point( 1, 1 )); c.add(new Point( 2, 1 ));
        c.add(new Point( 2, 0 )); c.add(new Point( 3, 1 ));

        Vector<Point> d = new Vector<>();
        d.add(new Point( 0, 1 )); d.add(new Point( 1, 3 )); d.add(new Point( 1, 0 ));
        d.add(new Point( 1, 1 )); d.add(new Point( 1, 2 ));

        shapes = new Vector<>();
        shapes.add(a); shapes.add(b); shapes.add(c); shapes.add(d);

        // As in PentasShapeSetC, this needs F's shapes to be built during construction; entries 4
        // to 7 are F's.
        PentasShapeSetF shapeF = new PentasShapeSetF();
        shapes.addAll(shapeF.shapes);
    }

    @Override
    public final int getMarkerResId() {
        return R.drawable.pentas_marker9;
    }

    @Override
    public final int getBallResId() { return R.drawable.pentas_ball_28; }

    @Override
    public final int getAltBallResId() {
        return R.drawable.pentas_ball_28_1;
    }
}
