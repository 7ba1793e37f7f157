package com.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the Parse LiveQuery Android client (com.parse.ParseLiveQueryClient), which no
 * registry here serves. It opens an OkHttp WebSocket to the server's LiveQuery endpoint, sends the
 * connect message with the app id, client key and the current user's session token, then one
 * subscribe per subscribe() call. Events are handed to the SubscriptionHandling of their request
 * until disconnect() closes the socket.
 */
public class ParseLiveQueryClient {

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    private final WebSocket webSocket;
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new HashMap<>();
    private final List<String> pendingSubscribes = new ArrayList<>();
    private boolean connected;
    private int nextRequestId = 1;

    private ParseLiveQueryClient(URI uri) {
        webSocket = HTTP_CLIENT.newWebSocket(new Request.Builder().url(uri.toString()).build(),
                new Listener());
        try {
            webSocket.send(new JSONObject()
                    .put("op", "connect")
                    .put("applicationId", ParsePlugins.get().applicationId())
                    .put("clientKey", ParsePlugins.get().clientKey())
                    .put("sessionToken", ParseUser.getCurrentSessionToken())
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        ParseQuery.State<T> state = query.getBuilder().build();
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
        synchronized (this) {
            int requestId = nextRequestId++;
            String message;
            try {
                message = new JSONObject()
                        .put("op", "subscribe")
                        .put("requestId", requestId)
                        .put("query", new JSONObject()
                                .put("className", state.className())
                                .put("where", PointerEncoder.get().encode(state.constraints())))
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            subscriptions.put(requestId, handling);
            // The server takes subscriptions only once it has answered the connect message.
            if (connected) {
                webSocket.send(message);
            } else {
                pendingSubscribes.add(message);
            }
        }
        return handling;
    }

    /** Closes the connection; the server drops its subscriptions and no more events arrive. */
    public void disconnect() {
        // This stub has no unsubscribe, unlike the library's client, so a single subscription
        // cannot be ended on its own; closing the whole connection ends them all.
        synchronized (this) {
            subscriptions.clear();
        }
        webSocket.close(1000, null);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String op = message.getString("op");
                SubscriptionHandling<?> handling;
                synchronized (ParseLiveQueryClient.this) {
                    if (op.equals("connected")) {
                        connected = true;
                        for (String subscribe : pendingSubscribes) {
                            socket.send(subscribe);
                        }
                        pendingSubscribes.clear();
                        return;
                    }
                    handling = subscriptions.get(message.optInt("requestId"));
                }
                if (handling != null && message.has("object")) {
                    handling.onEvent(op, message.getJSONObject("object"));
                } else if (op.equals("error")) {
                    Log.w("ParseLiveQueryClient", text);
                }
            } catch (JSONException e) {
                Log.w("ParseLiveQueryClient", "Unreadable message: " + text, e);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
            Log.w("ParseLiveQueryClient", "LiveQuery connection failed", t);
        }
    }

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }
}
