/*
 * Implements ContextProvider by returning the Context passed to the constructor, with no null
 * check.
 */
package ru.elsator;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class ContextHolder implements ContextProvider {
    @NotNull
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }
}
