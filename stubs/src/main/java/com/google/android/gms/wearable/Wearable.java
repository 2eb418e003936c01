package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' Wearable data layer (the link to a paired device runs in Play
 * services on the device, which can't run here): NodeApi keeps the paired nodes, MessageApi the
 * messages sent.
 */
public class Wearable {
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
}
