// Stand-in for androidx.datastore's RxPreferenceDataStoreBuilder (datastore-preferences-rxjava3 is not
// served here): builds the served preferences DataStore in files/datastore/NAME.preferences_pb.
package androidx.datastore.preferences.rxjava3;

import android.content.Context;

import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.rxjava3.RxDataStore;

import java.io.File;
import java.util.Collections;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public class RxPreferenceDataStoreBuilder {
    private final Context context;
    private final String name;

    public RxPreferenceDataStoreBuilder(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public RxDataStore<Preferences> build() {
        // The store runs on Dispatchers.IO in this stub, whereas the library's builder by default
        // uses RxJava's Schedulers.io() as a coroutine dispatcher.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        return RxDataStore.create(PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(), scope,
                () -> new File(context.getFilesDir(), "datastore/" + name + ".preferences_pb")), scope);
    }
}
