package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer
import io.reactivex.MaybeTransformer

/**
 * Only applies RxUtils.addDefaultOptions. The container passes through unchanged.
 */
val StopMarkersContainerTransformer = MaybeTransformer<StopMarkersContainer, StopMarkersContainer> {
    RxUtils.addDefaultOptions(it)
}
