/*
 * Loads the ad image. A bitmap is stored in the ad's media, which must be a BitmapImage or the
 * cast throws, and cleanup then runs on the main thread. A null result marks the view with
 * IMAGE_LOAD_ERROR and reports it on the main thread.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DialogImageLoadCoroutine(
    private val loader: ImageLoader,
    private val url: String,
    private val target: BuzzAdDialog
) {

    suspend operator fun invoke() {
        val bitmap = loader.load(url, "main")
        if (bitmap != null) {
            ((target.ad.media) as BitmapImage).bitmap = bitmap
            withContext(Dispatchers.Main) {
                ApplyDialogImageAction(target).invoke()
            }
        } else {
            val error = "Image loading error"
            ErrorType.IMAGE_LOAD_ERROR.message = error
            target.error = ErrorType.IMAGE_LOAD_ERROR
            withContext(Dispatchers.Main) {
                ErrorReportCoroutine(target, error).invoke()
            }
        }
    }
}
