// Stand-in for the androidx.core.view ViewGroup extensions (core-ktx ViewGroupKt), written for
// this project, with only the members the SDK calls.
@file:JvmName("ViewGroupKt")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The children of this group, in index order. */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
