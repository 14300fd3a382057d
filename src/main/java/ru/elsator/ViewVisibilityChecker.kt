/*
 * Confirms that a player view can really be seen before use, and on the first problem found logs
 * it and throws ConfigurationException with the same message.
 */
package ru.elsator

import android.util.Log
import android.view.View
import android.view.ViewGroup

internal object ViewVisibilityChecker {
    fun checkVisible(player: View, container: ViewGroup?) {
        var current: View? = player
        var problem: String? = null

        // Walks from the player up through its parents and stops at the container or at a non-View
        // parent, so the container is never checked itself and a null container lets the walk
        // reach the root.
        while (current != null && current != container) {
            if (current.visibility != View.VISIBLE) {
                problem = "View " + player.getResourceName() + " or parent is not visible"
                break
            }
            if (current.alpha < 0.7f) {
                problem = "View " + player.getResourceName() + " or parent alpha is smaller than 0.7"
                break
            }
            val p = current.parent
            current = if (p is View) p else null
        }

        if (problem == null && (player.width <= 0 || player.height <= 0)) {
            problem = "View " + player.getResourceName() + " width and height must be greater than 0. Size " +
                    player.width + " x " + player.height
        }
        // Overlap is checked last, and only when visibility, alpha and size have all passed.
        if (problem == null) {
            problem = ViewOverlapChecker.describeOverlap(player, container)
        }
        if (problem != null) {
            Logger.log(Log.ERROR, message = problem)
            throw ConfigurationException(problem)
        }
    }
}
