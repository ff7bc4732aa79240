package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * Stand-in for the com.synnapps:carouselview library (not served by any registry): fills the
 * image of one carousel page.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
