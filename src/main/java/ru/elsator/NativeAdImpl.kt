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

internal class NativeAdImpl(val f: AdResponse) : EventAd(f.info, f.events), NativeAd {

    override val type: NativeAdType = NativeAdType.CONTENT

    override val meta: Map<String, Any> = f.extras

    override val assets: NativeAdAssets = createAssets()

    /**
     * Holds the last dialog opened by onInfoIconClick, so a tap while it shows opens no second
     * one; detachView dismisses it.
     */
    var h: InfoAdDialog? = null
    /**
     * Kept across binds, so a rebind reuses the same presenter; its job field keeps a second
     * playback coroutine from starting.
     */
    var i: MediaAdPresenter? = null
    var j: View.OnAttachStateChangeListener? = null
    var k: ViewShownChecker? = null
    /**
     * Scope for image loads on the IO dispatcher, cancelled in finalize.
     */
    var l: CoroutineScope? = null
    var m: Closeable? = null
    /**
     * Created on first use, which happens in detachView.
     */
    private val tracker2: AdServiceHolder by lazy {
        AdServiceHolder()
    }

    var n: NativeAdEventListener? = null
    var o: NativeAdImageListener? = null
    /**
     * Weak, so the ad does not keep the bound view alive; it is cleared when binding fails.
     */
    var p: WeakReference<View?> = WeakReference<View?>(null)

    override fun setAdEventListener(listener: NativeAdEventListener) {
        n = listener
    }

    override fun setImageLoadingListener(listener: NativeAdImageListener) {
        o = listener
    }

    /**
     * The view is cleaned with a fresh binder first, and state is reset so updateStatus can run
     * again. LOAD is tracked only after every view is bound. Any exception becomes an AdException,
     * hides the view and drops the weak reference, and onAdLoaded is reached only on success.
     */
    override fun bindAd(view: NativeAdView) {
        val bdrVar = NativeViewBinder(this, view)

        (view as BaseView).clean(bdrVar)
        try {
            state = null
            p = WeakReference<View?>(view as View)
            bindViews(view)
            (view as View).visibility = View.VISIBLE

            tracker.trackEvents(events, AdEventType.LOAD, info)
        } catch (e: Exception) {
            val eX: AdException = e as? AdException ?: AdException(e.message)
            (view as View).visibility = View.GONE
            p.clear()
            // As in updateStatus, the state is written only when events.b is set.
            if (f.events.b != null) {
                this.state = AdState.ERROR.also { it.message = eX.message }
            }
            val t = n
            t?.onAdFailed(eX)
            return
        }
        n?.onAdLoaded()
    }

    /**
     * Cancels pending image loads and, if no state is set yet, records the reason through
     * updateStatus.
     */
    override fun finalize() {
        l?.cancel()
        l = null
        updateStatus()
        super.finalize()
    }

