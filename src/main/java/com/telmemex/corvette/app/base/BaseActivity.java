/*
 * Wraps each subclass layout in a shared frame with a toolbar and progress, empty and error views,
 * and switches the screen between these states. onCreate registers the activity in ActivityStack,
 * inflates the shared frame, inserts the subclass layout into it, looks up the state views, wires
 * the reload button to onRetry, and only then calls initViews as the subclass hook. Every show
 * method except showProgressOverlay first hides all state views and the content, so one state is
 * visible at a time. onDestroy clears the subscriptions held in disposables and removes the
 * activity from the stack.
 */
package com.telmemex.corvette.app.base;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.util.ActivityStack;
import com.telmemex.corvette.app.util.Logger;
import com.telmemex.corvette.app.util.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity基类
 */

public abstract class BaseActivity extends HandlerProviderActivity {

	protected Toolbar toolbar;
	protected ViewGroup contentView;
    protected ViewGroup progressView;
    protected ViewGroup emptyView;
    protected ViewGroup errorView;
    protected TextView errorText;
    /**
     * Rx subscriptions added here by subclasses are cleared in onDestroy.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returning 0 skips inflating a subclass layout; contentView then stays null, and showContent
     * only hides the other views.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.print("----------->>" + this.getClass().getSimpleName());
		ActivityStack.getActivities().add(this);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_base);
		if (getLayoutId() != 0) {
			// With a null parent the layout_ attributes on the inflated root are not applied;
			// addView gives it the container's default layout params.
			contentView = (ViewGroup) getLayoutInflater().inflate(getLayoutId(), null);
			final ViewGroup contentLayoutView = findViewById(R.id.view_content);
			// Index 2 puts the subclass layout after the first two children of view_content;
			// addView throws IndexOutOfBoundsException if that container has fewer than two
			// children.
			contentLayoutView.addView(contentView, 2);
		}
		toolbar = findViewById(R.id.toolbar);

		progressView = findViewById(R.id.view_progress);
        errorView = findViewById(R.id.view_error);
        emptyView = findViewById(R.id.view_empty);

        errorText = findViewById(R.id.tv_error_desc);
        findViewById(R.id.btn_reload).setOnClickListener(view -> onRetry());
        
		// Runs last so subclasses find the toolbar, state views and contentView already resolved.
		initViews(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        disposables.clear();
		if (ActivityStack.getActivities().contains(this)) {
			ActivityStack.getActivities().remove(this);
		}
	}

    protected void initViews(Bundle savedInstanceState) {}

    /**
     * Each view is null-checked because a layout may lack a state view, and contentView is null
     * when getLayoutId returns 0.
     */
    private void hideAllViews() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike hideAllViews, the show methods do not null-check the target view, so the frame must
     * contain it.
     */
    public void showEmpty() {
        hideAllViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showNetError() {
        hideAllViews();
        errorText.setText(R.string.common_net_error_msg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showServerError() {
        hideAllViews();
        errorText.setText(R.string.common_server_error_msg);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A blank message falls back to the generic server error text.
     */
    public void showError(String error) {
        if (StringUtils.isBlank(error)) {
            showServerError();
            return;
        }
        hideAllViews();
        errorText.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        hideAllViews();
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not hide anything, so the progress view appears over whatever is currently shown.
     */
    public void showProgressOverlay() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        hideAllViews();
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    protected void onRetry() {
        // Override me
    }

	/**
	 * The toolbar is looked up again if the field is still null, so these helpers also work when
	 * the field was never set.
	 */
	protected void hideToolbar() {
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
		}
		toolbar.setVisibility(View.GONE);
	}

	protected void hideLeftButton() {
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
		}
        toolbar.findViewById(R.id.btn_left).setVisibility(View.GONE);
    }

	protected void setupToolbar(String title, View.OnClickListener onLeftClickListener) {
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
		}
		// The navigation icon finishes the activity, while the separate btn_left uses the given
		// listener.
		toolbar.setContentInsetsAbsolute(0, 0);
		toolbar.setNavigationOnClickListener(v -> finish());
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_left).setOnClickListener(onLeftClickListener);
		TextView tvTitle = findViewById(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * The left button runs onBackPressed, so subclass back handling applies.
	 */
	protected void setupToolbarWithBack(String title) {
		setupToolbar(title, v -> onBackPressed());
	}

    protected LinearLayoutManager createLinearLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }
}
