/*
 * Declares the fixed catalog of achievements, each bound to one GameApp, a store identifier, a
 * target count, a limit value and a title resource id, all set once by the constructor. The
 * getters expose these values, and gamesFor filters the catalog for one app, always adding the
 * entries bound to GLOBAL so collection-wide achievements appear alongside each game's own.
 */
package com.obbevel.puzzle.achievements;

import com.obbevel.puzzle.collection.R;

import java.util.Vector;

public enum Game
{
    /**
     * GLOBAL entries pass the filter in gamesFor for any argument, so an entry added here shows up
     * in every app's list; constructor arguments are, in order, store id, owning app, target,
     * limit and title resource.
     */
    COLLECTION_1000_GAMES( "1646522", GameApp.GLOBAL, 1000, 1000, R.string.collection_1000_games ),
    COLLECTION_10000_GAMES("1646523", GameApp.GLOBAL,10000, 2000, R.string.collection_10000_games ),

    /**
     * Store ids are distinct across all 37 entries, and several entries share target 1, differing
     * only in store id, limit and title; target and limit are both positional ints, so swapping
     * them still compiles.
     */
    QUADRIS_MAX_DROP ( "1638032", GameApp.QUADRIS, 1, 100,  R.string.quadris_max_drop ),
    QUADRIS_TOP_DROP ( "1638702", GameApp.QUADRIS, 1, 100,  R.string.quadris_top_drop  ),
    QUADRIS_10_GAMES ( "1638012", GameApp.QUADRIS, 10, 100,  R.string.quadris_10_games   ),
    QUADRIS_100_GAMES( "1638022", GameApp.QUADRIS, 100, 500,  R.string.quadris_100_games ),
    QUADRIS_500_GAMES( "1638023", GameApp.QUADRIS, 500, 1000,  R.string.quadris_500_games  ),
    QUADRIS_3_CONS_DROP( "1638042", GameApp.QUADRIS, 1, 100,  R.string.quadris_3_cons_drop  ),
    QUADRIS_4_CONS_DROP( "1638062", GameApp.QUADRIS, 1, 200,  R.string.quadris_4_cons_drop  ),
    QUADRIS_5_CONS_DROP( "1642702", GameApp.QUADRIS, 1, 500,  R.string.quadris_5_cons_drop  ),
    QUADRIS_6_CONS_DROP( "1642703", GameApp.QUADRIS,  1, 1000,  R.string.quadris_6_cons_drop  ),
    QUADRIS_500_DROPS( "1654042", GameApp.QUADRIS, 500, 100,  R.string.quadris_500_drops  ),
    QUADRIS_5000_DROPS( "1654052", GameApp.QUADRIS, 5000, 500,  R.string.quadris_5000_drops  ),
    QUADRIS_20000_DROPS( "1654053", GameApp.QUADRIS, 20000, 1000,  R.string.quadris_20000_drops  ),

    PENTAS_MAX_DROP ( "1647472", GameApp.PENTAS, 1, 200, R.string.pentas_max_drop ),
    PENTAS_TOP_DROP ( "1647432", GameApp.PENTAS, 1, 100, R.string.pentas_top_drop  ),
    PENTAS_10_GAMES ( "1646532", GameApp.PENTAS, 10, 100, R.string.pentas_10_games   ),
    PENTAS_100_GAMES( "1646542", GameApp.PENTAS, 100, 500, R.string.pentas_100_games ),
    PENTAS_1000_GAMES( "1646543", GameApp.PENTAS, 1000, 1000, R.string.pentas_1000_games  ),
    PENTAS_3_CONS_DROP( "1647442", GameApp.PENTAS, 1, 20, R.string.pentas_3_cons_drop  ),
    PENTAS_4_CONS_DROP( "1647452", GameApp.PENTAS, 1, 50, R.string.pentas_4_cons_drop  ),
    PENTAS_5_CONS_DROP( "1647462", GameApp.PENTAS, 1, 100, R.string.pentas_5_cons_drop  ),
    PENTAS_6_CONS_DROP( "1647463", GameApp.PENTAS,  1, 200, R.string.pentas_6_cons_drop  ),
    PENTAS_7_CONS_DROP( "1647464", GameApp.PENTAS,  1, 500, R.string.pentas_7_cons_drop  ),
    PENTAS_8_CONS_DROP( "1647465", GameApp.PENTAS, 1, 1000, R.string.pentas_8_cons_drop  ),
    PENTAS_1000_DROPS( "1654072", GameApp.PENTAS, 1000, 100, R.string.pentas_1000_drops  ),
    PENTAS_10000_DROPS( "1654082", GameApp.PENTAS, 10000, 500, R.string.pentas_10000_drops  ),
    PENTAS_50000_DROPS( "1654083", GameApp.PENTAS, 50000, 1000, R.string.pentas_50000_drops  ),

    MONIX_MAX_DROP ( "1647482", GameApp.MONIX, 1, 200,  R.string.monix_max_drop ),
    MONIX_10_GAMES ( "1646702", GameApp.MONIX, 10, 100,  R.string.monix_10_games   ),
    MONIX_100_GAMES( "1646712", GameApp.MONIX, 100, 200,  R.string.monix_100_games ),
    MONIX_1000_GAMES( "1646713", GameApp.MONIX, 1000, 500,  R.string.monix_1000_games  ),
    MONIX_3_CONS_DROP( "1647502", GameApp.MONIX, 1, 100,  R.string.monix_3_cons_drop  ),
    MONIX_4_CONS_DROP( "1647512", GameApp.MONIX, 1, 200,  R.string.monix_4_cons_drop  ),
    MONIX_1000_DROPS( "1654002", GameApp.MONIX, 1000, 100, R.string.monix_1000_drops  ),
    MONIX_10000_DROPS( "1654032", GameApp.MONIX, 10000, 500, R.string.monix_10000_drops  ),
    MONIX_50000_DROPS( "1654033", GameApp.MONIX, 50000, 1000, R.string.monix_50000_drops  );

    /**
     * Package-private and assigned only in the constructor within this file; gamesFor reads app
     * directly because it has no getter.
     */
    String storeId;
    GameApp app;
    int target, limit, titleRes;

    Game( String storeId,
          GameApp app,
          int target,
          int limit,
          int titleRes )
    {
        this.storeId = storeId;
        this.app = app;
        this.target = target;
        this.limit = limit;
        this.titleRes = titleRes;
    }

    public final String getStoreId() {
        return storeId;
    }

    public final int getTarget() {
        return target;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    // Entries of the given app plus the global ones.
    public static Vector gamesFor( GameApp app )
    {
        // The result follows the declaration order of values(), so the two GLOBAL entries come
        // first: gamesFor(MONIX) gives the 2 collection entries, then the 9 MONIX ones, for 11 in
        // all.
        Vector<Game> result = new Vector<>();
        for( Game bg : Game.values() )
        {
            // With app == GLOBAL, both tests match the same entries, giving just the 2 collection
            // ones; a null app likewise yields only those 2, since no entry has a null app.
            if( bg.app == app || bg.app == GameApp.GLOBAL )
            {
                result.add( bg );
            }
        }
        // Declared as a raw Vector, so callers get Object elements and must cast each one to Game.
        return result;
    }
}
