package ru.elsator

import android.content.Context
import ru.elsator.domain.common.AdParams

/**
 * Простейшая реализация конфигурации площадки с контекстом.
 * @param placementId число для идентификации площадки
 * @param adParams параметры запроса объявлений для площадки
 * @param context контекст
 */
public class RewardedPlacement(
    override val placementId: Int,
    override val adParams: AdParams,
    public val context: Context
) : AdPlacement
