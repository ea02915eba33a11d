// Stand-in for androidx.datastore's RxDataStore (datastore-rxjava3 is not served here): an RxJava 3
// face over the served datastore-core DataStore, with just what the app calls.
package androidx.datastore.rxjava3;

import androidx.datastore.core.DataStore;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxConvertKt;
import kotlinx.coroutines.rx3.RxSingleKt;

public final class RxDataStore<T> {
    private final DataStore<T> delegate;
    private final CoroutineScope scope;

    private RxDataStore(DataStore<T> delegate, CoroutineScope scope) {
        this.delegate = delegate;
        this.scope = scope;
    }

    /** The scope is the one the store runs in; dispose() ends it. */
    public static <T> RxDataStore<T> create(DataStore<T> delegate, CoroutineScope scope) {
        return new RxDataStore<>(delegate, scope);
    }

    /** Ends the store's scope, which lets its file go to a new store. */
    public void dispose() {
        CoroutineScopeKt.cancel(scope, null);
    }

    /** The stored value, then each new one. */
    public Flowable<T> data() {
        return RxConvertKt.asFlowable(delegate.getData(), Dispatchers.getIO());
    }

    /** Runs the transform as one update; the file is written when this returns. */
    public Single<T> updateDataAsync(Function<T, Single<T>> transform) {
        Single<T> result = RxSingleKt.<T>rxSingle(Dispatchers.getIO(), (scope, cont) ->
                delegate.updateData((value, c) -> {
                    try {
                        return transform.apply(value).blockingGet();
                    } catch (Throwable e) {
                        throw new IllegalStateException(e);
                    }
                }, cont)).cache();
        result.blockingGet();
        return result;
    }
}
