/*
 * Adds nothing to AppCompatEditText; the constructor only forwards the layout attributes.
 */
package com.telmemex.corvette.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FBStyleEditText extends AppCompatEditText {

    public FBStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
