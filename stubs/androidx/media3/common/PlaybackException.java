/*
 * Stand-in for androidx.media3.common.PlaybackException, written for this project, doing only what
 * the SDK calls: the (message, cause, errorCode) constructor, the errorCode field, getMessage
 * (inherited) and ERROR_CODE_TIMEOUT, with media3's numeric value.
 */
package androidx.media3.common;

public class PlaybackException extends Exception {

    /** media3's value: a timeout, e.g. while buffering. */
    public static final int ERROR_CODE_TIMEOUT = 1003;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
