// Stand-in for androidx.datastore's RxDataStore (datastore-rxjava3 is not served here): an RxJava 3
// face over the served datastore-core DataStore, with just what the app calls.
package androidx.datastore.rxjava3;

import androidx.datastore.core.DataStore;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxConvertKt;
import kotlinx.coroutines.rx3.RxSingleKt;

public final class RxDataStore<T> {
    private final DataStore<T> delegate;

    private RxDataStore(DataStore<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> RxDataStore<T> create(DataStore<T> delegate) {
        return new RxDataStore<>(delegate);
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
