package com.telmemex.corvette.app;

import com.telmemex.corvette.R;

/**
 * Styleable arrays of the app's custom views, declared in res/values/attrs.xml.
 */
public final class AppStyleables {

    public static final class GearLoadingStyleable {
        /**
         * Indices: 0 gearColor, 1 gearCount, 2 gearSize, 3 gearSmallCount.
         */
        public static final int[] GearLoadingView = R.styleable.GearLoadingView;
    }
}
