/*
 * Provides a FrameLayout that inflates the player layout and keeps its surface at a requested
 * width-to-height ratio. It also lets callers restyle the background, loader and timeline. A
 * visibility listener receives changes of fullyShown, which is recomputed on visibility changes
 * and on registration. On API 25 and lower, a DisplayMonitor also feeds into that state. The
 * monitor is started and stopped with window attachment.
 */
package ru.elsator

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import kotlin.math.roundToInt
import ru.elsator.ads.instream.CustomPlayer
import ru.elsator.presentation.TimelineView

/**
 * Класс для установки плеера в вашу вёрстку
 *
 */
class VideoPlayerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), CustomPlayer {

    constructor(context: Context) : this(context, null, 0)

    private var visibilityObserver: DisplayMonitor? = null
    private var visibilityListener: ((Boolean) -> Unit)? = null
    /**
     * The last visibility sent to the listener. It lets updateVisibility report only real changes.
     */
    internal var fullyShown = false

    /**
     * A width divided by height. 0 turns off ratio fitting in onMeasure; NaN and negative values
     * are ignored.
     */
    var aspectRation: Float = 0f
        set(value) {
            if (value.isNaN().not() && value >= 0) {
                field = value
            }
        }

    internal var progressBar: TimelineView? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.buzz_ads_player, this, true)
        // Must run after inflation, because the default timeline is looked up in the inflated
        // layout.
        setProgressBar()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRation <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

        var newWidth = maxWidth
        var newHeight = maxHeight

        // Fits the ratio inside the bounds. With a ratio of 2.0 and bounds of 1000x300, the bounds
        // ratio 3.33 is wider, so the width becomes 600. With bounds of 1000x1000, the ratio 1.0
        // is narrower, so the height becomes 500.
        val currentRatio = maxWidth.toFloat() / maxHeight.toFloat()
        if (currentRatio > aspectRation) {
            newWidth = (newHeight * aspectRation).roundToInt()
        } else {
            newHeight = (newWidth * (1 / aspectRation)).roundToInt()
        }

        val surfaceView = findViewById<SurfaceView>(R.id.buzzAdsSurfaceView)
        surfaceView.also {
            it.layoutParams = it.layoutParams.apply {
                width = newWidth
                height = newHeight
            }
        }

        // When neither dimension is AT_MOST, the frame keeps the sizes it was given and only the
        // surface is resized. Otherwise the frame is measured at exactly the fitted size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST
            && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityObserver?.start()
    }

    override fun onDetachedFromWindow() {
        visibilityObserver?.stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        this.updateVisibility()
    }

    /**
     * Изменения цвета фона плеера
     * @param background - цвет
     */
    override fun setBackground(@ColorInt background: Int) {
        setBackgroundColor(background)
        findViewById<FrameLayout>(R.id.buzzAdsOverlayView)?.setBackgroundColor(background)
    }

    /**
     * Форсированное скрытие/отображение прогресс бара
     * @param isVisible - скрыт/отображен
     */
    override fun showProgressBar(isVisible: Boolean) {
        findViewById<TimelineView>(R.id.buzzAdsTimeline)?.isVisible = isVisible
    }

    /**
     * Задание внешнего вида спинера
     * @param loaderResId - background спинера
     * @param loaderDrawable - drawable спинера
     */
    override fun setLoaderRes(loaderResId: Int, loaderDrawable: Int) {
        findViewById<ProgressBar>(R.id.buzzAdsBufferingView)?.apply {
            setBackgroundResource(loaderResId)
            // Copies the old drawable's bounds to the new one, so the replacement spinner draws in
            // the same area.
            val oldBounds = indeterminateDrawable.bounds
            indeterminateDrawable = ContextCompat.getDrawable(context, loaderDrawable)
            indeterminateDrawable.bounds = oldBounds
        }
    }

    /**
     * Задание цвета прогресса таймлайна
     * @param color - цвет прогресса
     */
    override fun setProgressBarColor(@ColorInt color: Int) {
        findViewById<TimelineView>(R.id.buzzAdsTimeline).progressColor = color
    }

    /**
     * Задание прогресс бара таймлайна, по умолчанию используется встроенный
     * @param progressBar - тот прогресс бар, который хотите использовать
     */
    internal fun setProgressBar(progressBar: TimelineView? = null) {
        this.progressBar = progressBar ?: findViewById<TimelineView>(R.id.buzzAdsTimeline)
    }

    /**
     * Задание цвета бэкграунда для шкалы времени
     * @param backgroundColor - цвет
     */
    @Suppress("unused")
    fun setProgressBarBackgroundColor(@ColorInt backgroundColor: Int) {
        findViewById<TimelineView>(R.id.buzzAdsTimeline).backgroundTimeColor = backgroundColor
    }

    internal fun setVisibilityChangedListener(listener: (Boolean) -> Unit) {
        // The monitor is created only on API 25 and lower. It is started at once if the view is
        // already attached, because onAttachedToWindow will not fire again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            visibilityObserver = DisplayMonitor(context, VisibilityCheckReference(this))
            if (isAttachedToWindow) {
                visibilityObserver?.start()
            }
        }

        visibilityListener = listener
        // Delivers the current state right away, but only if it differs from fullyShown. Since
        // fullyShown starts false, a new listener is called immediately only when the view counts
        // as visible.
        updateVisibility()
    }

    internal fun updateVisibility() {
        val displayMonitor = visibilityObserver
        // When a monitor exists, the view also needs the screen on. Without a monitor, only
        // isShown decides.
        val visibleNow = isShown && (displayMonitor == null || !displayMonitor.isDisplayOff)
        if (fullyShown != visibleNow) {
            fullyShown = visibleNow
            visibilityListener?.invoke(visibleNow)
        }
    }
}
