/*
 * Callback receiving a Context together with both the Channel and the Program for a click.
 */
package app.norvator.tv.norvator.ds.models.listeners;

import android.content.Context;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;

public interface ProgramClickListener {
    void onProgramClicked(Context context, Channel channel, Program program);
}
