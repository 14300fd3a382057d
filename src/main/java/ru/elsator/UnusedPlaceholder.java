/*
 * Declares an empty final class with no fields or methods.
 */
package ru.elsator;

public final class UnusedPlaceholder {
}
