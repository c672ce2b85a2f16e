/*
 * Loads VOD owners of one OwnerType and their categories, with every request bound to the task's
 * end through the inherited bindUntilEnd. loadOwners fetches all owners, keeps those valid for the
 * type, then sets content flags on each from its category groups. flagsFor reduces either a feed's
 * video and series counts or the owners' flags to a two-bit mask: 1 for videos and 2 for series,
 * so 3 means both.
 */
package app.norvator.tv.norvator.vod;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

@SuppressWarnings("Convert2MethodRef")
public class OwnerLoader extends LifecycleBoundTask {
    /**
     * The owner type that fetchOwners uses to filter.
     */
    private final OwnerType mType;

    public OwnerLoader(ServiceComponent provider, OwnerType type, Maybe<Boolean> stopEmitter) {
        super(provider, stopEmitter);
        mType = type;
    }

    Observable<List<Owner>> fetchOwners() {
        // Flattens the owner list, keeps the owners OwnerUtils accepts for mType, and gathers them
        // into one list that is emitted once.
        return provider
                .getVodApi()
                .getOwners()
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .filter((Predicate<Owner>) owner -> OwnerUtils.isOwnerCorrect(owner, mType))
                .toList()
                .toObservable();
    }

    public void loadOwners(final ValueListener<List<Owner>> listener) {
        // The filtered list gets its flags before delivery, and the chain stops when the stop
        // emitter ends the task.
        fetchOwners()
                .flatMap((Function) (Function<List, Observable>) owners -> attachFlags(owners))
                .compose((ObservableTransformer<?, ?>) this::bindUntilEnd)
                .subscribe(OwnerListConsumer.of(listener));
    }

    private Observable<List<Owner>> attachFlags(final List<Owner> owners) {
        // Category groups are requested for all owner ids at once. zipWith pairs the n-th group
        // with the n-th owner, so the API must return groups in owner order, and extra items on
        // either side are dropped.
        return provider
                .getVodApi()
                .getCategoryGroups(OwnerUtils.getIds(owners))
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .zipWith(owners, Pair::new)
                .map((Function<Pair<List<Category>, Owner>, Owner>) pair -> {
                    Owner owner = pair.second;
                    // Flags change in place on the owner and are only ever added: flags 0x00 with
                    // one category holding 3 videos and 0 series become 0x80.
                    for (Category category : pair.first) {
                        // 0x80 marks an owner with videos, 0x10 an owner with series
                        if ((owner.getFlags() & 0x80L) == 0 && category.getVideosCount() != 0) {
                            owner.setFlags(owner.getFlags() | 0x80L);
                        }
                        if ((owner.getFlags() & 0x10L) == 0 && category.getSeriesCount() != 0) {
                            owner.setFlags(owner.getFlags() | 0x10L);
                        }
                    }

                    return owner;
                })
                .toList()
                .toObservable();
    }

    public void loadCategories(List<Owner> owners, final ValueListener<List<Category>> listener) {
        provider
                .getVodApi()
                .getCategories(OwnerUtils.getIds(owners))
                .compose((ObservableTransformer) this::bindUntilEnd)
                .subscribe(CategoryListConsumer.of(listener));
    }

    private Maybe<Integer> countForFeed(Feed feed) {

        // Counts the feed's videos and series for its owners, combines the first pair into the bit
        // mask, and emits that one value.
        return Observable.zip(
                provider.getVodApi().getVodCountForGenre(feed.getOwnersInThisFeed(), feed.getId(), true),
                provider.getVodApi().getSeriesCountForCategory(feed.getId(), feed.getOwnersInThisFeed(), true),
                (videos, series) -> combineBits((int) videos, (int) series))
                .firstElement()
                .compose((MaybeTransformer) this::bindUntilEnd);
    }

    private static int combineBits(int videos, int series) {
        // For example, 4 videos and 0 series give 1, and both counts positive give 3.
        return (videos > 0 ? 1 : 0) + (series > 0 ? 2 : 0);
    }

    private Integer ownerFlagBits(Owner o) {
        boolean hasVods = (o.getFlags() & 0x80L) != 0;
        boolean hasSeries = (o.getFlags() & 0x10L) != 0;

        // Maps owner flags onto the same mask: 0x90 carries both bits and gives 3.
        return (hasVods ? 1 : 0) + (hasSeries ? 2 : 0);
    }

    private Maybe<Integer> combineOwnerFlags(List<Owner> owners) {
        // ORs the masks of all owners; an empty list completes the Maybe with no value.
        return Observable
                .fromIterable(owners)
                .map(this::ownerFlagBits)
                .reduce((BiFunction<Integer, Integer, Integer>) (x, y) -> x | y);
    }

    public Maybe<Integer> flagsFor(List<Owner> owners, Feed feed) {
        // A non-null feed takes precedence, and the owner list is then ignored.
        return feed != null ? countForFeed(feed) : combineOwnerFlags(owners);
    }

}
