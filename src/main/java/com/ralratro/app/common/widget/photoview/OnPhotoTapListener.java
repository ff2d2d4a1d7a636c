package com.ralratro.app.common.widget.photoview;

import android.widget.ImageView;

/**
 * A single tap on a PhotoView.
 */
public interface OnPhotoTapListener {

    /**
     * @param view the PhotoView
     * @param x    where the tap fell across the shown image, 0 at its left edge and 1 at its right
     *             (below 0 or above 1 when the tap missed the image)
     * @param y    the same from the top edge to the bottom edge
     */
    void onPhotoTap(ImageView view, float x, float y);
}
