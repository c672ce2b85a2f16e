package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.Subtitles
import io.reactivex.ObservableTransformer

/**
 * Only applies RxUtils.addDefaultOptions. The Subtitles pass through unchanged.
 */
val SubtitlesCallTransformer = ObservableTransformer<Subtitles, Subtitles> { RxUtils.addDefaultOptions(it) }
