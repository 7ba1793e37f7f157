/*
 * Callback that receives the parsed JSON payload of each incoming push.
 */
package com.ralneno.secret.Push;

import org.json.JSONObject;

public interface RapidOnPushReceiveListener {
	void onPushReceive(JSONObject pushObject);
}
