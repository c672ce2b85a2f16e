/*
 * Declares the callbacks that a details screen implements to receive recommendation lists. Each
 * show method hands over one kind of content, most of them with the channel list and an optional
 * branding object, and clear resets the view.
 */
package app.norvator.tv.norvator.details2.adapter

import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.vod.Vod

interface DetailsContract {

    interface DetailsView{
        fun showLpvrRecordings(lpvrRecordings: List<LpvrRecording>, channelList: List<Channel>, detailsBrandingsettingsVM: BrandingSettings?)
        fun showChannelPrograms(programs: List<Program>, channelList: List<Channel>, detailsBrandingsettingsVM: BrandingSettings?)
        /**
         * Each pair joins a program with its recording, and this signature allows either side to
         * be null.
         */
        fun showProgramRecordings(sortedRecordings: List<Pair<Program?,Recording?>>, channelList: List<Channel>, detailsBrandingsettingsVM: BrandingSettings?)
        /**
         * Unlike the other show methods, this one takes no channel list and takes a catch-up flag
         * instead.
         */
        fun showVods(sortedVods: List<Vod>, isCatchup: Boolean, detailsBrandingsettingsVM: BrandingSettings?)
        fun showPrograms(sortedPrograms: List<Program>, channelList: List<Channel>, detailsBrandingsettingsVM: BrandingSettings?)
        fun clear()
    }
}
