/*
 * Enumerates the collection itself as GLOBAL plus three games, each carrying a package name, a
 * display-name resource id, a store id and a Class object, all fixed by the constructor and read
 * through the getters.
 */
package com.obbevel.puzzle.achievements;

import com.obbevel.monix.Monix;
import com.obbevel.pentas.Pentas;
import com.obbevel.puzzle.collection.GamesActivity;
import com.obbevel.puzzle.collection.R;
import com.obbevel.quadris.Quadris;

public enum GameApp
{
    GLOBAL("puzzlecollection", R.string.app_name, "1152907", GamesActivity.class),
    QUADRIS( "quadris", R.string.quadris_app_name, "1152917", Quadris.class ),
    PENTAS( "pentas", R.string.pentas_app_name, "1154277", Pentas.class ),
    MONIX( "monix", R.string.monix_app_name, "1158227", Monix.class );

    String packageName;
    int nameRes;
    /**
     * storeId has no getter, so code outside this package cannot read it.
     */
    String storeId;
    Class activityClass;

    GameApp( String packageName,
             int nameRes,
             String storeId,
             Class activityClass )
    {
        this.packageName = packageName;
        this.nameRes = nameRes;
        this.storeId = storeId;
        this.activityClass = activityClass;
    }

    public final int getNameRes() {
        return nameRes;
    }

    public final Class getActivityClass() {
        return activityClass;
    }

    public final String getPackageName() {
        return packageName;
    }
}
