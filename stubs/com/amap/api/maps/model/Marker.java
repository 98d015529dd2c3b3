package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker: an icon at a position on one map, with a title, snippet, an attached object
 * and an info window the map shows above it.
 */
public final class Marker {

    /** The map that holds the marker. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onInfoWindow(Marker marker, boolean show);

        void onMarkerRemoved(Marker marker);
    }

    private final Owner mOwner;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private String mTitle;
    private String mSnippet;
    private Object mObject;
    private boolean mInfoWindowShown;
    private boolean mRemoved;

    public Marker(Owner owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOwner.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOwner.onMarkerChanged(this);
    }

    /** Which point of the icon sits on the position: (0,0) top left, (1,1) bottom right. */
    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        mOwner.onMarkerChanged(this);
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        if (!mRemoved) {
            mOwner.onInfoWindow(this, true);
        }
    }

    public void hideInfoWindow() {
        mOwner.onInfoWindow(this, false);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** Set by the map when it shows or hides this marker's window. */
    public void setInfoWindowShown(boolean shown) {
        mInfoWindowShown = shown;
    }

    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mOwner.onMarkerRemoved(this);
        }
    }

    public boolean isRemoved() {
        return mRemoved;
    }
}
