/*
 * Builds a VodAsset that describes what is about to be played and hands it to a ValueListener. The
 * constructor stores the request, the provider and the callback, then starts loading at once. load
 * picks a path by the request type: movies and trailers go through the VOD API, replays and
 * recordings through a program lookup, and channels through the channel list plus that channel's
 * programs. Results arrive through RxJava subscriptions, and the callback runs only when a usable
 * item is found.
 */
package app.norvator.tv.norvator.tvstick;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.playback.MediaIdentifier;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PlaybackVodLoader {
    private final MediaIdentifier request;
    private final ValueListener<VodAsset> mCallback;
    private ServiceComponent dataProvider;

    PlaybackVodLoader(MediaIdentifier mediaIdentifier, ServiceComponent dataProvider, ValueListener<VodAsset> callback) {
        this.request = mediaIdentifier;
        this.mCallback = callback;
        this.dataProvider = dataProvider;
        // Loading starts from the constructor, so every field must be assigned before this call.
        load();
    }

    private void load() {
        // Any type other than the four handled branches sends no request, and the callback is
        // never called.
        switch (request.getType()) {
            case MOVIE:
            case TRAILER:
                // Movies and trailers both fetch VOD info by id, and VodItemConsumer casts each
                // emission to VodAsset before passing it on.
                dataProvider.getVodApi().getVodInfo(request.getId()).subscribe(VodItemConsumer.of(mCallback));
                break;
            case CHANNEL:
                loadChannel();
                break;
            case RECORDINGS:
                loadRecording();
                break;
            case REPLAY:
                loadReplay();
                break;
            default:
                break;
        }
    }

    private void loadReplay() {
        // A replay finds its program by loc id, and the asset's source is tagged "r".
        dataProvider.getProgramApi().getProgramByLocId(request.getId()).subscribe(program -> {
            deliverProgram(program, "r");
        });
    }

    private void loadRecording() {
        // A recording finds the program on the station that aired at the recorded start time, and
        // the asset's source is tagged "v".
        dataProvider
                .getProgramApi().getProgramByTime(request.getLangStationId(), request.getStartTime())
                .subscribe(program -> {
                    deliverProgram(program, "v");
                });
    }

    private void deliverProgram(Program program, String src) {
        // A program with an empty loc id yields no asset, so the callback is skipped.
        if (!program.getLocId().isEmpty()) {
            String url = program.getCover();
            VodAsset vodAsset = new VodAsset(program.getTitle(), url, program.getGenres(), src);
            // The cover url serves as both the asset image and its thumbnail.
            vodAsset.mThumbnail = url;
            mCallback.give(vodAsset);
        }
    }

    private void loadChannel() {
        // The channel list is flattened, only channels whose id equals the request id are kept,
        // and they are gathered back into one list. That list is passed to loadChannelPrograms,
        // which emits the channels with their programs filled in.
        dataProvider
                .getProgramApi().getAllChannels()
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .filter((Predicate<Channel>) c -> c.getId().equals(request.getId()))
                .toList()
                .toObservable()
                .flatMap((Function) (Function<List, ObservableSource>) channels -> dataProvider.getProgramApi().loadChannelPrograms(channels))
                .subscribe((Consumer<List<Channel>>) channels -> {
                    // Only the first matching channel and its first program are used; no match or
                    // no programs gives no callback.
                    if (!channels.isEmpty() && channels.get(0).getPrograms().size() > 0) {
                        Channel c = channels.get(0);
                        Program p = c.getPrograms().get(0);
                        VodAsset vodAsset = new VodAsset(p.getTitle(), UViewChannel.getUrlToImageForChannel(c), c.getTitle(), "s");
                        vodAsset.mThumbnail = UViewChannel.getUrlToImageForChannel(c);
                        // Start and end are millisecond timestamps formatted as 24-hour "HH:mm" in
                        // the default time zone, for example "20:05". The raw values are passed
                        // alongside the labels.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                        vodAsset.setLive(sdf.format(new Date(p.getStartTime())), sdf.format(new Date(p.getEndTime())), p.getStartTime(), p.getEndTime());
                        mCallback.give(vodAsset);
                    }
                }, (Consumer<Throwable>) error -> {
                    // A failed load means the callback is never called.
                });
    }
}
