/*
 * Stand-in for androidx.media3.common.util.UnstableApi, written for this project: a plain marker
 * annotation the SDK puts on its own classes. It carries no opt-in rule.
 */
package androidx.media3.common.util;

public @interface UnstableApi {}
