/*
 * Binds one native ad response to a NativeAdView, loads its images and tracks its lifecycle.
 * bindAd fills the views through bindViews, hooks up a media presenter and an attach listener, and
 * reports LOAD followed by onAdLoaded, or onAdFailed if binding throws. Attach and shown-state
 * callbacks drive onViewVisibilityChanged, which starts or pauses playback and the checker job,
 * and detachView undoes this wiring. On finalize, updateStatus records why the ad reached no
 * result, and the companion handles clicks on the ad and on its info icon.
 */
package ru.elsator

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdAssets
import ru.elsator.ads.nativeads.NativeAdEventListener
import ru.elsator.ads.nativeads.NativeAdImage
import ru.elsator.ads.nativeads.NativeAdImageListener
import ru.elsator.ads.nativeads.NativeAdMedia
import ru.elsator.ads.nativeads.NativeAdType
import ru.elsator.ads.nativeads.view.MediaAdView
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.presentation.BaseView
import java.io.Closeable
import java.lang.ref.WeakReference

internal class NativeAdImpl(val ad: AdResponse) : EventAd(ad.info, ad.events), NativeAd {

    override val type: NativeAdType = NativeAdType.CONTENT

    override val meta: Map<String?, Any?>? = ad.extras

    override val assets: NativeAdAssets = createAssets()

    /**
     * Holds the last dialog opened by onInfoIconClick, so a tap while it shows opens no second
     * one; detachView dismisses it.
     */
    var infoDialog: InfoAdDialog? = null
    /**
     * Kept across binds, so a rebind reuses the same presenter; its job field keeps a second
     * playback coroutine from starting.
     */
    var mediaPresenter: MediaAdPresenter? = null
    var attachListener: View.OnAttachStateChangeListener? = null
    var refreshTimer: ViewShownChecker? = null
    /**
     * Scope for image loads on the IO dispatcher, cancelled in finalize.
     */
    var scope: CoroutineScope? = null
    var resourceHandle: Closeable? = null
    /**
     * Created on first use, which happens in detachView.
     */
    internal val focusObserver: WindowFocusObserver by lazy(NewInstanceSupplier)

    var eventListener: NativeAdEventListener? = null
    var imageListener: NativeAdImageListener? = null
    /**
     * Weak, so the ad does not keep the bound view alive; it is cleared when binding fails.
     */
    var viewRef: WeakReference<View?> = WeakReference<View?>(null)

    override fun setAdEventListener(listener: NativeAdEventListener?) {
        eventListener = listener
    }

    override fun setImageLoadingListener(listener: NativeAdImageListener?) {
        imageListener = listener
    }

    /**
     * The view is cleaned with a fresh binder first, and state is reset so updateStatus can run
     * again. LOAD is tracked only after every view is bound. Any exception becomes an AdException,
     * hides the view and drops the weak reference, and onAdLoaded is reached only on success.
     */
    override fun bindAd(view: NativeAdView) {
        // Bound to another view, the ad first releases the view it was bound to.
        (viewRef.get() as? BaseView)?.takeIf { it !== view }?.clean()
        val releaser = NativeViewReleaser(this, view)

        (view as BaseView).clean(releaser)
        try {
            errorCategory = null
            viewRef = WeakReference<View?>(view as View)
            bindViews(view)
            (view as View).visibility = View.VISIBLE

            tracker.dispatchEvent(events, AdEventType.LOAD, info)
        } catch (e: Exception) {
            val bindError: AdException = e as? AdException ?: AdException(e.message)
            (view as View).visibility = View.GONE
            viewRef.clear()
            // As in updateStatus, the state is written only when events.impression is set.
            if (ad.events.impression != null) {
                this.errorCategory = ErrorType.ERROR.also { it.message = bindError.message }
            }
            eventListener?.onAdFailed(bindError)
            return
        }
        eventListener?.onAdLoaded()
    }

    /**
     * Cancels pending image loads and, if no state is set yet, records the reason through
     * updateStatus.
     */
    override fun finalize() {
        scope?.cancel()
        scope = null
        updateStatus()
        super.finalize()
    }

