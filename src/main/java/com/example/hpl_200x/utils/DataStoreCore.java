/*
 * Wraps one shared RxJava3 Preferences DataStore stored under the name "setting", offering
 * blocking reads and non-blocking writes of string and boolean keys. instance() builds the
 * singleton lazily with double-checked locking, and the constructor opens the store only when the
 * static dataStore field is null, so every caller shares one store until clean() clears both
 * fields. Reads wait for the first emitted snapshot, while writes start an update and return at
 * once.
 */
package com.example.hpl_200x.utils;

import android.content.Context;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava3.RxDataStore;

import io.reactivex.rxjava3.core.Single;

public class DataStoreCore {
    private static DataStoreCore instance;
    private static RxDataStore<Preferences> dataStore;

    private DataStoreCore(Context context) {

        if (dataStore == null) {
            // Opened at most once between calls to clean(), because clean() resets this static
            // field to null.
            dataStore = new RxPreferenceDataStoreBuilder(context, "setting").build();
        }
    }

    /**
     * The context is used only when the singleton is first created; later calls ignore it and
     * return the cached object.
     */
    public static DataStoreCore instance(Context context) {
        if (instance == null) {
            synchronized (DataStoreCore.class) {
                if (instance == null) {
                    instance = new DataStoreCore(context);
                }
            }

        }
        return instance;
    }

    /**
     * Releases the store, so the next instance() opens the file again. After this, readers and
     * writers must call instance() again first, or dataStore is null and they fail.
     */
    public void clean() {
      dataStore.dispose();
      instance = null;
      dataStore = null;
    }

    public String readDataStore(String name) {
        Preferences.Key<String> keyName = PreferencesKeys.stringKey(name);
        // Blocks the calling thread until the first emission; a missing key reads as "".
        return dataStore.data().map(prefs -> prefs.get(keyName) != null ? prefs.get(keyName) : "").blockingFirst();
    }

    public boolean readBooleanStore(String name) {
        Preferences.Key<Boolean> keyName = PreferencesKeys.booleanKey(name);
        // A missing key reads as false.
        return dataStore.data().map(prefs -> Boolean.TRUE.equals(prefs.get(keyName))).blockingFirst();
    }

    public void saveDataStore(String name, String data) {
        Preferences.Key<String> keyName = PreferencesKeys.stringKey(name);
        // The returned Single is not awaited, so this method returns before the update has
        // finished.
        dataStore.updateDataAsync(prefsIn -> {
            // Copies the current preferences so that only this key changes and every other key is
            // kept.
            MutablePreferences mutablePreferences = prefsIn.toMutablePreferences();
            mutablePreferences.set(keyName, data);
            return Single.just(mutablePreferences);
        });
    }

    public void saveBooleanStore(String name, boolean data) {
        Preferences.Key<Boolean> keyName = PreferencesKeys.booleanKey(name);
        // Same copy-and-set update as saveDataStore, but for a boolean key.
        dataStore.updateDataAsync(prefsIn -> {
            MutablePreferences mutablePreferences = prefsIn.toMutablePreferences();
            mutablePreferences.set(keyName, data);
            return Single.just(mutablePreferences);
        });
    }
}
