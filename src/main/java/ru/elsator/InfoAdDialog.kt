/*
 * Shows a bottom-sheet dialog with an ad's legal information, an optional logo and age label, and
 * a hide button. onCreate inflates the layout and pads it for system bar insets. It also registers
 * an orientation layout listener on the decor view, wraps the sheet in a BottomSheetBehavior and
 * sends an open analytics event. hide() only deactivates the behavior, while dismiss() unregisters
 * the layout listener before the window goes away. On dismissal a close event is sent only when
 * closedByUser is false, and onDismiss always receives closedByUser.
 */
package ru.elsator

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal class InfoAdDialog(
    context: Context,
    private val nightTheme: Boolean,
    private val info: AdRequestData,
    private val logo: Bitmap? = null,
    private val ageText: String? = null,
    private val legalText: String,
    private val hideButtonVisible: Boolean = true,
    private val onDismiss: (isUserAction: Boolean) -> Unit
) : Dialog(AdUtils.createThemedContext(context, nightTheme), R.style.BuzzAdsDialogTheme) {

    companion object {
        /**
         * 360 dp converted to pixels once, when the companion is first loaded.
         */
        val maxWidth = (360).dpToPx()
    }

    /**
     * Read by the dismiss listener: when true, the close analytics event is skipped and onDismiss
     * receives true.
     */
    var closedByUser = false
    /**
     * Assigned in onCreate, so calling hide() before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var behavior: OverlayController
    /**
     * Registered on the decor view's ViewTreeObserver in onCreate and removed again in dismiss().
     */
    private lateinit var layoutListener: OrientationListener

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the window is configured before any
        // content is attached.
        window?.enableEdgeToEdge()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.buzz_ads_layout_info_dialog)

        val sheet = findViewById<View>(R.id.buzzAdsBottomSheet)
        val container = findViewById<View>(R.id.buzzAdsContainer)
        // Bottom padding is 32 dp plus the bottom bar inset, for example 64 + 48 = 112 px at
        // density 2 with a 48 px navigation bar. The side margins follow the left and right bar
        // insets. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val view = findViewById<View>(R.id.buzzAdsDialogView)
            val extraPadding = (32).dpToPx() + barsInsets.bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, extraPadding)

            val layoutParams = container.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(
                barsInsets.left,
                layoutParams.topMargin,
                barsInsets.right,
                layoutParams.bottomMargin,
            )

            insets
        }
        // Forces the listener above to run for the current insets instead of waiting for the next
        // inset change.
        ViewCompat.requestApplyInsets(container)

        layoutListener = OrientationListener(this, sheet)
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Sets the navigation bar appearance for the orientation in effect when the dialog is
        // created.
        applySystemBarsAppearance(window, context.resources.configuration.orientation)

        val shadowView = findViewById<View>(R.id.buzzAdsShadowView)
        val dialogOverlay = container.findViewById<View>(R.id.buzzAdsDialogOverlay)
        behavior = OverlayController(sheet, ViewPair(shadowView, dialogOverlay, this))

        // A tap on the container deactivates the sheet behavior through hide() instead of
        // dismissing the dialog directly.
        container.setOnClickListener {
            this.hide()
        }

        // An empty or whitespace-only legalText shows the "unavailable" message, hides the legal
        // title and shows the no-info image.
        val noInfoAvailable = legalText.isBlank()
        if (noInfoAvailable) {
            findViewById<AppCompatTextView>(R.id.buzzAdsLegal)
                .setText(R.string.buzz_ads_message_juristic_info_unavailable)
            findViewById<View>(R.id.buzzAdsLegalTitle).visibility = View.GONE
            findViewById<View>(R.id.buzzAdsImageNoInfo).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.buzzAdsLegal).text = legalText
        }

        // The age label is shown only when legal text exists and ageText is non-null. Its text is
        // assigned even when it stays hidden.
        val hasAge = legalText.isNotBlank() && ageText != null
        findViewById<AppCompatTextView>(R.id.buzzAdsAge).apply {
            text = ageText
            visibility = if (hasAge) View.VISIBLE else View.GONE
        }

        // The logo is shown only together with legal info; otherwise the logo view keeps the
        // visibility set in the layout.
        if (!noInfoAvailable && logo != null) {
            findViewById<AppCompatImageView>(R.id.buzzAdsLogo).apply {
                setImageBitmap(logo)
                visibility = View.VISIBLE
            }
        }

        val hideButton = findViewById<AppCompatButton>(R.id.buzzAdsHideBtn)
        hideButton.visibility = if (this.hideButtonVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        hideButton.setThrottledClickListener(HideClickAction(this))

        // Sent every time onCreate runs, tagged with the ad's position, type and id.
        Analytics.sendEvent(
            InfoDialogOpenEvent(
                cd1 = this.info.position,
                adType = this.info.adType,
                id = this.info.id
            )
        )

        setOnDismissListener {
            if (!closedByUser) {
                Analytics.sendEvent(
                    InfoDialogClosedEvent(
                        cd1 = this.info.position,
                        adType = this.info.adType,
                        id = this.info.id,
                    )
                )
            }
            this.onDismiss.invoke(closedByUser)
        }
    }

    override fun dismiss() {
        // A dead observer throws IllegalStateException on removal, so it is used only while
        // isAlive is true.
        val viewTreeObserver: ViewTreeObserver? =
            window?.decorView?.viewTreeObserver?.takeIf { it.isAlive }
        viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.dismiss()
    }

    override fun hide() {
        // A drag in progress still holds a velocity tracker, which is recycled and cleared before
        // the behavior is deactivated.
        if (behavior.tracking) {
            behavior.velocityTracker?.recycle()
            behavior.velocityTracker = null
        }
        behavior.active = false
    }

    fun applySystemBarsAppearance(window: Window?, orientation: Int) {
        val w = window ?: return
        // Light navigation bar icons are used only in portrait and when not in the night theme.
        val isLightNavigationBars = orientation == Configuration.ORIENTATION_PORTRAIT && !nightTheme

        // From API 26 the legacy systemUiVisibility bit is set or cleared. On API 30+ the
        // controller below also runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            val flags = w.decorView.systemUiVisibility
            w.decorView.systemUiVisibility =
                if (isLightNavigationBars) flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val appearance = if (isLightNavigationBars) {
                @Suppress("DEPRECATION")
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            } else {
                0
            }
            // The mask covers only the light-navigation-bar bit, so other appearance bits are
            // untouched. In landscape the appearance is 0, which clears just that bit.
            @Suppress("DEPRECATION")
            w.decorView.windowInsetsController
                ?.setSystemBarsAppearance(
                    appearance,
                    @Suppress("DEPRECATION") WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
        }
    }
}
