/*
 * Keeps every item, groups them in one greedy pass over their screen points, and draws one marker
 * per cluster, caching each icon by its item count. Grouping runs through a single Runnable on a
 * main-thread Handler. The constructor and each addClusterItem post it, a finished camera move
 * with a new zoom calls it directly, and onDestroy stops it for good. Each run first removes the
 * previous markers and clusters, so markers from one run don't linger into the next.
 */
package com.calvora.uss.ui.map.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Point clustering on a map: items whose screen points lie within the cluster size of a cluster's centre at
 * the current zoom share one marker, drawn with the renderer's background and the item count. It takes over
 * the map's camera and marker-click listeners: items are regrouped when the zoom changes, before the camera
 * listener hears of it, and a tap on a marker gives its cluster's items. May be built off the main thread;
 * the markers are drawn on it.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private final AMap mAMap;
    private final Context mContext;
    private final int mClusterSize;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private final List<Cluster> mClusters = new ArrayList<>();
    /**
     * Caches one icon per item count, so a count drawn once is reused on later regroups. Nothing
     * here ever clears this cache.
     */
    private final Map<Integer, BitmapDescriptor> mIcons = new HashMap<>();
    /**
     * Bound to the main looper, so posted grouping and marker drawing run on the main thread even
     * when the overlay is built on another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks can cancel a grouping that was already
     * posted.
     */
    private final Runnable mAssign = this::assignClusters;
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    private CameraChangeListener mCameraChangeListener;
    /**
     * Zoom used by the last grouping. -1 is below any map zoom, so the first finished camera move
     * always regroups.
     */
    private float mZoom = -1;
    /**
     * Once set, assignClusters returns at once, whether it was already posted or is reached later
     * through a camera event.
     */
    private boolean mDestroyed;

    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterSize = clusterSize;
        mContext = context;
        if (clusterItems != null) {
            mClusterItems.addAll(clusterItems);
        }
        // These calls replace any listeners already on the map, which is why camera events are
        // passed on through setCameraChangeListener.
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        // Posted rather than called, so the first grouping runs on the main thread after any setup
        // done in the same main-thread turn, such as setClusterRenderer.
        mHandler.post(mAssign);
    }

    /**
     * Affects only icons for counts not yet cached. Set it right after construction, before the
     * posted first grouping runs.
     */
    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        mClusterClickListener = listener;
    }

    public void setCameraChangeListener(CameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    /** Adds an item; the grouping is redone once the current batch of additions is over. */
    public void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
        // Dropping the pending run before posting again turns a burst of additions into one
        // grouping. For example, adding 100 items in a loop on the main thread regroups once, not
        // 100 times.
        mHandler.removeCallbacks(mAssign);
        mHandler.post(mAssign);
    }

    /** Removes every item and marker. */
    public void cleanClusters() {
        // Does not cancel a pending grouping. A run that was already posted still happens, but
        // finds no items and draws nothing.
        mClusterItems.clear();
        removeMarkers();
    }

    public void onDestroy() {
        // Set first, so that any grouping reached after this point returns at once.
        mDestroyed = true;
        mHandler.removeCallbacks(mAssign);
        cleanClusters();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // A pan leaves the zoom unchanged, so the clusters from the last grouping are kept. The
        // listener below is told of every finished move, whether or not it regrouped.
        if (position.zoom != mZoom) {
            assignClusters();
        }
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChangeFinished(position);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers that this overlay did not make carry no Cluster object and are ignored.
        if (mClusterClickListener != null && marker.getObject() instanceof Cluster) {
            mClusterClickListener.onClick(marker, ((Cluster) marker.getObject()).getClusterItems());
        }
        // Returning true consumes every marker tap, including taps on markers this overlay did not
        // make. As a result, the map's default marker behaviour does not run.
        return true;
    }

    private void assignClusters() {
        if (mDestroyed) {
            return;
        }
        // Removes the old markers and clears the clusters before building new ones.
        removeMarkers();
        // Records the zoom this grouping used, which onCameraChangeFinish compares against.
        mZoom = mAMap.getCameraPosition().zoom;
        Projection projection = mAMap.getProjection();
        List<Point> centers = new ArrayList<>();
        for (ClusterItem item : mClusterItems) {
            Point point = projection.toScreenLocation(item.getPosition());
            Cluster nearest = null;
            // Starting at the cluster size means only a centre strictly closer than mClusterSize
            // screen pixels can take the item.
            double nearestDistance = mClusterSize;
            for (int i = 0; i < mClusters.size(); i++) {
                // Each item joins the nearest existing centre by straight-line pixel distance. For
                // example, with a size of 100, an item 60 px from centre A and 40 px from centre B
                // joins B. An item 120 px from every centre starts a new cluster.
                double distance = Math.hypot(point.x - centers.get(i).x, point.y - centers.get(i).y);
                if (distance < nearestDistance) {
                    nearest = mClusters.get(i);
                    nearestDistance = distance;
                }
            }
            // A new cluster centres on this item's own position, and later members never move it,
            // so the result depends on item order. centers grows in step with mClusters, so index
            // i names the same cluster in both lists.
            if (nearest == null) {
                nearest = new Cluster(item.getPosition());
                mClusters.add(nearest);
                centers.add(point);
            }
            nearest.addClusterItem(item);
        }
        for (Cluster cluster : mClusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions().position(cluster.getCenterLatLng())
                    .icon(icon(cluster.getClusterCount())));
            // Centres the icon on the cluster position.
            marker.setAnchor(0.5f, 0.5f);
            // Lets onMarkerClick get the cluster back from the tapped marker.
            marker.setObject(cluster);
            cluster.setMarker(marker);
        }
    }

    private void removeMarkers() {
        for (Cluster cluster : mClusters) {
            if (cluster.getMarker() != null) {
                cluster.getMarker().remove();
            }
        }
        // Cleared after the loop, so the next grouping starts with no clusters.
        mClusters.clear();
    }

    private BitmapDescriptor icon(int count) {
        BitmapDescriptor icon = mIcons.get(count);
        if (icon == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            // A lone item gets no number, only the renderer's background.
            if (count > 1) {
                view.setText(String.valueOf(count));
            }
            if (mClusterRender != null) {
                view.setBackground(mClusterRender.getDrawAble(count));
            }
            // Renders the view into a bitmap descriptor; only the descriptor is kept, in the
            // cache.
            icon = BitmapDescriptorFactory.fromView(view);
            mIcons.put(count, icon);
        }
        return icon;
    }
}
