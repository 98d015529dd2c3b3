package com.calvora.uss.ui.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * Gives the background of a cluster's marker by the number of items in it.
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
