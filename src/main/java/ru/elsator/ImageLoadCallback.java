/*
 * Adapts the native-ad image listener to a failure-only handler: success is ignored and failure
 * runs the handler.
 */
package ru.elsator;

import kotlin.jvm.functions.Function0;

import ru.elsator.ads.nativeads.NativeAdImageListener;

public final class ImageLoadCallback implements NativeAdImageListener {
    public final Function0 onFailure;

    public ImageLoadCallback(ImageLoadErrorHandler imageLoadErrorHandler) {
        // Stored as a Function0, so invoking it runs the handler with no arguments.
        this.onFailure = imageLoadErrorHandler;
    }

    @Override
    public final void onImageLoaded(Integer value) {
    }

    @Override
    public final void onImageLoadFailed() {
        this.onFailure.invoke();
    }
}
