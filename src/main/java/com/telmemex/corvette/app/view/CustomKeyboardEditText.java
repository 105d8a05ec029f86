/*
 * Clicking the field opens a bottom popup grid of keys, built on first use and reused after that,
 * and each key tap edits the text at the cursor through typeKey. The system soft keyboard is
 * turned off for this field. Every text change, whether typed or set in code, is forwarded to the
 * optional after-change listener.
 */
package com.telmemex.corvette.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmemex.corvette.app.adapter.KeyAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plate field typed from its own key panel instead of the system keyboard: province
 * abbreviations, then letters and digits, and a delete key.
 */
public class CustomKeyboardEditText extends AppCompatEditText {

    private static final String DELETE_KEY = "删除";
    private static final String KEYS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼"
            + "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";

    private PopupWindow keyPanel;
    private OnTextChangeAfterListener textChangeAfterListener;

    public CustomKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        setOnClickListener(v -> showKeyPanel());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeAfterListener != null) {
                    textChangeAfterListener.onTextChangeAfter();
                }
            }
        });
    }

    public void setOnTextChangeAfterListener(OnTextChangeAfterListener listener) {
        textChangeAfterListener = listener;
    }

    private void showKeyPanel() {
        if (keyPanel == null) {
            // split("") yields one single-character string per key, so the panel holds every
            // character of KEYS in order, with the delete key appended last.
            List<String> keys = new ArrayList<>(Arrays.asList(KEYS.split("")));
            keys.add(DELETE_KEY);
            KeyAdapter adapter = new KeyAdapter(getContext());
            adapter.addAll(keys);
            adapter.setListener(this::typeKey);
            RecyclerView keyList = new RecyclerView(getContext());
            // Eight keys per row.
            keyList.setLayoutManager(new GridLayoutManager(getContext(), 8));
            keyList.setAdapter(adapter);
            keyPanel = new PopupWindow(keyList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keyPanel.setOutsideTouchable(true);
        }
        keyPanel.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Selection offsets can be -1 when the field has no cursor, so both are clamped to 0. A normal
     * key replaces the selected range, or inserts at the cursor when the range is empty. Delete
     * removes the selection if there is one, else the single character before the cursor: "沪A1234"
     * with the cursor at the end becomes "沪A123". At position 0 with no selection, delete does
     * nothing.
     */
    private void typeKey(String key) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if (!DELETE_KEY.equals(key)) {
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }

    public interface OnTextChangeAfterListener {
        void onTextChangeAfter();
    }
}
