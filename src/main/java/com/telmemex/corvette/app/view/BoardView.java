/*
 * A centred text cell whose background and text colour come from two parallel arrays indexed by
 * status; a new board starts at status 0.
 */
package com.telmemex.corvette.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.telmemex.corvette.app.util.DensityUtils;

/**
 * One seat board of a vehicle: shows its seat number, and its status by colour (0 free,
 * 1 selected, 2 taken).
 */
public class BoardView extends AppCompatTextView {

    private static final int[] STATUS_COLORS = {
            Color.parseColor("#E7E7E7"), Color.parseColor("#FF8903"), Color.parseColor("#607D8B")};
    private static final int[] TEXT_COLORS = {Color.BLACK, Color.WHITE, Color.WHITE};

    private int seatNo;
    private int status;

    public BoardView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, DensityUtils.dpToPx(12), 0, DensityUtils.dpToPx(12));
        setStatus(0);
    }

    public int getSeatNo() {
        return seatNo;
    }

    /**
     * The text is the plain decimal seat number; for example, 12 shows as "12".
     */
    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
        setText(String.valueOf(seatNo));
    }

    public int getStatus() {
        return status;
    }

    /**
     * status indexes both colour arrays directly, so a value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException after the field has already been stored.
     */
    public void setStatus(int status) {
        this.status = status;
        setBackgroundColor(STATUS_COLORS[status]);
        setTextColor(TEXT_COLORS[status]);
    }
}
