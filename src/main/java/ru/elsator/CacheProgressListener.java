/*
 * Bridges media3 cache-write progress to a suspended coroutine. When caching completes it stops
 * the owner's CountdownTimer and resumes the waiting continuation with Unit. That lets the caller
 * stop waiting as soon as the data is cached, rather than when the timer ends.
 */
package ru.elsator;

import androidx.media3.datasource.cache.CacheWriter;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

public final class CacheProgressListener implements CacheWriter.ProgressListener {
    public final CountdownTimer owner;
    public final CancellableContinuation continuation;

    public CacheProgressListener(CountdownTimer owner, CancellableContinuation continuation) {
        this.owner = owner;
        this.continuation = continuation;
    }

    public final void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        // Resume the waiting coroutine once everything is cached
        if (bytesCached == requestLength) {
            // The timer is cancelled before resuming, so it cannot fire after the wait is over.
            this.owner.release();
            // Checking isActive avoids resuming a continuation that was already cancelled or
            // resumed.
            if (this.continuation.isActive()) {
                CancellableContinuation cancellableContinuation = this.continuation;
                Unit unit = Unit.INSTANCE;
                try {
                    // A successful kotlin.Result is the value itself.
                    cancellableContinuation.resumeWith(unit);
                } catch (Exception e) {
                    // Any exception from resumeWith, such as a second resume racing past the
                    // isActive check, is logged instead of reaching media3.
                    Logger.INSTANCE.logDebugError(e, "ElsatorAds");
                }
            }
        }
    }
}
