/*
 * Holds a view fixed at construction plus a flag set by takeView and cleared by dropView. getView
 * returns the same view whatever the flag says.
 */
package com.calvora.framework.mvp;

/**
 * A presenter holds its view between takeView and dropView.
 */
public class BasePresenter<V> {

    /**
     * Set once and never cleared; only mViewTaken changes.
     */
    private final V mView;

    private boolean mViewTaken;

    public BasePresenter(V view) {
        this.mView = view;
    }

    public void takeView() {
        mViewTaken = true;
    }

    public void dropView() {
        mViewTaken = false;
    }

    public boolean isViewTaken() {
        return mViewTaken;
    }

    public V getView() {
        return mView;
    }
}
