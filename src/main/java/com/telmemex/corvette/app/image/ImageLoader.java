package com.telmemex.corvette.app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures through Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The colour resource fills the view until the picture arrives.
     */
    public static void loadWithPlaceholder(Context context, String url, int placeholderColor, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);
    }

    /**
     * model is a URL or a File.
     */
    public static void load(Context context, Object model, int placeholderColor, Target<Drawable> target) {
        Glide.with(context).load(model).apply(new RequestOptions().placeholder(placeholderColor)).into(target);
    }
}
