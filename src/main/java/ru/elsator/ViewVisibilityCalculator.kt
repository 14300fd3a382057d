/*
 * Walks from the target view up through its parents to the content root. It clips the view's
 * on-screen rectangle to the screen, the keyboard top and each ancestor, and subtracts the
 * siblings drawn above it. The clipped rectangle allows early returns of zero, while a Region
 * tracks the exact uncovered area, which may be several rectangles. The result is that area as a
 * whole-number percentage of the caller's totalArea.
 */
package ru.elsator

import android.graphics.Rect
import android.graphics.Region
import android.graphics.RegionIterator
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calculates the [View] real visibility percent. Real visibility includes the [View] on-screen
 * visibility and how much of it is covered by other views, including its possibly
 * translucent parents and the on-screen keyboard.
 */
internal object ViewVisibilityCalculator {

    fun calculateVisiblePercent(targetView: View, totalArea: Int): Int {
        var view: View = targetView
        // The keyboard inset is read only on API 30 and later; older versions treat the keyboard
        // as absent.
        val bottomInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.getRootWindowInsets(view.rootView)
                ?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
        } else {
            0
        }

        val screenLocation = IntArray(2)
        view.getLocationOnScreen(screenLocation)
        var left = screenLocation[0]
        var top = screenLocation[1]
        var right = screenLocation[0] + view.width
        var bottom = screenLocation[1] + view.height

        val rootView = view.rootView
        // Area below the keyboard top counts as hidden; for example, a root height of 2000 with a
        // 700 px keyboard limits bottom to 1300.
        val bottomLimit = rootView.height - bottomInset
        if (left < 0) left = 0
        if (top < 0) top = 0
        if (right > rootView.width) right = rootView.width
        if (bottom > bottomLimit) bottom = bottomLimit

        return if (left >= right || top >= bottom) {
            0
        } else {
            val parentCoordinates = IntArray(2)
            val visibleArea = Region().apply {
                set(left, top, right, bottom)
            }
            // The walk stops at the content container or at a parent that is not a ViewGroup.
            while (view.parent is ViewGroup) {
                val parent = view.parent as ViewGroup
                if (parent.id == ID_ANDROID_CONTENT) {
                    break
                } else if (parent.alpha < 0.7F) {
                    return 0
                }

                parent.getLocationOnScreen(parentCoordinates)
                var parentLeft = parentCoordinates[0]
                var parentTop = parentCoordinates[1]
                var parentRight = parentCoordinates[0] + parent.width
                var parentBottom = parentCoordinates[1] + parent.height

                // The rectangle is narrowed to the parent's bounds, and the Region is intersected
                // separately so that it keeps any holes cut by siblings.
                if (left < parentLeft) left = parentLeft
                if (top < parentTop) top = parentTop
                if (right > parentRight) right = parentRight
                if (bottom > parentBottom) bottom = parentBottom

                if (left >= right || top >= bottom) {
                    return 0
                }
                // op returns false once the region becomes empty, which means nothing of the view
                // is left visible.
                if (!visibleArea.op(parentLeft, parentTop, parentRight, parentBottom, Region.Op.INTERSECT)) {
                    return 0
                }

                // Checks whether siblings drawn above the view cover it. If nothing of the view
                // remains visible, it is considered hidden.
                val parentChildCount = parent.childCount
                val indexOfChild = parent.indexOfChild(view)
                for (i in 0 until parentChildCount) {
                    val parentChild = parent.getChildAt(i)

                    // Don't check view against itself and invisible views.
                    if (parentChild === view ||
                        parentChild.visibility != View.VISIBLE ||
                        parentChild.alpha == 0F
                    ) {
                        continue
                    }

                    // Only check siblings drawn above the view: higher z, or equal z and a later index.
                    if (parentChild.z > view.z || parentChild.z == view.z && indexOfChild < i) {
                        parent.getChildAt(i).getLocationOnScreen(parentCoordinates)

                        parentLeft = parentCoordinates[0]
                        parentTop = parentCoordinates[1]
                        parentRight = parentCoordinates[0] + parentChild.width
                        parentBottom = parentCoordinates[1] + parentChild.height

                        // A bounding-box overlap test against the narrowed rectangle skips region
                        // operations for siblings that lie outside it.
                        if (left < parentRight && right > parentLeft && top < parentBottom && bottom > parentTop) {
                            if (!visibleArea.op(parentLeft, parentTop, parentRight, parentBottom, Region.Op.DIFFERENCE)) {
                                return 0
                            }
                        }
                    }
                }
                // The same checks repeat one level up, so the siblings of every ancestor are
                // subtracted too.
                view = parent
            }

            var viewRealArea = 0
            val regionIterator = RegionIterator(visibleArea)
            val nextRect = Rect()
            // Sums the areas of the disjoint rectangles that make up the region.
            while (regionIterator.next(nextRect)) {
                viewRealArea += nextRect.width() * nextRect.height()
            }

            // Integer division truncates; for example, 45,000 visible pixels out of 100,000 gives
            // 45.
            viewRealArea * 100 / totalArea
        }
    }

    private const val ID_ANDROID_CONTENT = android.R.id.content
}
