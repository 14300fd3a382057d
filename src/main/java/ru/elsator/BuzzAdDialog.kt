/*
 * Shows an app-open ad as a portrait bottom dialog that slides up over a fading shadow, and slides
 * back down before the activity finishes. attachActivity locks the orientation and, for an image
 * ad whose bitmap is missing, starts a load on an IO scope that releaseAd cancels. setupLayout
 * builds the views and, on first show, posts the entry animation until after layout. For image
 * ads, setupImageLayout waits for one global layout pass to size the image before applyImageBitmap
 * fills it. animateDialog drives both directions from one 0–1 value that sets shadow alpha and
 * dialog offset together. scheduleClose and closeAd share closeRunnable, so a delayed close can be
 * cancelled when the ad closes.
 */
package ru.elsator

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.Insets
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.elsator.presentation.TimelineView

internal class BuzzAdDialog(
    ad: AdResponse,
    nightTheme: Boolean,
    eventListener: AppOpenEventCallback,
) : AdView(ad, nightTheme) {
    override val callback = eventListener
    override val layoutRes = R.layout.buzz_ads_appopenad
    /**
     * True only for MediaFileWithEvents media; setupLayout checks the same type to let the content
     * container stretch.
     */
    override val isVideo = ad.media is MediaFileWithEvents
    override val closable = true

    /**
     * Created only when an image must be fetched; releaseAd cancels it so an unfinished load stops.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * Starts true and is set true again by every animateDialog call; while it is true,
     * resumeAd skips the base resume and showError schedules no close.
     */
    @JvmField
    var isAnimating = true
    var isResumed = false
    var wasAnimating = false
    /**
     * Holds the pending delayed close, so closeAd can remove it from the root and resumeAd
     * does not post a second one.
     */
    private var closeRunnable: Runnable? = null

    override fun showError() {
        super.showError()
        activity?.apply {
            findViewById<View>(R.id.buzzAdsTitle)?.visibility = View.GONE
            findViewById<View>(R.id.buzzAdsDescription)?.visibility = View.GONE
            findViewById<View>(R.id.buzzAdsDomain)?.visibility = View.GONE
            findViewById<View>(R.id.buzzAdsActionButton)?.visibility = View.GONE
            findViewById<View>(R.id.buzzAdsCustomTimeline)?.visibility = View.GONE
            findViewById<View>(R.id.buzzAdsMenuBtn)?.visibility = View.GONE
        }

        // A close is scheduled only when the dialog is not animating and resumeAd has marked
        // it resumed since the last pauseAd.
        if (!this.isAnimating && this.isResumed) {
            this.scheduleClose()
        }
    }

    override fun resumeAd() {
        this.isResumed = true
        // The animating state is captured before any return, so wasAnimating matches the decision
        // taken here.
        this.wasAnimating = this.isAnimating
        if (this.wasAnimating) {
            return
        }

        super.resumeAd()

        // A close is scheduled only if an error is already displayed and none is pending.
        if (this.errorShown && this.closeRunnable == null) {
            this.scheduleClose()
        }
    }

    override fun pauseAd(active: Boolean) {
        // Clears the resumed mark that resumeAd sets, which showError needs before it can
        // schedule a close.
        this.isResumed = false

        super.pauseAd(active)
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)

        // Every release except API 26 is locked to portrait; setupLayout does nothing in any other
        // orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val mediaFile = ad.media as? BitmapImage
        // A non-image media gives a null mediaFile, so the null url ends the method; an image with
        // a url but no bitmap is loaded in the background.
        if (mediaFile?.bitmap == null) {
            val fileUrl = mediaFile?.url ?: return
            val main = ImageLoader(ad.info.placementId, ad.info.id, ad.info.impressionId)
            val scope = CoroutineScope(Dispatchers.IO)
            this.coroutineScope = scope
            scope.launch {
                DialogImageLoadCoroutine(main, fileUrl, this@BuzzAdDialog).invoke()
            }
        }
    }

    /**
     * Only the bottom inset is applied, as padding on the dialog, and the other three paddings are
     * kept.
     */
    override fun applyInsetsPadding(insets: Insets) {
        val dialogPanel = activity?.findViewById<View>(R.id.buzzAdsDialogView)
        if (dialogPanel != null) {
            dialogPanel.setPadding(
                dialogPanel.paddingLeft,
                dialogPanel.paddingTop,
                dialogPanel.paddingRight,
                insets.bottom,
            )
        }
    }

    override fun setupLayout(activity: Activity) {
        // Returns before the base setup, so no views are prepared outside portrait.
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return
        }

        super.setupLayout(activity)

        if (!this.shownReported) {
            val contentContainer = activity.findViewById<View>(R.id.buzzAdsContentContainer)
            val rootContainer = activity.findViewById<ViewGroup>(R.id.buzzAdsRoot)
            val dialogView = activity.findViewById<View>(R.id.buzzAdsDialogView)
            // INVISIBLE keeps the dialog in layout, so its measuredHeight is valid when the posted
            // action runs after the layout pass.
            dialogView?.visibility = View.INVISIBLE
            contentContainer?.visibility = View.GONE
            dialogView?.post {
                showAdAfterLayout(dialogView, contentContainer, this, rootContainer)
            }
        } else {
            // On later setups the entry animation is skipped and the shadow is shown at full
            // opacity.
            activity.findViewById<View>(R.id.buzzAdsShadowView).alpha = 1f
        }

        val text = this.ad.title
        if (text != null) {
            var badgeText = text
            if (this.ad.skippable) {
                // A skippable ad gets the localized ad label, a space, then the title, for example
                // "Ad Weather".
                badgeText = activity.getString(R.string.buzz_ads_ad) + ' ' + ad.title
            }

            val badge = activity.findViewById<TextView?>(R.id.buzzAdsBadge)
            if (badge != null) {
                badge.visibility = View.VISIBLE
                badge.text = badgeText
            }
        }

        activity.findViewById<View?>(R.id.buzzAdsCloseBtn)?.visibility = View.VISIBLE

        val domainTextView = activity.findViewById<View>(R.id.buzzAdsDomain)
        domainTextView?.setThrottledClickListener(ContextClickAction(this))
        val titleTextView = activity.findViewById<View>(R.id.buzzAdsTitle)
        titleTextView?.setThrottledClickListener(ViewContextAction(this))
        val descriptionTextView = activity.findViewById<View>(R.id.buzzAdsDescription)
        descriptionTextView?.setThrottledClickListener(LinkClickHandler(this))

        // With an empty ad the info block is hidden and the button gets a 16 dp top margin; the
        // cast requires the button's parent to be a LinearLayout.
        if (this.isEmptyAd()) {
            activity.findViewById<View>(R.id.buzzAdsInfoContainer)?.visibility = View.GONE
            val actionButton = activity.findViewById<View>(R.id.buzzAdsActionButton)
            if (actionButton != null) {
                val params = actionButton.layoutParams as LinearLayout.LayoutParams
                params.topMargin = 16.dpToPx()
                actionButton.layoutParams = params
            }
        }

        val container = activity.findViewById<View?>(R.id.buzzAdsContentContainer)
        if (this.ad.media is MediaFileWithEvents && container != null) {
            val params = container.layoutParams as LinearLayout.LayoutParams
            // Weight 1 makes the video container take the space left in its LinearLayout parent.
            params.weight = 1f
            container.layoutParams = params
        }
    }

    override fun setupVideo(activity: Activity) {
        super.setupVideo(activity)
        // Opaque black, fully set alpha and zero color channels, tints the dialog background
        // behind the video.
        val color = Color.BLACK
        activity.findViewById<View>(R.id.buzzAdsDialogView).backgroundTintList =
            ColorStateList.valueOf(color)
        val progressBar = activity.findViewById<TimelineView>(R.id.buzzAdsCustomTimeline)
        val buzzPlayerView = activity.findViewById<FrameLayout?>(R.id.buzzAdsContentContainer)
            ?.getChildAt(0) as? VideoPlayerView
        // The player is expected as the container's first child and reports progress to the custom
        // timeline.
        buzzPlayerView?.setProgressBar(progressBar)
    }

    override fun releaseAd() {
        coroutineScope?.cancel()
        val media = this.ad.media

        // An image still without a bitmap and with no earlier error is recorded as a canceled
        // upload before the base releaseAd runs.
        if (media is BitmapImage && media.bitmap == null && this.error == null) {
            val error = ErrorType.CANCELED
            error.message = "Image upload canceled"
            this.error = error
        }

        super.releaseAd()
    }

    override fun closeAd(activity: Activity) {
        val root = activity.findViewById<ViewGroup?>(R.id.buzzAdsRoot)
        // Removing the pending close first keeps it from running while the close animation
        // plays.
        root?.removeCallbacks(this.closeRunnable)
        this.animateDialog(root, true, FinishActivityAction(this, activity))
    }

    override fun setupImageLayout(activity: Activity) {
        val contentContainer = activity.findViewById<FrameLayout>(R.id.buzzAdsContentContainer)
        val imageView = ImageView(contentContainer.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // With adjustViewBounds the image keeps its aspect ratio when adjustImageMaxHeight
            // later caps its height.
            adjustViewBounds = true
            setThrottledClickListener(ViewContextCallback(this@BuzzAdDialog))
        }
        contentContainer.addView(imageView)
        val rootView: View = activity.findViewById(R.id.buzzAdsRoot)
        // The image view is looked up once, before the listener is registered
        val contentImage = activity.findViewById<ViewGroup?>(R.id.buzzAdsContentContainer)
            ?.getChildAt(0) as? ImageView
        // Declared before it is assigned, so the lambda can pass the listener itself and have it
        // removed on first call.
        var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustImageMaxHeight(rootView, listener, contentImage, activity, this)
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun applyImageBitmap() {
        // Does nothing until the media is an image whose bitmap is loaded.
        val imageFile = (this.ad.media as? BitmapImage) ?: return
        val bitmap = imageFile.bitmap ?: return
        val dominantColor = BitmapColorExtractor.findDominantColor(bitmap)

        (activity?.findViewById<ViewGroup>(R.id.buzzAdsContentContainer)?.getChildAt(0) as? ImageView)
            ?.setImageBitmap(bitmap)

        val mainContainer = activity?.findViewById<ViewGroup>(R.id.buzzAdsContentContainer)
        // An empty ad without a session id keeps its container background; otherwise the container
        // takes the image's dominant color.
        if (this.isEmptyAd() && this.ad.sessionId == null) return
        mainContainer?.setBackgroundColor(dominantColor)
    }

    private fun animateDialog(rootView: ViewGroup?, reverse: Boolean, onEnd: (() -> Unit)?) {
        val dialogView = rootView?.findViewById<View>(R.id.buzzAdsDialogView)
        val shadowView = rootView?.findViewById<View>(R.id.buzzAdsShadowView)
        val overlayView = rootView?.findViewById<View?>(R.id.buzzAdsOverlay)

        // Without the views to animate, finish right away
        if (dialogView == null || shadowView == null) {
            onEnd?.invoke()
            return
        }

        overlayView?.visibility = View.VISIBLE

        // Marks the dialog as animating for both directions.
        this.isAnimating = true

        // Showing runs 0 to 1 and closing runs 1 to 0 over 500 ms, fast-out-slow-in when opening
        // and linear-out-slow-in when closing.
        val startValue = if (reverse) 1f else 0f
        val endValue = 1f - startValue
        val animator = ObjectAnimator.ofFloat(startValue, endValue)
        // The height is read once at start, so later layout changes do not alter the slide
        // distance.
        val dialogHeight = dialogView.measuredHeight
        val interpolator: TimeInterpolator = if (reverse) {
            LinearOutSlowInInterpolator()
        } else {
            FastOutSlowInInterpolator()
        }

        animator.apply {
            duration = 500
            this.interpolator = interpolator
            addListener(SlideEndListener(overlayView, this@BuzzAdDialog, onEnd))
            addUpdateListener { valueAnimator ->
                onSlideAnimationUpdate(shadowView, dialogView, dialogHeight, valueAnimator)
            }
        }
        animator.start()
    }

    private fun scheduleClose() {
        val activityDialog = this.dialog
        if (activityDialog != null && activityDialog.isShowing) {
            activityDialog.hide()
        }

        // The dialog is hidden now and the close runnable runs one second later on the root view.
        val runnable = CloseAdRunnable(this)
        this.closeRunnable = runnable
        val rootView = activity?.findViewById<ViewGroup?>(R.id.buzzAdsRoot)
        if (rootView != null) {
            rootView.postDelayed(runnable, 1000)
        } else {
            // Without a root to post on, the ad is closed straight away.
            activity?.let(this::closeAd)
        }
    }

    companion object {
        private fun showAdAfterLayout(
            contentView: View,
            contentContainer: View?,
            adView: BuzzAdDialog,
            rootView: ViewGroup?
        ) {
            // Starting one full height below its resting place puts the dialog out of sight before
            // the slide begins.
            contentView.translationY = contentView.measuredHeight.toFloat()
            contentView.visibility = View.VISIBLE
            contentContainer?.visibility = View.VISIBLE
            adView.animateDialog(rootView, false, VisibilityCheckAction(adView))
        }

        private fun adjustImageMaxHeight(
            rootView: View,
            globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener?,
            imageView: ImageView?,
            activity: Activity,
            adView: BuzzAdDialog
        ) {
            // The listener removes itself first, so the sizing runs only once.
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)

            if (imageView == null) return

            val infoChipsHeight = activity.findViewById<View>(R.id.buzzAdsInfoContainer).height
            val parentParent = activity.findViewById<ViewGroup>(
                R.id.buzzAdsContentContainer
            ).parent as View
            // The cap is the content container's parent height minus the info block height, for
            // example 1200 − 200 = 1000 px.
            imageView.maxHeight = parentParent.height - infoChipsHeight

            adView.applyImageBitmap()
        }

        private fun onSlideAnimationUpdate(
            shadowView: View,
            dialogView: View,
            dialogHeight: Int,
            valueAnimator: ValueAnimator
        ) {
            // At value 0.25 with an 800 px dialog, the shadow has alpha 0.25 and the dialog sits
            // 600 px below its resting place.
            shadowView.alpha = valueAnimator.animatedValue as Float
            dialogView.translationY = (1f - valueAnimator.animatedValue as Float) * dialogHeight
        }
    }
}
