/*
 * Ad content made of markup with its width, height, legal text and AdInfo.
 */
package ru.elsator

class AdMarkupInfo internal constructor(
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
