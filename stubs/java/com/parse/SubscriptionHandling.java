package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the subscription of the Parse LiveQuery Android client
 * (com.parse.SubscriptionHandling), which no registry here serves. ParseLiveQueryClient hands it
 * each event of its subscription; the object is decoded into the query's registered subclass and
 * given, on the main thread, to the callbacks registered for that event.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final Map<Event, List<HandleEventCallback<T>>> callbacks = new EnumMap<>(Event.class);

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    public void handleEvent(Event event, HandleEventCallback<T> callback) {
        if (!callbacks.containsKey(event)) {
            callbacks.put(event, new ArrayList<HandleEventCallback<T>>());
        }
        callbacks.get(event).add(callback);
    }

    void onEvent(String op, JSONObject objectJson) {
        final Event event = Event.valueOf(op.toUpperCase(Locale.US));
        final T object = ParseObject.fromJSON(objectJson, query.getClassName(), ParseDecoder.get());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.containsKey(event)) {
                    for (HandleEventCallback<T> callback : callbacks.get(event)) {
                        callback.onEvent(query, object);
                    }
                }
            }
        });
    }
}
