/*
 * Lets callers read a placement's integer id and its AdParams.
 */
package ru.elsator;

import ru.elsator.domain.common.AdParams;

public interface AdPlacement {

    int getPlacementId();

    AdParams getAdParams();
}
