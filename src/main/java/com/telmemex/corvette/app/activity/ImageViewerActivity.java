/*
 * Full-screen pager for a list of image URLs, with a page indicator and an optional caption per
 * page. The URL list comes from a semicolon-separated string or, when that yields nothing, from a
 * string list. After recreation the same keys are read from the saved state, which
 * onSaveInstanceState fills together with the current page. setupPager feeds the URLs to a
 * fragment adapter and keeps the indicator, caption and currentIndex in step with the selected
 * page.
 */
package com.telmemex.corvette.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.adapter.PagerFragmentAdapter;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.view.ImageViewPager;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageViewerActivity extends BaseActivity {

    /**
     * These key names are shared by the intent extras and the saved-state bundle, so readData
     * reads both sources the same way.
     */
    public static String EXTRA_URLS_STR = "urls_str";
    public static String EXTRA_URLS_LIST = "urls_list";
    public static String EXTRA_CUR_INDEX = "cur_index";
    public static String EXTRA_IS_WATER = "is_water";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_TITLES = "titles";

    private int currentIndex = 0;
    private String urlsStr = "";
    private ArrayList<String> urls = new ArrayList<>();
    private boolean isWater = false;
    private String title = "";
    private ArrayList<String> titleList;

    TextView noteText;
    TextView indicatorText;
    ImageViewPager viewPager;

    /**
     * Only the string form of the URL list is set here, with no start index or title list. The
     * pager therefore opens on page 0 with the single note as its caption.
     */
    public static Intent getStartIntent(Context context, String noteStr, String urlsStr, boolean isWater) {
        return new Intent(context, ImageViewerActivity.class)
                .putExtra(EXTRA_TITLE, noteStr)
                .putExtra(EXTRA_URLS_STR, urlsStr)
                .putExtra(EXTRA_IS_WATER, isWater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        hideToolbar();
        bindViews();
        readData(savedInstanceState);
        setupPager();
    }

    private void bindViews() {
        noteText = findViewById(R.id.image_viewer_note_single_line);
        indicatorText = findViewById(R.id.image_viewer_indicator);
        viewPager = findViewById(R.id.image_view_pager);

        findViewById(R.id.image_viewer_back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Saved state takes precedence over the intent, which only holds the values from launch.
     */
    private void readData(Bundle saveInstance) {
        if (saveInstance != null) {
            urlsStr = saveInstance.getString(EXTRA_URLS_STR);
            if (StringUtils.isNotBlank(urlsStr)) {
                // String.split drops trailing empty strings, so "a.jpg;b.jpg;" gives two URLs,
                // while an empty segment in the middle is kept.
                urls = new ArrayList<>(Arrays.asList(urlsStr.split(";")));
            }
            // A blank string leaves urls as the empty initial list, so the list extra is used
            // instead.
            if (urls == null || urls.size() < 1) {
                urls = saveInstance.getStringArrayList(EXTRA_URLS_LIST);
            }
            title = saveInstance.getString(EXTRA_TITLE);
            titleList = saveInstance.getStringArrayList(EXTRA_TITLES);
            currentIndex = saveInstance.getInt(EXTRA_CUR_INDEX, 0);
            isWater = saveInstance.getBoolean(EXTRA_IS_WATER, false);
        } else {
            Intent intent = getIntent();
            urlsStr = intent.getStringExtra(EXTRA_URLS_STR);
            if (StringUtils.isNotBlank(urlsStr)) {
                urls = new ArrayList<>(Arrays.asList(urlsStr.split(";")));
            }
            if (urls == null || urls.size() < 1) {
                urls = intent.getStringArrayListExtra(EXTRA_URLS_LIST);
            }
            title = intent.getStringExtra(EXTRA_TITLE);
            titleList = intent.getStringArrayListExtra(EXTRA_TITLES);
            currentIndex = intent.getIntExtra(EXTRA_CUR_INDEX, 0);
            isWater = intent.getBooleanExtra(EXTRA_IS_WATER, false);
        }
    }

    private void setupPager() {
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), isWater);
        pagerAdapter.addTitles(urls);
        viewPager.setAdapter(pagerAdapter);
        // The indicator starts at 1 of N. The listener below is registered before setCurrentItem,
        // so moving to a saved page other than 0 goes through onPageSelected and refreshes it.
        indicatorText.setText(getString(R.string.image_viewer_indicator, 1, viewPager.getAdapter().getCount()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorText.setText(getString(R.string.image_viewer_indicator, position + 1, viewPager.getAdapter().getCount()));
                if (titleList != null && titleList.size() > 0) {
                    // Captions are looked up by page index, so titleList needs at least as many
                    // entries as there are URLs.
                    noteText.setText(titleList.get(position));
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentIndex);
        // The single title is shown first and replaced by the per-page caption when a title list
        // is present.
        noteText.setText(title);
        if (titleList != null && titleList.size() > 0) {
            noteText.setText(titleList.get(currentIndex));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstance) {
        super.onSaveInstanceState(saveInstance);
        saveInstance.putString(EXTRA_URLS_STR, urlsStr);
        saveInstance.putStringArrayList(EXTRA_URLS_LIST, urls);
        saveInstance.putString(EXTRA_TITLE, title);
        saveInstance.putStringArrayList(EXTRA_TITLES, titleList);
        // The pager's current item is stored rather than currentIndex, although onPageSelected
        // keeps the two equal.
        saveInstance.putInt(EXTRA_CUR_INDEX, viewPager.getCurrentItem());
        saveInstance.putBoolean(EXTRA_IS_WATER, isWater);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the platform's default order, the window first and then onTouchEvent, but skips
        // the onUserInteraction call made on touch down.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
}
