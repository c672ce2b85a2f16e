// Stand-in for com.samsung.multiscreen.Application (Samsung SmartView / MSF SDK, not served): only
// the members the app calls, answered by the configured TV of Search: an app it has not installed
// gives error 404; install() installs it; connect() starts it.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

public class Application {

    private final Service service;
    private final String id;
    private final String channelId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    Application(Service service, String id, String channelId) {
        this.service = service;
        this.id = id;
        this.channelId = channelId;
    }

    public void getInfo(final Result<ApplicationInfo> result) {
        final Boolean running = service.runningByAppId.get(id);
        handler.post(() -> {
            if (running == null) result.onError(Error.notFound(id));
            else result.onSuccess(new ApplicationInfo(id, running));
        });
    }

    public void install(final Result<Boolean> result) {
        if (!service.runningByAppId.containsKey(id)) service.runningByAppId.put(id, false);
        handler.post(() -> result.onSuccess(true));
    }

    public void connect(final Result<Client> result) {
        final boolean installed = service.runningByAppId.containsKey(id);
        if (installed) service.runningByAppId.put(id, true);
        handler.post(() -> {
            if (installed) result.onSuccess(new Client(channelId));
            else result.onError(Error.notFound(id));
        });
    }
}
