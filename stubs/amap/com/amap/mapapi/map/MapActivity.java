// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.map;

import android.app.Activity;

/** An activity that hosts a MapView. This stand-in has a single drawing mode. */
public class MapActivity extends Activity {
    public static final int MAP_MODE_VECTOR = 2;

    public void setMapMode(int mode) {
    }
}
