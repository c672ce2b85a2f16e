package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxRequest
import b.b.ab

/**
 * Only applies RxRequest.addDefaultOptions. The Long passes through unchanged.
 */
val PositionCallTransformer = ab<Long, Long> {
    RxRequest.addDefaultOptions(it)
}