    /**
     * Views looked up with true get the ad's texts, while views looked up with false are optional
     * and mostly hidden. The badge and info icon show only for skippable ads. The action button
     * shows only when there is a click URL, labelled with buttonText or the default string.
     */
    fun bindViews(view: NativeAdView) {
        (view.findView(R.id.adTitle, true) as TextView?)?.let {
            it.setTextOrHide(ad.title)
        }
        (view.findView(R.id.adDomain, true) as TextView?)?.let {
            it.setTextOrHide(ad.domain)
        }
        (view.findView(R.id.adAge, true) as TextView?)?.let {
            it.setTextOrHide(ad.age)
        }
        val badgeView = view.findView(R.id.adBadge, true) as TextView?
        val infoIconView = view.findView(R.id.adInfo, true) as ImageView?
        if (ad.skippable) {
            badgeView?.text = view.context.getString(R.string.buzz_ads_ad)
            infoIconView?.let { infoView ->
                infoView.setImageDrawable(
                    ContextCompat.getDrawable(
                        AdUtils.createThemedContext(infoView.context, isNight),
                        R.drawable.buzz_ads_ic_more
                    )
                )
                infoView.setOnClickListener { onInfoIconClick(this, view, it) }
            }
        } else {
            badgeView?.visibility = View.GONE
            infoIconView?.visibility = View.GONE
        }
        (view.findView(R.id.adActionBtn, true) as TextView?)?.let {
            if (ad.clickUrl != null) {
                it.text = ad.buttonText ?: it.context.getString(R.string.buzz_ads_default_action_button_text)
                it.setThrottledClickListener(NativeAdClickHandler(this, it, view))
            } else {
                it.visibility = View.GONE
            }
        }
        // Without a media view nothing else gets bound.
        val adMediaView = view.findView(R.id.adMedia, true) as MediaAdView? ?: return
        adMediaView.setThrottledClickListener(NativeViewClickHandler(this, view, view))
        (view.findView(R.id.adWarning, false) as TextView?)?.visibility = View.GONE
        (view.findView(R.id.adFavicon, false) as ImageView?)?.visibility = View.GONE
        (view.findView(R.id.adPrice, false) as TextView?)?.visibility = View.GONE
        (view.findView(R.id.adReviews, false) as TextView?)?.visibility = View.GONE
        view.findView(R.id.adRating, false)?.visibility = View.GONE
        (view.findView(R.id.adDescription, false) as TextView?)?.let {
            it.setTextOrHide(ad.description)
        }
        (view.findView(R.id.adIcon, false) as ImageView?)?.let {
            it.visibility = if (ad.mediaImage != null) View.VISIBLE else View.GONE
        }

        view.setThrottledClickListener(NativeAdViewClickHandler(this, view, view))
        val presenter = mediaPresenter ?: MediaAdPresenter(ad.media, ad.info)
        mediaPresenter = presenter
        presenter.attachMediaView(adMediaView, VideoAdEventHandlerFactory(this))
        val listener = AttachStateListener(this)
        attachListener = listener
        view.addOnAttachStateChangeListener(listener)

        // The attach listener hears only later attach events, so a view that is already in a
        // window is handled at once.
        if (view.isAttachedToWindow) {
            onViewAttached(view)
        }
        if (ad.media is BitmapImage || ad.mediaImage != null) {
            val adImageLoader = ImageLoader(info.placementId, info.creativeId.toString(), info.impressionId)
            val r = WeakReference(this)
            // The SupervisorJob keeps one failed image load from cancelling the other, and the
            // coroutines get a weak reference rather than the ad itself.
            scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
            // The list may hold nulls, because an image with a decoded bitmap gets no job. For
            // example, a BitmapImage with a bitmap and no mediaImage binds at once and leaves
            // [null, null].
            val imageJobs = ArrayList<Job?>()
            // Images that are already decoded are bound at once, the rest are loaded in the background.
            val media = ad.media as? BitmapImage
            val mainAction = NativeImageBindAction(r)
            val imageJob: Job? = if (media != null) {
                if (media.bitmap != null) {
                    mainAction.invoke()
                    null
                } else {
                    scope?.launch {
                        ImageLoadCoroutine(adImageLoader, media, "main", mainAction)
                    }
                }
            } else null
            imageJobs.add(imageJob)
            val icon = ad.mediaImage
            val iconAction = NativeIconBindAction(r)
            val iconJob: Job? = if (icon != null) {
                if (icon.bitmap != null) {
                    iconAction.invoke()
                    null
                } else {
                    scope?.launch {
                        ImageLoadCoroutine(adImageLoader, icon, "icon", iconAction)
                    }
                }
            } else null
            imageJobs.add(iconJob)
            scope?.launch { CancelJobsCoroutine(imageJobs, r).invoke() }
        }
    }

    /**
     * Only NativeAdView is handled. A video view held by the presenter is made visible with its
     * progress bar reset, and shown-state changes then go to onViewVisibilityChanged. A view that
     * is already fully shown is reported as shown right away.
     */
    fun onViewAttached(v: View?) {
        val attachedView: BaseView = v as? NativeAdView ?: return
        val videoState = mediaPresenter
        (videoState?.viewRef?.get() as? VideoPlayerView)?.let { videoView ->
            videoView.visibility = View.VISIBLE
            videoState.player?.attachPlayerView(videoView)
        }

        attachedView.onShownChanged = ViewShownChangedRef(this)

        if (attachedView.isFullyShown) {
            onViewVisibilityChanged(isShown = true)
        }
    }

