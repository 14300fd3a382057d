/*
 * Empty FrameLayout for ad media; its constructors follow the standard Android view forms, with
 * attrs and style defaulted.
 */
package ru.elsator.ads.nativeads.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.Keep
import kotlin.jvm.JvmOverloads

@Keep
class MediaAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
