/*
 * The two kinds of native unit that NativeAd.getType can return.
 */
package ru.elsator.ads.nativeads

import androidx.annotation.Keep

/*
* Native advertising unit type.
* */
@Keep
enum class NativeAdType {
    APP, CONTENT
}
