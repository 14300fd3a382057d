package ru.elsator

import ru.elsator.domain.common.AdParams

/**
 * Простейшая реализация конфигурации площадки.
 * @param placementId число для идентификации площадки
 * @param adParams параметры запроса объявлений для площадки
 */
public class NativePlacement(
    override val placementId: Int,
    override val adParams: AdParams
) : AdPlacement
