/*
 * Shows errors as toasts: business errors show the server's message text, and exceptions show a
 * fixed network-error string resource.
 */
package com.telmemex.corvette.app.net;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.view.ToastUtil;

public class ToastErrorListener implements ErrorListener {
    @Override
    public void onBusinessError(String code, String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onException(Throwable throwable) {
        ToastUtil.show(R.string.common_net_error_msg);
    }
}
