/*
 * Holds one static list of activities shared across the app; the getter recreates the list if null
 * and returns that same list object.
 */
package com.telmemex.corvette.app.util;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {

    private static LinkedList<Activity> activities = new LinkedList<>();

    public static LinkedList<Activity> getActivities() {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        return activities;
    }

}
