// Stand-in for the androidx.core.view ViewGroup extensions (core-ktx ViewGroupKt), written for
// this project, with only the members the SDK calls.
@file:JvmName("ViewGroupKt")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The children of this group, in index order, read live from the group. */
val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = object : Iterator<View> {
            private var index = 0
            override fun hasNext(): Boolean = index < childCount
            override fun next(): View =
                getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }
    }
