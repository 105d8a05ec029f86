package com.telmemex.corvette.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One step of a step indicator. Status 0 is not reached, 1 current, 2 done; each has its colour.
 */
public class StatusView extends AppCompatTextView {

    private static final int[] STATUS_COLORS = {
            Color.parseColor("#9E9E9E"), Color.parseColor("#FF8903"), Color.parseColor("#4CAF50")};

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(int status) {
        setTextColor(STATUS_COLORS[status]);
    }

    public void setStatusRemarkStr(String remark) {
        setText(remark);
    }
}
