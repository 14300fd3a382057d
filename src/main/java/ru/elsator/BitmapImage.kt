/*
 * Pairs an image URL with a mutable bitmap that may be null.
 */
package ru.elsator

import android.graphics.Bitmap

internal class BitmapImage(val url: String, var bitmap: Bitmap?) : AdMedia
