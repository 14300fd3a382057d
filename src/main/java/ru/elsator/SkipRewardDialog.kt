/*
 * Dialog that asks the user whether to continue the ad or skip the reward. Showing it sends
 * CloseBeforeTimeEvent. Both buttons use throttled click handlers that end in dismiss. Dismiss
 * then runs exactly one of the two callbacks, chosen by the rewardSkipped flag.
 */
package ru.elsator

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal class SkipRewardDialog(
    context: Context,
    dark: Boolean,
    info: AdInfo,
    private val onContinue: () -> Unit,
    private val onSkip: () -> Unit
) : Dialog(AdUtils.createThemedContext(context, dark), R.style.BuzzAdsDialogTheme) {
    private val info: AdRequestData = info

    // Set by the skip button handler; decides which callback runs on dismiss
    var rewardSkipped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.let {
            it.enableEdgeToEdge()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.buzz_ads_skip_reward_dialog)

        val root = findViewById<View>(R.id.buzzAdsRoot)
        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets to keep the buttons clear.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            root.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        // Asks for a fresh inset pass so the listener runs even if insets were dispatched before
        // it was set.
        ViewCompat.requestApplyInsets(root)

        findViewById<View>(R.id.buzzAdsContinueBtn).setThrottledClickListener(DismissOnClick(this))
        findViewById<View>(R.id.buzzAdsSkipBtn).setThrottledClickListener(SkipClickHandler(this))
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog is shown, so showing it again reports the event again.
        Analytics.sendEvent(CloseBeforeTimeEvent(info.id, info.position))
    }

    /**
     * Every dismissal path goes through here. Continuing also reports AdContinueViewEvent, and
     * skipping reports nothing here.
     */
    override fun dismiss() {
        super.dismiss()
        if (rewardSkipped) {
            onSkip()
        } else {
            onContinue()
            Analytics.sendEvent(AdContinueViewEvent(info.id, info.position))
        }
    }
    
}
