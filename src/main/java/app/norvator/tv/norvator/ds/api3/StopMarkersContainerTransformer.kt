package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxRequest
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer
import b.b.o

/**
 * Only applies RxRequest.addDefaultOptions. The container passes through unchanged.
 */
val StopMarkersContainerTransformer = o<StopMarkersContainer, StopMarkersContainer> {
    RxRequest.addDefaultOptions(it)
}
