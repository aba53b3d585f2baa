/*
 * A one-method callback from a fragment to its host activity.
 */
package com.bravatec.videostatus.utils;

/**
 * Lets a fragment ask its host to rebind the page on screen.
 */
public interface Fragment_Data_Send {
    void onDataSent(String yourData);
}