    /**
     * Views looked up with true get the ad's texts, while views looked up with false are optional
     * and mostly hidden. The badge and info icon show only for skippable ads. The action button
     * shows only when there is a click URL, labelled with adFormat or the default string.
     */
    fun bindViews(view: NativeAdView) {
        (view.findView(R.id.adTitle, true) as TextView?)?.let {
            it.setTextOrHide(f.title)
        }
        (view.findView(R.id.adDomain, true) as TextView?)?.let {
            it.setTextOrHide(f.domain)
        }
        (view.findView(R.id.adAge, true) as TextView?)?.let {
            it.setTextOrHide(f.juristicInfo)
        }
        val w = view.findView(R.id.adBadge, true) as TextView?
        val x = view.findView(R.id.adInfo, true) as ImageView?
        if (f.skippable) {
            w?.text = view.context.getString(R.string.buzz_ads_ad)
            x?.let { infoView ->
                infoView.setImageDrawable(
                    ContextCompat.getDrawable(
                        AdUtils.createThemedContext(infoView.context, isFullScreen),
                        R.drawable.buzz_ads_ic_more
                    )
                )
                infoView.setOnClickListener { onInfoIconClick(this, view, it) }
            }
        } else {
            w?.visibility = View.GONE
            x?.visibility = View.GONE
        }
        (view.findView(R.id.adActionBtn, true) as TextView?)?.let {
            if (f.clickUrl != null) {
                it.text = f.adFormat ?: it.context.getString(R.string.buzz_ads_default_action_button_text)
                it.setThrottledClickListener(NativeAdClickHandler(this, it, view))
            } else {
                it.visibility = View.GONE
            }
        }
        // Without a media view nothing else gets bound.
        val y = view.findView(R.id.adMedia, true) as MediaAdView? ?: return
        y.setThrottledClickListener(NativeViewClickHandler(this, view, view))
        (view.findView(R.id.adWarning, false) as TextView?)?.visibility = View.GONE
        (view.findView(R.id.adFavicon, false) as ImageView?)?.visibility = View.GONE
        (view.findView(R.id.adPrice, false) as TextView?)?.visibility = View.GONE
        (view.findView(R.id.adReviews, false) as TextView?)?.visibility = View.GONE
        view.findView(R.id.adRating, false)?.visibility = View.GONE
        (view.findView(R.id.adDescription, false) as TextView?)?.let {
            it.setTextOrHide(f.description)
        }
        (view.findView(R.id.adIcon, false) as ImageView?)?.let {
            it.visibility = if (f.mediaImage != null) View.VISIBLE else View.GONE
        }

        view.setThrottledClickListener(NativeViewReleaser(this, view, view))
        val presenter = i ?: MediaAdPresenter(f.media, f.info)
        i = presenter
        presenter.attachMediaView(y, SoundCallback(this))
        val listener = AttachStateListener(this)
        j = listener
        view.addOnAttachStateChangeListener(listener)

        // The attach listener hears only later attach events, so a view that is already in a
        // window is handled at once.
        if (view.isAttachedToWindow) {
            onViewAttached(view)
        }
        if (f.media is ImageMedia || f.mediaImage != null) {
            val J = ImageLoader(info.impressionId, info.sequence, info.placementId)
            val r = WeakReference(this)
            // The SupervisorJob keeps one failed image load from cancelling the other, and the
            // coroutines get a weak reference rather than the ad itself.
            l = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
            // The list may hold nulls, because an image with a decoded bitmap gets no job. For
            // example, an ImageMedia with a bitmap and no mediaImage binds at once and leaves
            // [null, null].
            val sA = ArrayList<Job?>()
            // Images that are already decoded are bound at once, the rest are loaded in the background.
            val media = f.media as? ImageMedia
            val mainAction = ImageBindAction(r)
            val uJob: Job? = if (media != null) {
                if (media.bitmap != null) {
                    mainAction.invoke()
                    null
                } else {
                    l?.launch {
                        ImageLoadCoroutine(J, media, "main", mainAction).run()
                    }
                }
            } else null
            sA.add(uJob)
            val icon = f.mediaImage
            val iconAction = IconBindAction(r)
            val ivJob: Job? = if (icon != null) {
                if (icon.bitmap != null) {
                    iconAction.invoke()
                    null
                } else {
                    l?.launch {
                        ImageLoadCoroutine(J, icon, "icon", iconAction).run()
                    }
                }
            } else null
            sA.add(ivJob)
            l?.launch { CancelJobsCoroutine(jobRef = sA, weakRef = r).run() }
        }
    }

    /**
     * Only NativeAdView is handled. A video view held by the presenter is made visible with its
     * progress bar reset, and shown-state changes then go to onViewVisibilityChanged. A view that
     * is already fully shown is reported as shown right away.
     */
    fun onViewAttached(v: View?) {
        val sval: BaseView = v as? NativeAdView ?: return
        val videoState = i
        (videoState?.viewRef?.get() as? VideoPlayerView)?.let { videoView ->
            videoView.visibility = View.VISIBLE
            videoState.player?.resetProgressBar(videoView)
        }

        sval.setOnShownChanged {
            onViewVisibilityChanged(it)
        }

        if (sval.isFullyShown) {
            onViewVisibilityChanged(isShown = true)
        }
    }

