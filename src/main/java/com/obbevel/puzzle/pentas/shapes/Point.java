/*
 * Mutable integer grid coordinate used for piece cells; sameAs compares both coordinates, and
 * compareTo reports 0 only when sameAs holds.
 */
package com.obbevel.puzzle.pentas.shapes;

public final class Point implements Comparable
{
    /**
     * equals and hashCode are not overridden, so collections compare Points by identity; use
     * sameAs for coordinate equality.
     */
    int x, y;

    // Only tells equal points (0) from unequal ones (-1); no ordering.
    @Override
    public final int compareTo(Object point )
    {
        // A non-Point argument throws ClassCastException, and null throws NullPointerException
        // inside sameAs.
        if( sameAs( ( Point )point ))
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    public Point( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final void setX( int x ) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY( int y ) {
        this.y = y;
    }

    @Override
    public final String toString(){
        return "P[" + x + "," + y + "]";
    }

    public final boolean sameAs( Point p )
    {
        return x == p.x && y == p.y;
    }
}
