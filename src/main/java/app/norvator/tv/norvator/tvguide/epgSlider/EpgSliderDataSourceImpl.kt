/*
 * Implements the slider's data source by reading state held in EpgSliderViewModel and passing
 * through the constructor values. Recorded-type lookups choose the local or network recordings by
 * feature flag and store each result in the view model's map. The view model clears that map when
 * it reloads recordings.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.pvr.PvrFilters

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

class EpgSliderDataSourceImpl(override val destroyEvent: Maybe<Boolean>,
							  override val isTablet: Boolean,
							  private val viewModel: EpgSliderViewModel,
							  private val dp: ServiceComponent,
							  private val timelineObservable: Observable<Long>
) : EpgSliderDataSource {

	override val allChannels: List<EpgSliderChannel>
		get() = viewModel.allChannels

	override fun hasReminder(program: Program): Boolean {
		return UReminder.hasReminder(viewModel.reminders, program)
	}

	// Cached per program id in the view model's map
	private fun resolveRecordedType(program: Program, channel: Channel): Int {
		// A cached entry is returned even if recordings changed, until loadRecordings or
		// loadLpvrRecordings clears the map.
		if (viewModel.haveRecordingMap.containsKey(program.locId))
			return viewModel.haveRecordingMap[program.locId] ?: PvrFilters.PvrStatus.NOT_RECORDED
		else {
			// Local PVR takes precedence; the network recordings and series lists are used only
			// when it is disabled.
			val state = (if (PvrFilters.isLpvrEnabled(dp)) {
				ULPVR.getRecordedType(program, channel, viewModel.lpvrRecordingsList)
			} else {
				URecordingsContainer.getRecordedType(program, viewModel.recordingsList, viewModel.seriesRecordingsList, dp)
			})
			viewModel.haveRecordingMap[program.locId] = state
			return state
		}
	}

	override fun getRecordedTypeSingle(program: Program, channel: Channel): Single<Int> {

		// The lookup runs again on each subscription and on the subscribing thread, not when the
		// Single is built.
		return Single.create(SingleOnSubscribe {
			val recordedType = resolveRecordedType(program, channel)
			it.onSuccess(recordedType)
		})

	}

	override fun observeTimeline(): Observable<Long> = timelineObservable

}
