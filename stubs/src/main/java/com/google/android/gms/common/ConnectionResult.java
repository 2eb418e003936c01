package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (Play services can't run here): the outcome of a
 * connection, which callers only pass on.
 */
public class ConnectionResult {
}
