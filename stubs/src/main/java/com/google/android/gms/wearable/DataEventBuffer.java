package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' DataEventBuffer (Play services can't run here): the data changes that
 * a listener is given.
 */
public class DataEventBuffer {
}
