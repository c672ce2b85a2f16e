/*
 * Operations a screen offers to code that must not hold the activity itself: opening a channel
 * offer, inflating views, building and starting intents, local broadcasts and reaching the main
 * container, plus the dialog hosting inherited from DialogHost.
 */
package app.norvator.tv.norvator.pvr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.common.ui.DialogHost;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;

public interface ActivityActions extends DialogHost {

    @Deprecated
    Activity getActivity();

    void openChannel(Channel channel, ServiceComponent serviceComponent);

    boolean isDestroyed();

    LayoutInflater getLayoutInflater();

    Intent createIntent(Class<?> cls);

    void startActivity2(Intent intent);

    LocalBroadcastManager getLocalBroadcastManager();

    View getMainContainer();

}
