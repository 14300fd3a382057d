/*
 * Walks up from a view through its ancestors, looking for a visible sibling drawn above the
 * current branch that overlaps the view's on-screen area. It returns a description of the first
 * overlap found, or null if there is none.
 */
package ru.elsator

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

internal object ViewOverlapChecker {

    fun describeOverlap(checkView: View, stopAt: View?): String? {
        val checkRect = Rect()
        val otherRect = Rect()
        checkView.getGlobalVisibleRect(checkRect)

        var current: View = checkView
        while (true) {
            val parent = current.parent as? ViewGroup ?: break
            val currentZ = current.z
            val currentIndex = parent.indexOfChild(current)
            var index = 0
            for (view: View in parent.children) {
                // A sibling counts as on top if its z is higher, or if z is equal and it comes
                // later in child order.
                val inZOrder = view.z > currentZ ||
                    (view.z == currentZ && currentIndex < index)
                if (
                    view != current
                    && inZOrder
                    && view.alpha > 0
                    && view.visibility == View.VISIBLE
                ) {
                    view.getGlobalVisibleRect(otherRect)
                    // Rect.intersect overwrites otherRect with the overlap, which is harmless
                    // because it is refilled for each view.
                    val intersects = otherRect.intersect(checkRect)
                    if (intersects) {
                        return "${checkView.javaClass} ${checkView.getResourceName()} " +
                            "is intersected by ${view.javaClass} id=${view.getResourceName()}"
                    }
                }
                index++
            }
            // Stops at stopAt or at the content root, so views outside the app's content are never
            // checked.
            if (parent == stopAt || parent.id == android.R.id.content) {
                break
            }
            current = parent
        }
        return null
    }
}
