package org.dradatia.ailian.data;

import android.os.Bundle;

/**
 * An event on the app's bus: a key, its values and an optional object.
 */
public class MyEvent {

    private final String key;
    private final Bundle bundle;
    private final Object dataObject;

    public MyEvent(String key, Bundle bundle, Object dataObject) {
        this.key = key;
        this.bundle = bundle;
        this.dataObject = dataObject;
    }

    public String getKey() {
        return key;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getDataObject() {
        return dataObject;
    }
}
