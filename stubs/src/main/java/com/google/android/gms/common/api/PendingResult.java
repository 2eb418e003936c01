package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' PendingResult (Play services can't run here): the result is ready at
 * once.
 */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