    /**
     * Reverses onViewAttached: it dismisses the info dialog, stops focusObserver for the view,
     * passes releasePlayer to the media presenter's reset, cancels the checker job and drops the
     * shown-state callback.
     */
    fun detachView(detachedView: View?, releasePlayer: Boolean) {
        infoDialog?.dismiss()
        focusObserver.stop(detachedView)
        mediaPresenter?.reset(releasePlayer)
        refreshTimer?.let {
            it.job?.cancel()
            it.job = null
        }
        (detachedView as? NativeAdView)?.onShownChanged = null
    }

    /**
     * On show, a playback coroutine starts on the main thread only for non-image media that has no
     * job yet, so repeated shown events start only one. On hide, the job is cancelled and set to
     * null so the next show can start another, and the player is paused.
     */
    fun onViewVisibilityChanged(isShown: Boolean) {
        if (isShown) {
            val presenter = mediaPresenter
            if (presenter != null && presenter.media !is BitmapImage && presenter.job == null) {
                presenter.job = CoroutineScope(Dispatchers.Main).launch {
                    runPlaybackCheckLoop(presenter)
                }
            }
            refreshTimer?.scheduleCheck()
        } else {
            mediaPresenter?.let {
                it.job?.cancel()
                it.job = null
                it.player?.pause()
            }
            refreshTimer?.let {
                it.job?.cancel()
                it.job = null
            }
        }
    }

    /**
     * Only video media yields a NativeAdMedia, and only image media or mediaImage yield
     * NativeAdImage entries; every other slot is null.
     */
    fun createAssets(): NativeAdAssets =
        NativeAdAssets(
            ad.title,
            ad.domain,
            ad.age,
            ad.description,
            ad.buttonText,
            null,
            null,
            null,
            null,
            null,
            (ad.media as? MediaFileWithEvents)?.let { NativeAdMedia() },
            (ad.media as? BitmapImage)?.let { NativeAdImage() },
            ad.mediaImage?.let { NativeAdImage() },
            null,
            meta
        )

    /**
     * Runs only while no state is set and events.impression is present. It takes the first match
     * in this order: events.load, then resourceHandle, then the media kind. For example, an image
     * ad with no checker and a null image bitmap ends as MEDIA_NOT_READY with "Image not loaded".
     */
    fun updateStatus() {
        if (errorCategory == null && ad.events.impression != null) {
            errorCategory = when {
                ad.events.load != null -> ErrorType.ERROR
                resourceHandle != null -> ErrorType.VIEW_NOT_DISPLAYED.also { it.message = "View was not displayed" }
                ad.media is BitmapImage -> {
                    refreshTimer?.let { checker ->
                        ErrorType.TIMER.also { it.message = checker.delayMillis.toString() }
                    } ?: run {
                        if (assets.image?.bitmap != null) {
                            ErrorType.TIMER.also { it.message = "Timer is not started" }
                        } else {
                            ErrorType.MEDIA_NOT_READY.also { it.message = "Image not loaded" }
                        }
                    }
                }
                ad.media is MediaFileWithEvents -> ErrorType.MEDIA_NOT_READY.also { it.message = "Video is not started" }
                else -> ErrorType.UNKNOWN
            }
        }
    }

    /**
     * IMPRESSION is tracked before the listener is notified, and the listener receives null.
     */
    fun reportImpression() {
        tracker.dispatchEvent(events, AdEventType.IMPRESSION, info)
        eventListener?.onImpression(null)
    }

    fun handleAdClick(context: Context, view: NativeAdView) = handleAdClick(this, context, view)

    companion object {
        /**
         * Does nothing without a click URL. Otherwise the listener hears the click before CLICK is
         * tracked and the URL is opened.
         */
        fun handleAdClick(ad: NativeAdImpl, context: Context, view: NativeAdView) {
            if (ad.ad.clickUrl != null) {
                ad.eventListener?.onAdClicked()
                ad.tracker.dispatchEvent(ad.events, AdEventType.CLICK, ad.info)
                AdUtils.openUrl(context, ad.info, ad.ad.clickUrl, null, NativeViewBinder(ad, view))
            }
        }

        fun onInfoIconClick(
            ad: NativeAdImpl,
            adView: NativeAdView,
            view: View,
        ) {
            val dialog = ad.infoDialog
            // True when dialog is null or not showing: for a null dialog, null?.not() yields null,
            // and null != false holds.
            if (dialog?.isShowing?.not() != false) {
                val ctx = adView.context
                val info = ad.info
                val responseData = ad.ad
                val infoAdDialog = InfoAdDialog(
                    ctx,
                    ad.isNight,
                    info,
                    responseData.mediaImage?.bitmap,
                    responseData.age,
                    responseData.juristicInfo,
                    onDismiss = CloseAdAction(ad)
                )
                infoAdDialog.show()
                ad.infoDialog = infoAdDialog
            }
        }
    }
}
