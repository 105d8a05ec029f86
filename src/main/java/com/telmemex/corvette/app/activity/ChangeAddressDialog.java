/*
 * Lets the user switch the app to another server address: the hint shows the current base URL from
 * ServerConfig, and the edit field holds the new address. Confirming stores the typed text through
 * SessionStore, rebuilds the network service from ServerConfig.getBaseUrl(), and restarts the app
 * at VerifyCodeActivity in a fresh task. Cancelling only dismisses. The views are looked up in
 * onCreate, which runs on the first show(), so setAddressText must only be called after show().
 */
package com.telmemex.corvette.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.DialogUtils;
import com.telmemex.corvette.app.util.ServerConfig;
import com.telmemex.corvette.app.util.SessionStore;

public class ChangeAddressDialog extends Dialog {

    private TextView hintView;
    private EditText addressEdit;

    /**
     * Package-private, so only classes in this package can create the dialog, and it is styled
     * with R.style.Dialog_Tip.
     */
    ChangeAddressDialog(Context context) {
        super(context, R.style.Dialog_Tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_change_address);

        initViews();
        bindClicks();

        // onCreate runs once per dialog instance, so a reused dialog keeps the URL it read on its
        // first show. Making the text selectable lets the user copy it.
        hintView.setText(String.format("当前网络：\n%s", ServerConfig.getBaseUrl()));
        hintView.setTextIsSelectable(true);
        DialogUtils.setDialogWidth(this, 330);
    }

    private void initViews() {
        hintView = findViewById(R.id.tv_hint);
        addressEdit = findViewById(R.id.edit_write);
    }

    /**
     * addressEdit is null until onCreate has run, and a null text throws at length(). The
     * selection puts the cursor after the last character.
     */
    public void setAddressText(String text) {
        addressEdit.setText(text);
        addressEdit.setSelection(text.length());
    }

    private void bindClicks() {
        findViewById(R.id.pass).setOnClickListener(this::handleClick);
        findViewById(R.id.sure).setOnClickListener(this::handleClick);
    }

    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.pass:
                dismiss();
                break;
            case R.id.sure:
                // The typed text is stored before the service is recreated from
                // ServerConfig.getBaseUrl(), and it is stored without any check.
                SessionStore.setCurrentUrl(addressEdit.getText().toString());
                ServiceProvider.createService(ServerConfig.getBaseUrl());

                Intent intent = new Intent(getContext(), VerifyCodeActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, and it finishes every
                // activity in the current task, so the app restarts at VerifyCodeActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
                dismiss();
                break;
        }
    }
}
