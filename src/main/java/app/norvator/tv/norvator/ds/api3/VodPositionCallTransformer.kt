package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxUtils
import io.reactivex.SingleTransformer

/**
 * Only applies RxUtils.addDefaultOptions. The Long passes through unchanged.
 */
val VodPositionCallTransformer = SingleTransformer<Long, Long> {
    RxUtils.addDefaultOptions(it)
}
