/*
 * Function object that builds a new VideoAdEventHandler for the provider on every call.
 */
package ru.elsator

internal class VideoAdEventHandlerFactory(private val provider: NativeAdImpl) : () -> VideoAdEventHandler {
    override fun invoke() = VideoAdEventHandler(provider)
}
