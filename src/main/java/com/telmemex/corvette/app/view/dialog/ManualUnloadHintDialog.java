/*
 * A confirmation dialog that shows a vehicle's plate image with unload and cancel buttons. The
 * layout and views are set up in the constructor, so setInfo can be called before show. The unload
 * button passes the last VehicleDetail given to setInfo to the listener and then dismisses the
 * dialog.
 */
package com.telmemex.corvette.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.image.ImageLoader;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.util.DialogUtils;

/**
 * 人工干预卸货
 */
public class ManualUnloadHintDialog extends Dialog {

    private ImageView imageView;
    private VehicleDetail info;
    private OnUnloadListener listener;

    public void setInfo(VehicleDetail info) {
        // A null argument is ignored, so the previous info and image stay in place.
        if (info == null) {
            return;
        }

        this.info = info;
        ImageLoader.load(getContext(), info.plateImageUrl, imageView);
    }

    public ManualUnloadHintDialog(Context context, OnUnloadListener listener) {
        super(context, R.style.Dialog_Tip);
        // The content view must be set before initViews, because findViewById searches this
        // layout.
        setContentView(R.layout.dialog_manual_unload_hint);
        initViews();
        this.listener = listener;
        //设置默认的Dialog宽度
        DialogUtils.setDefaultWidth(this);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        imageView = findViewById(R.id.iv_img);
        findViewById(R.id.btn_unload).setOnClickListener(v -> {
            // When no listener is set, tapping unload neither reports anything nor dismisses the
            // dialog.
            if (listener != null) {
                // info is still null here if setInfo was never called with a value.
                listener.onUnload(info);
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }


    public interface OnUnloadListener {
        void onUnload(VehicleDetail info);
    }
}
