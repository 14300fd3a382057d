/*
 * Computes one dominant color for a bitmap. Large bitmaps are first downscaled, and their pixels
 * are quantized by ColorQuantizer under the default palette filter. The resulting swatches feed a
 * Palette with six vibrant and muted targets, whose dominant swatch gives the RGB result.
 */
package ru.elsator

import android.graphics.Bitmap
import kotlin.math.sqrt

@Suppress("UNCHECKED_CAST", "CollectionsToArrayForJavaInterop")
internal abstract class BitmapColorExtractor {
    companion object {
        @JvmStatic
        fun findDominantColor(bitmap: Bitmap): Int {
            val targets = ArrayList<ColorTarget>()
            val filters = mutableListOf<ColorFilter>()

            // A recycled bitmap fails here with IllegalArgumentException.
            require(!bitmap.isRecycled) { "Bitmap is not valid" }
            filters.add(Palette.DEFAULT_FILTER)

            targets.add(ColorTarget.DARK_VIBRANT)
            targets.add(ColorTarget.VIBRANT)
            targets.add(ColorTarget.LIGHT_VIBRANT)
            targets.add(ColorTarget.DARK_MUTED)
            targets.add(ColorTarget.MUTED)
            targets.add(ColorTarget.LIGHT_MUTED)

            // Large bitmaps are downscaled to this pixel area before quantization
            val resizeArea = 112 * 112
            // A value of -1 means no scaling is needed.
            var resizeRatio = -1.0
            val bitmapArea = bitmap.height * bitmap.width
            if (bitmapArea > resizeArea) {
                // Both sides shrink by the square root of the area ratio, keeping the aspect
                // ratio. For example, 448×224 (100352 px) gives sqrt(12544/100352) ≈ 0.354, and
                // ceil rounds the size to 159×80.
                resizeRatio = sqrt(resizeArea.toDouble() / bitmapArea.toDouble())
            }

            val scaledBitmap = if (resizeRatio <= 0) {
                bitmap
            } else {
                val scaledWidth = Math.ceil((bitmap.width * resizeRatio)).toInt()
                val scaledHeight = Math.ceil((bitmap.height * resizeRatio)).toInt()
                Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
            }


            val width = scaledBitmap.width
            val height = scaledBitmap.height
            val pixels = IntArray(width * height)
            scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            // The filter list always holds DEFAULT_FILTER here, so this is never null.
            val quantizeFilter = if (filters.isEmpty()) null else filters.toTypedArray()

            val quantizer = ColorQuantizer(pixels, quantizeFilter)
            // Only the scaled copy is recycled, after its pixels were copied into the array; the
            // caller's bitmap is left alone.
            if (scaledBitmap != bitmap) {
                scaledBitmap.recycle()
            }

            val swatches = quantizer.swatches
            val palette = Palette(swatches, targets)

            // Normalize the positive weights of each target so they sum to 1
            for (i in 0..<targets.size) {
                // Divides each positive weight by the sum of the positive weights, leaving zero
                // and negative weights unchanged. For example, 1, 2, -1 becomes 1/3, 2/3, -1; a
                // target with no positive weight is skipped.
                val target = palette.colorTargets[i] as ColorTarget
                val weights = target.weights
                var sum = 0f
                for (weight in weights) {
                    if (weight > 0) {
                        sum += weight
                    }
                }
                if (sum == 0f) {
                    continue
                }
                for (j in weights.indices) {
                    if (weights[j] > 0) {
                        weights[j] /= sum
                    }
                }
            }

            // Falls back to 0 when the palette has no dominant swatch.
            return palette.dominantSwatch?.rgb ?: 0
        }

    }
}
