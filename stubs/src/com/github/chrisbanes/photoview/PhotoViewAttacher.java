/*
 * Stand-in for PhotoView's PhotoViewAttacher (PhotoView 2 is not served by any registry reachable
 * here); written from the app's calls only. It shows the picture without pinch zoom: long clicks
 * and the scale type go to the ImageView itself.
 */
package com.github.chrisbanes.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void update() {
        imageView.invalidate();
    }
}
