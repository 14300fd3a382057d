/*
 * Data of an ad impression, passed to the impression callbacks.
 */
package ru.elsator.ads.common

import androidx.annotation.Keep

@Keep
class ImpressionData
