/*
 * Ad content made of markup with its width, height, legal text and AdInfo.
 */
package ru.elsator

internal class AdMarkupInfo(
    val info: AdInfo,
    /**
     * Разметка
     */
    val markup: String,
    val width: Int,
    val height: Int,
    /**
     * Юридическая информация
     */
    val juristicInfo: String
) : AdContent
