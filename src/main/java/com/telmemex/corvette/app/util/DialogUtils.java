/*
 * Shows a one-button alert, or adjusts an existing dialog's window so that it either sits at the
 * bottom with a slide animation or is centered with a width in dp. The window helpers edit the
 * attributes object returned by the window and change nothing when getWindow returns null.
 */
package com.telmemex.corvette.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telmemex.corvette.R;

/**
 * Dialog 工具类
 */
public class DialogUtils {

    /**
     * 弹出提示框(默认样式)
     *
     * @param context     Context
     * @param title       title 标题
     * @param content     content 内容
     * @param btn_sure    btn_sure 确定按钮
     */
    public static void showAlertDialog(Context context, String title, String content, String btn_sure, DialogInterface.OnClickListener clickListener) {
        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // positive button does.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btn_sure, clickListener)
                .setCancelable(false)
                .show();
    }


    /**
     * 设置 Dialog 显示在底部
     */
    public static void setBottomStyle(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.anim_slide_share_from_bottom);
            // Full width with content height makes the window span the bottom edge of the screen.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Back presses can close this dialog, unlike the one from showAlertDialog.
            dialog.setCancelable(true);
        }
    }

    /**
     * 设置 Dialog 默认宽度为 280 dp
     */
    public static void setDefaultWidth(Dialog dialog) {
        // At density 1.5, 280 dp becomes 420 px.
        setDialogWidth(dialog, 280);
    }

    /**
     * 设置 Dialog 宽度，以 dp 为单位
     *
     * @param widthDp 传递 ViewGroup.LayoutParams.WRAP_CONTENT (-2) 时，会将 width 设置为 WRAP_CONTENT
     */
    public static void setDialogWidth(Dialog dialog, int widthDp) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // Any value of zero or less gives WRAP_CONTENT, not just -2, so MATCH_PARENT (-1) also
            // ends up as WRAP_CONTENT.
            if (widthDp > 0) {
                params.width = DensityUtils.dpToPx(widthDp);
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

}
