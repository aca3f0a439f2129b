package com.obbevel.puzzle.pentas.shapes;

import java.util.Collection;
import java.util.Random;
import java.util.Vector;

/**
 * One piece in all the shapes it may be placed in. Each shape is a Vector of Points, x along the
 * board's first index and y along its second, both starting at 0.
 */
public abstract class PieceSet
{
    private static final Random random = new Random();

    protected Vector<Vector<Point>> shapes;

    protected PieceSet()
    {
        buildShapes();
    }

    protected abstract void buildShapes();

    /** The marker drawn on the selected cells. */
    public abstract int getMarkerResId();

    /** The picture of the piece. */
    public abstract int getBallResId();

    /** The picture of its mirror image, -1 for a set that has none. */
    public int getAltBallResId() {
        return -1;
    }

    public final Vector getRotations() {
        return shapes;
    }

    public final int getCellCount() {
        return shapes.get(0).size();
    }

    /** A random piece of n cells. */
    public static PieceSet random(int n)
    {
        PieceSet[] all = { new PentasShapeSetA(), new PentasShapeSetB(), new PentasShapeSetC(),
                new PentasShapeSetD(), new PentasShapeSetE(), new PentasShapeSetF() };
        Vector<PieceSet> found = new Vector<>();
        for (PieceSet set : all) {
            if (set.getCellCount() == n) {
                found.add(set);
            }
        }
        return found.get(random.nextInt(found.size()));
    }

    /**
     * True when the selected points lie in one placement of one of the shapes that is wholly on
     * a board of the given size.
     */
    public final boolean fits(Vector selected, int cols, int rows)
    {
        return fits(shapes, selected, cols, rows);
    }

    public static boolean fits(Collection<? extends Vector<Point>> shapes, Vector selected, int cols, int rows)
    {
        if (selected.isEmpty()) {
            return true;
        }
        Point first = (Point) selected.get(0);
        for (Vector<Point> shape : shapes) {
            for (Point anchor : shape) {
                if (covers(shape, first.getX() - anchor.getX(), first.getY() - anchor.getY(), selected, cols, rows)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean covers(Vector<Point> shape, int dx, int dy, Vector selected, int cols, int rows)
    {
        for (Point p : shape) {
            int x = p.getX() + dx, y = p.getY() + dy;
            if (x < 0 || y < 0 || x >= rows || y >= cols) {
                return false;
            }
        }
        next:
        for (Object o : selected) {
            for (Point p : shape) {
                if (((Point) o).sameAs(new Point(p.getX() + dx, p.getY() + dy))) {
                    continue next;
                }
            }
            return false;
        }
        return true;
    }
}
