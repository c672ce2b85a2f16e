package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxRequest
import app.norvator.tv.norvator.ds.models.Subtitles
import b.b.t

/**
 * Only applies RxRequest.addDefaultOptions. The Subtitles pass through unchanged.
 */
val SubtitlesCallTransformer = t<Subtitles, Subtitles> { RxRequest.addDefaultOptions(it) }
