package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxRequest
import b.b.o

/**
 * Only applies RxRequest.addDefaultOptions. The String passes through unchanged.
 */
val SaveCallTransformer = o<String, String> { RxRequest.addDefaultOptions(it) }
