/*
 * Turns an incoming Parse push into a system notification and forwards its payload to an optional
 * static listener. onPushReceive parses the "com.parse.Data" extra and reads the message, title,
 * senderId and type. The type picks where a tap leads: the chat screen for messages,
 * InstaPicsActivity with a follow, like or comment extra for those types, or plain
 * InstaPicsActivity otherwise or when senderId is missing. For a typed push with no logged-in
 * user, the login screen starts at once and the notification gets no tap action. Every
 * notification uses id 0, so each one replaces the last.
 */
package com.ralneno.secret.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.ralneno.secret.Auth.LoginActivity;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.chat.ChatActivity;
import com.ralneno.secret.R;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RapidPushReceiver extends ParsePushBroadcastReceiver {

	/**
	 * Static, so it is shared by every receiver instance and stays set until replaced; null turns
	 * forwarding off.
	 */
	private static RapidOnPushReceiveListener onPushReceiveListener;
	public static final String USER_ID_KEY = "senderId";
	public static final String PARSE_DATA_KEY = "com.parse.Data";
	public static final String MESSAGE_KEY = "message";
	public static final String SENDER_KEY = "title";
	public static final String TYPE_KEY = "type";
	/**
	 * Codes compared against the payload's "type" field; 0 is also the fallback when that field is
	 * missing.
	 */
	public static final int PUSH_TYPE_DEFAULT = 0;
	public static final int PUSH_TYPE_MESSAGE = 1;
	public static final int PUSH_TYPE_LIKE = 2;
	public static final int PUSH_TYPE_COMMENT = 3;
	public static final int PUSH_TYPE_FOLLOW = 4;

	public static void setOnPushReceiveListener(
			RapidOnPushReceiveListener onPushReceiveListener) {
		RapidPushReceiver.onPushReceiveListener = onPushReceiveListener;
	}

	private JSONObject getDataFromIntent(Intent intent) {
		JSONObject json = null;
		try {
			// Malformed JSON leaves json null, and onPushReceive then skips both the notification
			// and the listener.
			json = new JSONObject(intent.getExtras().getString(PARSE_DATA_KEY));
		} catch (JSONException e) {
		}
		return json;
	}

	private Integer getType(JSONObject json) {
		// A missing or non-numeric type stays 0, so the push takes the plain profile path.
		Integer type =0;
		try {
			type = json.getInt(TYPE_KEY);
		} catch (JSONException e) {
			Log.d("myapp:jsonParse", "error: " + e.toString());
		}
		return type;
	}

	private String getUserId(JSONObject json) {
		// Stays null when senderId is absent, which sends any type to the plain profile path.
		String userId = null;
		try {
			userId = json.getString(USER_ID_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userId;
	}

	private String getMessage(JSONObject json) {
		String message = null;
		try {
			message = json.getString(MESSAGE_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private String getSenderName(JSONObject json) {
		String sender = null;
		try {
			sender = json.getString(SENDER_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sender;
	}

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		JSONObject pushObject = getDataFromIntent(intent);
		if (pushObject != null) {
			Log.d("myapp", "onPushReceive: pushObject");
			String message = getMessage(pushObject);
			String sender = getSenderName(pushObject);
			final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context);
			notificationCompat.setContentTitle(sender);
			notificationCompat.setContentText(message);
			// Null when nobody is logged in; typed pushes then open the login screen instead of
			// attaching a tap action.
			final User user = (User) User.getCurrentUser();
			notificationCompat.setSmallIcon(R.drawable.logo);

			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),  R.mipmap.ic_launcher);
			notificationCompat.setLargeIcon(largeIcon);
			notificationCompat.setColor(ContextCompat.getColor(context, R.color.full_transparent));
			String userId = getUserId(pushObject);
			Integer type = getType(pushObject);

			// Red light, 3000 ms on and 3000 ms off.
			notificationCompat.setLights(Color.RED,3000,3000);
			// raw sound resource id
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131689484");
			notificationCompat.setSound(uri);


			// Each level falls through when its type does not match. For example, type 3 with
			// senderId "abc" passes the message, follow and like checks and reaches the comment
			// branch. A null senderId makes every condition true and ends at the plain profile
			// intent.
			if (userId == null || type != PUSH_TYPE_MESSAGE) {
				if (userId == null || type != PUSH_TYPE_FOLLOW){
					if (userId == null || type != PUSH_TYPE_LIKE){
						if (userId == null || type != PUSH_TYPE_COMMENT){
							setContentIntentMyProfileActivity(context, notificationCompat);
						}else{
							if (user != null) {
								// Request code 0 with FLAG_UPDATE_CURRENT reuses any pending
								// intent for the same activity and overwrites its extras. An older
								// notification for that activity therefore opens with the newest
								// sender id.
								final Intent userIntent = new Intent(context, InstaPicsActivity.class);
								userIntent.putExtra(InstaPicsActivity.EXTRA_USER_TO_ID_COMMENT, userId);
								userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								notificationCompat.setContentIntent(PendingIntent.getActivity(context, 0, userIntent, PendingIntent.FLAG_UPDATE_CURRENT));
							} else {
								Intent loginIntent = new Intent(context, LoginActivity.class);
								loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// Starting an activity from a receiver context needs
								// FLAG_ACTIVITY_NEW_TASK. The notification below is still posted,
								// without a tap action.
								context.startActivity(loginIntent);
							}
						}

					}else{
						if (user != null) {
							final Intent userIntent = new Intent(context, InstaPicsActivity.class);
							userIntent.putExtra(InstaPicsActivity.EXTRA_USER_TO_ID_LIKE, userId);
							userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							notificationCompat.setContentIntent(PendingIntent.getActivity(context, 0, userIntent, PendingIntent.FLAG_UPDATE_CURRENT));
						} else {
							Intent loginIntent = new Intent(context, LoginActivity.class);
							loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(loginIntent);
						}
					}
				}else{
					if (user != null) {
						final Intent userIntent = new Intent(context, InstaPicsActivity.class);
						userIntent.putExtra(InstaPicsActivity.EXTRA_USER_TO_ID_FOLLOW, userId);
						userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						notificationCompat.setContentIntent(PendingIntent.getActivity(context, 0, userIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						Intent loginIntent = new Intent(context, LoginActivity.class);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(loginIntent);
					}
				}
			} else {
				if (user != null) {
					// Message pushes open the chat with the sender's id.
					final Intent userIntent = new Intent(context, ChatActivity.class);
					userIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, userId);
					userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					notificationCompat.setContentIntent(PendingIntent.getActivity(context, 0, userIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginIntent);
				}

			}



			// sets an ID for the notification, so it can be updated
			int notifyID = 0;
			// The notification is removed when tapped.
			notificationCompat.setAutoCancel(true);
			final Notification notification = notificationCompat.build();
			// The fixed id 0 makes each new push replace the previous notification.
			nm.notify(notifyID, notification);
		}
		// Runs after the notification is posted, and even when no user is logged in.
		if (onPushReceiveListener != null && pushObject != null) {
			Log.d("myapp", "onPushReceiveCall");
			onPushReceiveListener.onPushReceive(pushObject);
		}

	}

	/**
	 * Opens InstaPicsActivity with no extras. Because it shares request code 0 and
	 * FLAG_UPDATE_CURRENT, it also clears extras left on an earlier pending intent for that
	 * activity.
	 */
	protected void setContentIntentMyProfileActivity(Context context, NotificationCompat.Builder notificationCompat) {
		final Intent intent = new Intent(context, InstaPicsActivity.class);
		notificationCompat.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}


	/**
	 * Returns no builder, because onPushReceive builds and posts notifications itself.
	 */
	@Override
	protected NotificationCompat.Builder getNotification(Context context, Intent intent) {
		return null;
	}
}
