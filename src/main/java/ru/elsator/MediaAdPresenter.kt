/*
 * Builds and drives the media area of an ad inside a MediaAdView: an image view for image media,
 * or a video player view with a sound checkbox for media files. The presenter holds the created
 * view only through a weak reference and owns the VideoPlayerController, the playback job and the
 * last saved position. checkPlayback loads media into the player the first time the view is
 * visible enough and the player has no item, then plays or pauses. reset saves the position,
 * cancels the job, pauses and releases the player.
 */
package ru.elsator

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import kotlinx.coroutines.Job
import ru.elsator.ads.nativeads.view.MediaAdView
import java.lang.ref.WeakReference

internal class MediaAdPresenter(
    val media: AdMedia,
    val info: AdInfo,
) {
    var viewRef: WeakReference<View>? = null
    var player: VideoPlayerController? = null
    var job: Job? = null
    /**
     * Set by reset and passed to load when media is loaded again; null means no position was
     * saved.
     */
    var position: Long? = null

    /**
     * Создаем добавляем View для отображения медиа
     */
    fun attachMediaView(mediaView: MediaAdView, createPlayerListener: VideoAdEventHandlerFactory) {
        // Image media gets a centred ImageView that is added right away. Any other media goes
        // through createVideoView, which may return null, and then viewRef is left unchanged.
        val view: View? = if (media is BitmapImage) {
            ImageView(mediaView.context).apply {
                adjustViewBounds = true

                layoutParams = FrameLayout.LayoutParams(
                    WRAP_CONTENT,
                    WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER
                }

                mediaView.addView(this)
            }
        } else {
            createVideoView(mediaView, createPlayerListener)
        }
        if (view != null) {
            viewRef = WeakReference(view)
        }
    }

    /**
     * Останавливаем просмотр объявления
     */
    fun reset(releasePlayer: Boolean) {
        // The position is read before pause and release, so it reflects where playback stopped.
        position = player?.getPosition()

        job?.cancel()
        job = null

        player?.pause()
        (viewRef?.get() as? VideoPlayerView)?.visibility = View.GONE

        player?.release(releasePlayer)
    }

    fun createVideoView(
        view: MediaAdView,
        createPlayerListener: VideoAdEventHandlerFactory,
    ): VideoPlayerView? {
        // Without a media file there is nothing to play, so neither a player nor a view is
        // created.
        val mediaFile = (media as? MediaFileWithEvents)?.mediaFile ?: return null

        player = VideoPlayerController(createPlayerListener()).apply {
            repeatMode = Player.REPEAT_MODE_ONE
        }

        return VideoPlayerView(view.context).also { v ->
            v.layoutParams = FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT,
            ).apply {
                gravity = Gravity.CENTER
            }

            // The aspect ratio is width over height, for example 1280 by 720 gives about 1.78.
            v.aspectRation = mediaFile.width.toFloat() / mediaFile.height

            AppCompatCheckBox(view.context).let { cb ->
                cb.id = R.id.buzzAdsSoundCheckBox
                cb.layoutParams = FrameLayout.LayoutParams(
                    WRAP_CONTENT,
                    WRAP_CONTENT,
                ).apply {
                    marginStart = 8.dpToPx()
                    bottomMargin = 10.dpToPx()
                    gravity = Gravity.BOTTOM
                }
                cb.buttonDrawable = ContextCompat.getDrawable(view.context, R.drawable.buzz_ads_ic_sound)
                cb.isChecked = false
                cb.visibility = View.GONE

                view.setBackgroundColor(Color.BLACK)
                v.addView(cb)
                view.addView(v)

                // The listener captures this presenter: checking sets the player volume to 1, and
                // unchecking sets it to 0.
                cb.setOnCheckedChangeListener { button, checked ->
                    onSoundCheckedChanged(this, button, checked)
                }
            }
        }
    }

    companion object {
        fun onSoundCheckedChanged(
            presenter: MediaAdPresenter,
            button: CompoundButton,
            checked: Boolean,
        ) {
            presenter.player?.volume = if (checked) 1f else 0f
        }

        /**
         * Проверяет видимость View
         * Заполняет данные, если их не было
         * Останавливает/Воспроизводит видео
         */
        fun checkPlayback(presenter: MediaAdPresenter) {
            // Nothing is controlled when the view was never created or has been collected.
            val view = presenter.viewRef?.get() ?: return

            if (
                view.isAttachedToWindow &&
                view.getAlpha() == 1f &&
                view.isMostlyVisible()
            ) {
                val player = presenter.player
                // Media is loaded only when a player exists and holds no current item, and the
                // load uses the saved position.
                if (player != null && player.player?.currentMediaItem == null) {
                    (presenter.media as? MediaFileWithEvents)?.mediaFile?.url?.let { url ->
                        presenter.player?.load(
                            info = presenter.info,
                            url = url,
                            startPositionMs = presenter.position,
                        )
                    }
                }
                presenter.player?.play()
            } else {
                presenter.player?.pause()
            }
        }
    }
}
