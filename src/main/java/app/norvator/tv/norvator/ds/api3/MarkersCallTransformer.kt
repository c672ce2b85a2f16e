package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxUtils
import io.reactivex.MaybeTransformer

/**
 * Only applies RxUtils.addDefaultOptions. The String passes through unchanged.
 */
val MarkersCallTransformer = MaybeTransformer<String, String> { RxUtils.addDefaultOptions(it) }
