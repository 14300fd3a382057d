/*
 * Dialog-style variant of AdActivity: when the launching intent sets custom_animation to true, it
 * turns off the window transition on opening and on closing.
 */
package ru.elsator.ads.common

import android.os.Bundle
import androidx.annotation.Keep

/**
 * A dialog activity for ads.
 */
@Keep
class DialogAdActivity : AdActivity() {

    private fun checkAnimation() {
        if (intent.getBooleanExtra("custom_animation", false)) {
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and super.finish, because overridePendingTransition applies to
        // the transition just started.
        checkAnimation()
    }

    override fun finish() {
        super.finish()
        checkAnimation()
    }
}
