package ru.elsator;

/**
 * Color filter handed to {@link ColorQuantizer}, which applies the filtering rules.
 */
public final class ColorFilter {
}
