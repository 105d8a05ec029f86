/*
 * Shows one image, from an HTTP URL or a local file path, in a zoomable PhotoView and lets the
 * user save it. newInstance stores the url and watermark flag in the arguments, onCreate reads
 * them back, onCreateView builds the views and enables the download button and long-press save
 * dialog only for HTTP images without watermark, and onActivityCreated starts the load with
 * ImageLoader. saveImage writes the view's drawing cache as a JPEG under external storage and asks
 * the media scanner to index the new file.
 */
package com.telmemex.corvette.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.util.Logger;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.util.UrlUtils;
import com.telmemex.corvette.app.image.ImageLoader;
import com.telmemex.corvette.app.view.ToastUtil;
import com.telmemex.corvette.app.view.dialog.BottomSelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "url";
    private String url;
    private PhotoViewAttacher photoAttacher;
    private ImageView imageView;
    private ImageView downloadButton;
    private TextView waterText;
    private TextView remarkText;
    private ProgressBar progressBar;
    /**
     * When true, the save actions are hidden and the watermark text is shown over the image.
     */
    private boolean withWater;
    private String remark;

    /**
     * Puts no "remark" key, so onCreate reads remark as null for fragments built here.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean isWithWater) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        args.putBoolean("isWithWater", isWithWater);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            url = args.getString(IMAGE_DATA_EXTRA);
            withWater = args.getBoolean("isWithWater", false);
            // The default is the field's current value, which is still null at this point.
            remark = args.getString("remark", remark);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = v.findViewById(R.id.image_detail_image);
        progressBar = v.findViewById(R.id.image_detail_loading);
        waterText = v.findViewById(R.id.image_detail_water);
        downloadButton = v.findViewById(R.id.btn_download);
        remarkText = v.findViewById(R.id.tv_remark);
        photoAttacher = new PhotoViewAttacher(imageView);
        // Watermarked images and local files get no save actions; the listeners are also cleared
        // so no save can start.
        if (withWater || !UrlUtils.isHttpUrl(url)) {
            remarkText.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadButton.setOnClickListener(null);
            photoAttacher.setOnLongClickListener(null);
        } else {
            remarkText.setVisibility(StringUtils.isBlank(remark) ? View.GONE : View.VISIBLE);
            remarkText.setText(remark);
            // 显示下载按钮
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(button -> saveImage());
            photoAttacher.setOnLongClickListener(image -> {
                //Dialog
                new BottomSelectDialog(getActivity(), "", new CharSequence[]{"保存图片"}, (which, content) -> {
                    switch (which) {
                        case 0:
                            saveImage();
                            break;
                    }
                }).show();
                return true;
            });
        }
        return v;
    }

    private void saveImage() {
        // 先获取缓存中的图片信息
        imageView.setDrawingCacheEnabled(true);
        Bitmap b = imageView.getDrawingCache();
        if (b == null) {
            return;
        }
        // 创建文件目录
        File sdCard = Environment.getExternalStorageDirectory();
        // A path relative to the external storage root; mkdirs creates both the package folder and
        // downloadPic if missing.
        String saveDir = getActivity().getPackageName() + "/downloadPic";
        File dir = new File(sdCard, saveDir);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                Logger.print(saveDir + " mkdirs()");
            }
        }
        // 创建文件
        String name = UUID.randomUUID().toString() + ".jpg";
        File photo = new File(dir, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
            // 写入文件
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            ToastUtil.show("图片已保存至" + saveDir);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved, so there is no file for the gallery to scan.
            ToastUtil.show("图片保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    imageView.setDrawingCacheEnabled(false);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 通知图库更新
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(photo)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-HTTP values are treated as a local file path in the other branch.
        if (UrlUtils.isHttpUrl(url)) {
            progressBar.setVisibility(View.VISIBLE);
            ImageLoader.load(getActivity(), url, R.color.no_color, new DrawableImageViewTarget(imageView) {
                @Override
                protected void setResource(Drawable resource) {
                    // Every drawable Glide sets on this target, including the loaded one, goes
                    // through onLoadFailed, so setting the image and the watermark visibility
                    // happen in one place.
                    onLoadFailed(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageView.setImageDrawable(errorDrawable);
                    // A failed load, which brings the placeholder, ends the progress; a starting
                    // load passes null here through setResource and keeps it.
                    if (errorDrawable != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // The watermark text follows withWater on every drawable change, placeholder
                    // or result.
                    if (withWater) {
                        waterText.setVisibility(View.VISIBLE);
                    } else {
                        waterText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // super passes the loaded drawable to setResource, which reaches onLoadFailed
                    // with a non-null drawable and so sets the image and hides the progress.
                    super.onResourceReady(resource, transition);
                    // The local-file branch never shows the progress bar.
                    progressBar.setVisibility(View.GONE);
                    // CENTER_INSIDE fits the whole image in the view, scaling down only when it is
                    // larger.
                    photoAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
        } else {
            // The same routing as the HTTP branch, but without progress handling, since this
            // branch never shows the progress bar.
            ImageLoader.load(getActivity(), new File(url), R.color.no_color, new DrawableImageViewTarget(imageView) {
                @Override
                protected void setResource(Drawable resource) {
                    onLoadFailed(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageView.setImageDrawable(errorDrawable);
                    if (withWater) {
                        waterText.setVisibility(View.VISIBLE);
                    } else {
                        waterText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    photoAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
        }
        // Runs right after the load is started, not when it ends; the scale type set in
        // onResourceReady adjusts the attacher once the image arrives.
        photoAttacher.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
