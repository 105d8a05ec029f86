/*
 * Entry screen where the user types an operation code and submits it, and the server looks up the
 * order for that code. On success the code is saved in SessionStore for later screens, and
 * LogisticOrderDetailActivity opens with the returned order. A long press on the input shows a
 * popup whose button pastes the clipboard's digits into the field. The toolbar hides its left
 * button, and the app version is shown on screen.
 */
package com.telmemex.corvette.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.bean.request.OperationRecord;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.net.ToastErrorListener;
import com.telmemex.corvette.app.util.KeyboardUtils;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.view.FBStyleEditText;
import com.telmemex.corvette.app.view.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyCodeActivity extends BaseActivity implements View.OnLongClickListener {

	private FBStyleEditText codeInput;
	private TextView submitButton;
	private TextView versionText;

	private PopupWindow copyPopup;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_verify_code;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		bindViews();
		setupView();
	}

	private void bindViews() {
		codeInput = findViewById(R.id.et_verify_code);
		submitButton = findViewById(R.id.btn_enter);
		versionText = findViewById(R.id.tv_version);

		submitButton.setOnClickListener(v -> submitCode());
		codeInput.setOnLongClickListener(this);
	}

	@SuppressLint("ResourceType")
	private void setupView() {
		setupToolbarWithBack("畅途司机");
		hideLeftButton();
		versionText.setText(getVersionName());
	}

	private void submitCode() {
		KeyboardUtils.hideKeyboard(this);
		// A blank code only shows a toast, and no request is sent.
		if (StringUtils.isBlank(codeInput.getText().toString())) {
			ToastUtil.show("请输入验证码");
		} else {
			OperationRecord record = new OperationRecord();
			record.operationCode = codeInput.getText().toString();
			// The button stays disabled while the request runs, so it can't be sent twice; every
			// outcome enables it again.
			submitButton.setEnabled(false);
			showProgressOverlay();
			Disposable disposable = ServiceProvider.getService()
					.getOrderByOperationCode(record)
					.compose(RxTransformers.applyErrorHandling(this, new ToastErrorListener() {
						@Override
						public void onBusinessError(String errorCode, String errorMessage) {
							super.onBusinessError(errorCode, errorMessage);
							showContent();
							submitButton.setEnabled(true);
						}

						@Override
						public void onException(Throwable e) {
							super.onException(e);
							showContent();
							submitButton.setEnabled(true);
						}
					}))
					.subscribe(response -> {
						// The code is stored only after the server accepts it.
						SessionStore.setOperateCode(record.operationCode);
						showContent();
						submitButton.setEnabled(true);
						startActivity(LogisticOrderDetailActivity.newIntent(this, response.result));
					});
			disposables.add(disposable);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The popup is built once, on the first long press, and reused after that.
		if (copyPopup == null) {
			View copyView = getLayoutInflater().inflate(R.layout.window_copy_option, null);
			copyPopup = new PopupWindow(copyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			copyPopup.setTouchable(true);
			copyPopup.setOutsideTouchable(true);
			// Gives the popup an empty background drawable, which PopupWindow needs on older
			// platforms for outside touches to dismiss it.
			copyPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			copyView.findViewById(R.id.btn_copy).setOnClickListener(view -> {
				pasteCode();
				if (copyPopup.isShowing()) {
					copyPopup.dismiss();
				}
			});
		}
		copyPopup.showAsDropDown(v);
		// Returning true consumes the long press, so the field's own long-press handling does not
		// run.
		return true;
	}

	/**
	 * Pastes the first clipboard item with every non-digit removed, so "code: 12-34" becomes
	 * "1234". It then moves the cursor to the end.
	 */
	private void pasteCode() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		assert clipboard != null;
		ClipData clip = clipboard.getPrimaryClip();
		// An empty clipboard leaves the field unchanged.
		if (clip != null && clip.getItemCount() > 0) {
			CharSequence readText = clip.getItemAt(0).getText();
			// non-text clipboard items have no text to paste
			if (readText == null) {
				return;
			}
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(readText);
			String result = m.replaceAll("");
			codeInput.setText(result);
			codeInput.setSelection(result.length());
		}
	}

	/**
	 * Returns "V", a tab and the versionName, or an empty string if the package lookup fails.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = "V" + "\t" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
