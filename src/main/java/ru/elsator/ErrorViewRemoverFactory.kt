/*
 * Called by BaseView.clean when a waterfall ad is bound: the ErrorViewRemover it returns for the
 * ad now shown runs at the view's next clean.
 */
package ru.elsator

internal class ErrorViewRemoverFactory(private val owner: NativeWaterfallAdImpl) : () -> (() -> Unit) {
    override fun invoke(): () -> Unit = ErrorViewRemover(owner, owner.currentIndex)
}
