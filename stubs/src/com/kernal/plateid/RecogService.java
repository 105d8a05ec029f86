/*
 * Stand-in for the plate/VIN camera SDK (not served by any registry reachable here; it drives a
 * device camera and its recognizer): the recognition mode flag that the app sets.
 */
package com.kernal.plateid;

public class RecogService {
    public static boolean recogModel;
}