    /**
     * Reverses onViewAttached: it dismisses the info dialog, stops tracker2 for the view, passes
     * v3 to setActive, cancels the checker job and drops the shown-state callback.
     */
    fun detachView(v2: View?, v3: Boolean) {
        h?.dismiss()
        tracker2.stop(v2)
        i?.setActive(v3)
        k?.let {
            it.job?.cancel()
            it.job = null
        }
        (v2 as? NativeAdView)?.setOnShownChanged(null)
    }

    /**
     * On show, a playback coroutine starts on the main thread only for non-image media that has no
     * job yet, so repeated shown events start only one. On hide, the job is cancelled and set to
     * null so the next show can start another, and the player is paused.
     */
    fun onViewVisibilityChanged(isShown: Boolean) {
        if (isShown) {
            val presenter = i
            if (presenter != null && presenter.media !is ImageMedia && presenter.job == null) {
                presenter.job = CoroutineScope(Dispatchers.Main).launch {
                    PresenterPlaybackCoroutine(presenter).run()
                }
            }
            k?.start()
        } else {
            i?.let {
                it.job?.cancel()
                it.job = null
                it.player?.pause()
            }
            k?.let {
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
            f.title,
            f.domain,
            f.juristicInfo,
            f.description,
            f.adFormat,
            null,
            null,
            null,
            null,
            null,
            (f.media as? VideoMedia)?.let { NativeAdMedia() },
            (f.media as? ImageMedia)?.let { NativeAdImage() },
            f.mediaImage?.let { NativeAdImage() },
            null,
            f.extras
        )

    /**
     * Runs only while no state is set and events.b is present. It takes the first match in this
     * order: events.a, then m, then the media kind. For example, an image ad with no checker and a
     * null image bitmap ends as MEDIA_NOT_READY with "Image not loaded".
     */
    fun updateStatus() {
        if (state == null && f.events.b != null) {
            state = when {
                f.events.a != null -> AdState.ERROR
                m != null -> AdState.VIEW_NOT_DISPLAYED.also { it.message = "View was not displayed" }
                f.media is ImageMedia -> {
                    k?.let { checker ->
                        AdState.TIMER.also { it.message = checker.elapsed.toString() }
                    } ?: run {
                        if (assets.image?.bitmap != null) {
                            AdState.TIMER.also { it.message = "Timer is not started" }
                        } else {
                            AdState.MEDIA_NOT_READY.also { it.message = "Image not loaded" }
                        }
                    }
                }
                f.media is VideoMedia -> AdState.MEDIA_NOT_READY.also { it.message = "Video is not started" }
                else -> AdState.UNKNOWN
            }
        }
    }

    /**
     * IMPRESSION is tracked before the listener is notified, and the listener receives null.
     */
    fun reportImpression() {
        tracker.trackEvents(events, AdEventType.IMPRESSION, info)
        n?.onImpression(null)
    }

    companion object {
        /**
         * Does nothing without a click URL. Otherwise the listener hears the click before CLICK is
         * tracked and the URL is opened.
         */
        fun handleAdClick(ad: NativeAdImpl, context: Context, view: NativeAdView) {
            if (ad.f.clickUrl != null) {
                ad.n?.onAdClicked()
                ad.tracker.trackEvents(ad.events, AdEventType.CLICK, ad.info)
                AdUtils.openUrl(context, ad.info, ad.f.clickUrl, null, OpenUrlCallback(ad, view))
            }
        }

        fun onInfoIconClick(
            ad: NativeAdImpl,
            x: NativeAdView,
            view: View,
        ) {
            val dialog = ad.h
            // True when h is null or not showing: for a null h, null?.not() yields null, and null
            // != false holds.
            if (dialog?.isShowing?.not() != false) {
                val ctx = x.context
                val info = ad.info
                val info2 = ad.f
                val dialog2 = InfoAdDialog(
                    ctx,
                    ad.isFullScreen,
                    info,
                    info2.mediaImage?.bitmap,
                    info2.juristicInfo,
                    info2.legalInfo,
                    InfoDialogCallback(ad),
                    null, 0x40
                )
                dialog2.show()
                ad.h = dialog2
            }
        }
    }
}
