package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Pull to zoom
 *
 * @param <T>
 */
public interface IPullToZoom<T extends View> {

    /**
     * Get pull to zoom root view
     *
     * @return
     */
    T getPullRootView();

    /**
     * In PullToZoomBase, this and the header view stay null unless the zoomView or headerView XML
     * attribute names a layout.
     */
    View getZoomView();

    View getHeaderView();

    /**
     * is can pull status
     *
     * @return
     */
    boolean isPullToZoomEnabled();

    /**
     * is Zooming status
     *
     * @return true is Zooming
     */
    boolean isZooming();

    /**
     * Is it hierarchical while zooming in the photos case scaling
     *
     * @return
     */
    boolean isParallax();

    /**
     * Handler parameters
     *
     * @param handle
     */
    void handleStyledAttributes(TypedArray handle);

    /**
     * Hide Header
     *
     * @return
     */
    boolean isHideHeader();
}
