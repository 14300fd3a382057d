/*
 * Module that exposes an Android Context, declared never null.
 */
package ru.elsator;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ContextProvider extends Module {
    @NotNull
    Context getContext();
}
