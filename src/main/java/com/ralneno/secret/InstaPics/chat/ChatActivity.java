/*
 * Shows a one-to-one chat between the signed-in Parse user and another user whose object id comes
 * in the intent. onCreate loads the other user's name, photo and status, then refreshMessages
 * fills mMessages, the list that ChatAdapter reads. setupMessagePosting creates mMessages,
 * mAdapter and rvChat, and every later callback depends on them. Two live-query subscriptions keep
 * the list current: new messages from the other user are prepended, and updates to the current
 * user's sent messages trigger a full reload through UpdateMessages. Sending saves a message, then
 * updates or creates the MessageList row for the pair and calls the cloud function sendPush.
 */
package com.ralneno.secret.InstaPics.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.secret.Adapters.ChatAdapter;
import com.ralneno.secret.Class.MessagerClass;
import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.Push.RapidOnPushReceiveListener;
import com.ralneno.secret.Push.RapidPushReceiver;
import com.ralneno.secret.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {


  ImageView btSend;
  EmojiconEditText etMessage;
  RecyclerView rvChat;
  SwipeRefreshLayout swipeRefrsh;
  TextView mName;
  TextView mStatus;
  CircleImageView mProfile;
  CircleImageView otherProfile;
  ImageView mback;
  ImageView mMore;
  /**
   * The signed-in user, cast from ParseUser.getCurrentUser(); the cast throws if the returned
   * object is not a User.
   */
  User CurrentUser;
  /**
   * The other user in the chat. It stays null until the fetch in onCreate succeeds, and the send
   * handler refuses to send while it is null.
   */
  User mUser;
  String userToId;
  /**
   * Kept newest first: index 0 is the newest message, and the reversed layout draws it at the
   * bottom.
   */
  ArrayList<MessagerClass> mMessages;
  ChatAdapter mAdapter;

  boolean mFirstLoad;

  /**
   * Caps both the initial load and each reload, so only the newest 50 messages are shown.
   */
  static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;
  static final String TAG = "ChatActivity";
  public static String EXTRA_USER_TO_ID = "user_to_id";
  EmojIconActions emojIcon;
  ImageView emojiImageView;
  View rootView;
  RelativeLayout mLoading;
  RelativeLayout mNomessages;
  /**
   * Holds the live-query client so onDestroy can disconnect it.
   */
  ParseLiveQueryClient client;


  //=== Update Messages
  boolean myMessage;

  /**
   * Order matters here: views and the emoji helper are bound first, then the other user is
   * fetched, then setupMessagePosting builds the list and adapter, and finally the two live-query
   * subscriptions are opened.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);

    // Hands RapidPushReceiver a listener whose onPushReceive has an empty body.
    RapidPushReceiver.setOnPushReceiveListener(new OnPushReceiveListener());

    // Created once and reused by every CREATE event below, so the incoming-message sound does not
    // allocate a new player per message.
    final MediaPlayer received = MediaPlayer.create(ChatActivity.this, R.raw.received);

    rootView = findViewById(R.id.root_view);
    mName = (TextView) findViewById(R.id.textView3);
    mStatus = (TextView) findViewById(R.id.textView5);
    mProfile = (CircleImageView) findViewById(R.id.ivLogo);
    otherProfile = (CircleImageView) findViewById(R.id.imageView5);
    mMore = (ImageView) findViewById(R.id.send_private);
    mback = (ImageView) findViewById(R.id.new_post);
    emojiImageView = (ImageView) findViewById(R.id.imageView4);
    etMessage = (EmojiconEditText) findViewById(R.id.txt_msg);
    mLoading = (RelativeLayout) findViewById(R.id.prograss_layout);
    mNomessages = (RelativeLayout) findViewById(R.id.no_message_layout);

    //=== Emoji
    emojIcon = new EmojIconActions(this, rootView, etMessage, emojiImageView);
    emojIcon.ShowEmojIcon();
    // The helper swaps the emoji button between the keyboard and smiley drawables.
    emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

    //======
    mLoading.setVisibility(View.VISIBLE);
    mNomessages.setVisibility(View.GONE);

    CurrentUser = (User) ParseUser.getCurrentUser();



    mback.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // Id of the other user passed in via the intent
    userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);

    // Fetch the other user, then proceed with messages query
    ParseQuery<User> userQuery = User.getUserQuery();
    // With CACHE_THEN_NETWORK the callback can run once for a cached copy and again for the
    // network result, so the header and refreshMessages may run twice.
    userQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
    userQuery.getInBackground(userToId, new GetCallback<User>() {

      @Override public void done(User user, ParseException e) {

        // On error nothing else happens: mUser stays null, the loading panel stays up, and sending
        // is blocked.
        if (e == null) {
          mUser = user;
          mName.setText(mUser.getColFirstName() + " " + mUser.getColLastName());
          // An empty photo URL goes straight to the default drawable; otherwise Picasso loads it
          // with that drawable as both placeholder and error image.
          if (user.getPhotoUrl().isEmpty()) {
            mProfile.setImageResource(R.drawable.profile_default_photo);
          } else {
            Picasso.with(getApplicationContext())
                .load(mUser.getPhotoUrl())
                .fit()
                .placeholder(R.drawable.profile_default_photo)
                .error(R.drawable.profile_default_photo)
                .into(mProfile);
          }

          // Both avatars show the other user's photo, chosen by the same empty-URL rule.
          if (user.getPhotoUrl().isEmpty()) {
            otherProfile.setImageResource(R.drawable.profile_default_photo);
          } else {
            Picasso.with(getApplicationContext())
                .load(mUser.getPhotoUrl())
                .fit()
                .placeholder(R.drawable.profile_default_photo)
                .error(R.drawable.profile_default_photo)
                .into(otherProfile);
          }

          // Show the other user's online status
          if (mUser.getLastActive() != null) {
            // When a last-active time exists, the exact value "Online" is shown bare, and any
            // other value gets a "last seen: " prefix. Without it, the code falls back on
            // getOnlineStatus, compared against lowercase "online".
            if (mUser.getOnlineTime().equals("Online")) {
              mStatus.setText(mUser.getOnlineTime());
            } else {
              mStatus.setText("last seen: " + mUser.getOnlineTime());
            }
          } else if (mUser.getOnlineStatus().equals("online")) {
            mStatus.setText("online");
          } else {
            mStatus.setText("offline");
          }

          // Runs only after mUser is set, because the message queries filter on it.
          refreshMessages();
        }
      }
    });
    setupMessagePosting();



    // If live_query_url fails to parse as a URI, the stack trace is printed and this stays null.
    ParseLiveQueryClient parseLiveQueryClient = null;
    try {
      parseLiveQueryClient = ParseLiveQueryClient.Factory
          .getClient(new URI(getString(R.string.live_query_url)));
    } catch (URISyntaxException e1) {
      e1.printStackTrace();
    }
    // The first subscription watches messages addressed to the current user.
    ParseQuery<MessagerClass> messager = ParseQuery.getQuery(MessagerClass.class);
    messager.whereEqualTo("toUserId", CurrentUser);
    // Only the other user's messages belong in this conversation.
    messager.whereEqualTo("fromUserId", ParseObject.createWithoutData(User.class, userToId));
    client = parseLiveQueryClient;
    SubscriptionHandling<MessagerClass> subscriptionHandling = client.subscribe(messager);

    // Only CREATE events are handled here; edits to these messages are not tracked by this
    // subscription.
    subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE,
        new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
          @Override public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass mc) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                // Only the UI thread changes the list the adapter reads.
                mMessages.add(0, mc);
                // Index 0 is where the newest message belongs, so after the prepend the view
                // scrolls to 0, which is the bottom.
                mAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(0);
                received.start();
                mNomessages.setVisibility(View.GONE);
              }
            });
          }
        });

    // The second subscription watches every message the current user sent, to any receiver.
    ParseQuery<MessagerClass> messager2 = ParseQuery.getQuery(MessagerClass.class);
    messager2.whereEqualTo("fromUserId", CurrentUser);
    SubscriptionHandling<MessagerClass> subscriptionHandling2 = client.subscribe(messager2);

    // Only UPDATE events are handled, so changes made on the server to already-sent messages
    // trigger a reload.
    subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE,
        new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
          @Override
          public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                // UpdateMessages queries in the background, so the myMessage value set next is
                // already in place when its callback reads it.
                UpdateMessages();
                // myMessage is true when the updated message's sender is not the current user;
                // UpdateMessages plays the seen sound only when it is false.
                myMessage =
                    !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                // Redraws the current list at once; the reloaded list replaces it when
                // UpdateMessages' query returns.
                mAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(0);
              }
            });
          }
        });
  }

  // Setup button event handler which posts the entered message to Parse
  void setupMessagePosting() {
    final MediaPlayer sent = MediaPlayer.create(ChatActivity.this, R.raw.send);
    // Find the button and the message list
    btSend = (ImageView) findViewById(R.id.imageView2);
    rvChat = (RecyclerView) findViewById(R.id.rvChat);
    // The list is created here, so nothing may add to it before this method has run.
    mMessages = new ArrayList<>();
    mFirstLoad = true;
    final String currentUserId = ParseUser.getCurrentUser().getObjectId();

    // The adapter gets the current user's id together with the shared list it draws from.
    mAdapter = new ChatAdapter(ChatActivity.this, currentUserId, mMessages);
    rvChat.setAdapter(mAdapter);

    // Set layout manager to position the items
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    rvChat.setLayoutManager(linearLayoutManager);

    // Reversed so that position 0, the newest message, sits at the bottom, as a chat shows it.
    linearLayoutManager.setReverseLayout(true);

    // When send button is clicked, create message object on Parse
    btSend.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        // Captured in a final local because the callbacks below run after the input is cleared.
        final String data = etMessage.getText().toString();

        // Nothing is sent before the other user has loaded.
        if (etMessage.getText().toString().isEmpty() || mUser == null) {
          return;
        } else {
          final MessagerClass message = new MessagerClass();
          message.setText(data);
          message.setFrom(CurrentUser);
          message.setTo(mUser);
          // The read flag is stored as the string "false", not as a boolean.
          message.setRead("false");
          // The save is asynchronous; the list entry added below appears before this callback
          // reports success or failure.
          message.saveInBackground(new SaveCallback() {
            @Override public void done(ParseException e) {
              if (e == null) {
                // Looks first for the MessageList row where the current user is the sender and the
                // other user the receiver.
                ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                query.whereEqualTo("fromUserId", CurrentUser);
                query.whereEqualTo("toUserId", mUser);
                query.getFirstInBackground(new GetCallback<MessagerListClass>() {

                  //==========SAVING MESSAGE IN MESSAGE LIST=============
                  @Override public void done(MessagerListClass list, ParseException e) {
                    // A row was found: it is fetched again by id and then rewritten. Any error,
                    // including no matching row, goes to the else branch.
                    if (e == null) {
                      ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                      query.getInBackground(list.getObjectId(),
                          new GetCallback<MessagerListClass>() {
                            @Override public void done(MessagerListClass messagerListClass,
                                ParseException e) {
                              if (e == null) {
                                // The row keeps only the last message, and from and to are set to
                                // match its sender.
                                messagerListClass.setText(data);
                                messagerListClass.setFrom(CurrentUser);
                                messagerListClass.setTo(mUser);
                                messagerListClass.setRead("false");
                                messagerListClass.saveInBackground(new SaveCallback() {
                                  @Override public void done(ParseException e) {
                                    if (e == null) {
                                      // No push is sent when the receiver has no installation; the
                                      // message and list row are still saved.
                                      if (mUser.getInstallation() == null) {
                                        return;
                                      }
                                      String installationObjectId =
                                          mUser.getInstallation().getObjectId();
                                      Map<String, Object> parameters = new HashMap<>();
                                      parameters.put("instalation", installationObjectId);
                                      parameters.put("type", RapidPushReceiver.PUSH_TYPE_MESSAGE);
                                      parameters.put("message", data);
                                      parameters.put("senderName",
                                          CurrentUser.getColFirstName()
                                              + " "
                                              + CurrentUser.getColLastName());
                                      parameters.put("senderId", CurrentUser.getObjectId());
                                      parameters.put("receiverId", mUser.getObjectId());
                                      parameters.put("useMasterKey", true);
                                      // The callback body is empty, so neither success nor failure
                                      // of the push is acted on.
                                      ParseCloud.callFunctionInBackground("sendPush", parameters,
                                          new FunctionCallback<String>() {
                                            public void done(String success, ParseException e) {
                                            }
                                          });
                                    }
                                  }
                                });
                              }
                            }
                          });
                    } else {
                      // Looks for the row in the reverse direction, so a pair that already has a
                      // row in either direction updates that row and does not get a second one.
                      ParseQuery<MessagerListClass> query2 = ParseQuery.getQuery("MessageList");
                      query2.whereEqualTo("toUserId", CurrentUser);
                      query2.whereEqualTo("fromUserId", mUser);
                      query2.getFirstInBackground(new GetCallback<MessagerListClass>() {
                        @Override public void done(final MessagerListClass list, ParseException e) {
                          if (e == null) {
                            ParseQuery<MessagerListClass> query =
                                ParseQuery.getQuery("MessageList");
                            query.getInBackground(list.getObjectId(),
                                new GetCallback<MessagerListClass>() {
                                  @Override public void done(MessagerListClass messagerListClass,
                                      ParseException e) {
                                    if (e == null) {
                                      messagerListClass.setText(data);
                                      messagerListClass.setFrom(CurrentUser);
                                      messagerListClass.setTo(mUser);
                                      messagerListClass.setRead("false");
                                      messagerListClass.saveInBackground(new SaveCallback() {
                                        @Override public void done(ParseException e) {
                                          if (e == null) {
                                            if (mUser.getInstallation() == null) {
                                              return;
                                            }
                                            String installationObjectId =
                                                mUser.getInstallation().getObjectId();
                                            Map<String, Object> parameters = new HashMap<>();
                                            parameters.put("instalation", installationObjectId);
                                            parameters.put("type", RapidPushReceiver.PUSH_TYPE_MESSAGE);
                                            parameters.put("message", data);
                                            parameters.put("senderName",
                                                CurrentUser.getColFirstName()
                                                    + " "
                                                    + CurrentUser.getColLastName());
                                            parameters.put("senderId", CurrentUser.getObjectId());
                                            parameters.put("receiverId", mUser.getObjectId());
                                            parameters.put("useMasterKey", true);
                                            ParseCloud.callFunctionInBackground("sendPush",
                                                parameters, new FunctionCallback<String>() {
                                                  public void done(String success,
                                                      ParseException e) {
                                                  }
                                                });
                                          }
                                        }
                                      });
                                    }
                                  }
                                });
                          } else {
                            // Neither direction has a row, so a new one is created for this pair
                            // with the same fields.
                            MessagerListClass messagerListClass = new MessagerListClass();
                            messagerListClass.setText(data);
                            messagerListClass.setFrom(CurrentUser);
                            messagerListClass.setTo(mUser);
                            messagerListClass.setRead("false");
                            messagerListClass.saveInBackground(new SaveCallback() {
                              @Override public void done(ParseException e) {
                                if (e == null) {
                                  if (mUser.getInstallation() == null) {
                                    return;
                                  }
                                  String installationObjectId =
                                      mUser.getInstallation().getObjectId();
                                  Map<String, Object> parameters = new HashMap<>();
                                  parameters.put("instalation", installationObjectId);
                                  parameters.put("type", RapidPushReceiver.PUSH_TYPE_MESSAGE);
                                  parameters.put("message", data);
                                  parameters.put("senderName",
                                      CurrentUser.getColFirstName()
                                          + " "
                                          + CurrentUser.getColLastName());
                                  parameters.put("senderId", CurrentUser.getObjectId());
                                  parameters.put("receiverId", mUser.getObjectId());
                                  parameters.put("useMasterKey", true);
                                  ParseCloud.callFunctionInBackground("sendPush", parameters,
                                      new FunctionCallback<String>() {
                                        public void done(String success, ParseException e) {
                                        }
                                      });
                                }
                              }
                            });
                          }
                        }
                      });
                    }
                  }
                });
                // Plays the sent sound on a successful save, whatever the list-row and push steps
                // do later.
                sent.start();
                mAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(0);
              } else {
                // The message was not stored, so it is taken off the list.
                mMessages.remove(message);
                // Redraws after the removal so the failed message disappears from the screen.
                mAdapter.notifyDataSetChanged();
                Toast.makeText(ChatActivity.this, "Message not sent", Toast.LENGTH_LONG).show();
              }
            }
          });
          // The message is shown at once, at the newest position. The save callback cannot run
          // before this click handler returns, so the entry is in place when a failure tries to
          // remove it.
          mNomessages.setVisibility(View.GONE);
          mMessages.add(0, message);
          // The click handler already runs on the UI thread, so this runnable executes straight
          // away.
          runOnUiThread(new Runnable() {
            @Override public void run() {
              mAdapter.notifyDataSetChanged();
              rvChat.scrollToPosition(0);
            }
          });

          // Clears the input; the text sent is the copy held in data.
          etMessage.setText(null);
        }
      }
    });
  }

  // Query messages between the current user and the other user
  void refreshMessages() {

    // Two queries, one per direction, are OR'd so the result holds both users' messages in a
    // single list.
    ParseQuery<MessagerClass> query1 = MessagerClass.getMessageQuery();
    query1.whereEqualTo("fromUserId", CurrentUser);
    query1.whereEqualTo("toUserId", mUser);

    ParseQuery<MessagerClass> query2 = MessagerClass.getMessageQuery();
    query2.whereEqualTo("toUserId", CurrentUser);
    query2.whereEqualTo("fromUserId", mUser);
    ArrayList<ParseQuery<MessagerClass>> queries = new ArrayList();
    queries.add(query1);
    queries.add(query2);

    ParseQuery query = ParseQuery.or(queries);
    // As with the user fetch, this callback can run twice, first with cached rows and then with
    // network rows.
    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
    // Newest first with a limit of 50 matches the list's order, so the result can replace
    // mMessages directly.
    query.orderByDescending("createdAt");
    query.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
    query.findInBackground(new FindCallback<MessagerClass>() {
      public void done(List<MessagerClass> messages, ParseException e) {
        if (e == null) {
          // An empty result swaps the loading panel for the no-messages panel and leaves the list
          // as it is.
          if (messages.size() == 0) {
            mLoading.setVisibility(View.GONE);
            mNomessages.setVisibility(View.VISIBLE);
          }
          // Each pass replaces mMessages with the whole result, so after the loop the list equals
          // messages; the loop does not run for an empty result.
          for (int i = 0; i < messages.size(); i++) {
            mMessages.clear();
            mMessages.addAll(messages);
            mAdapter.notifyDataSetChanged();
            rvChat.scrollToPosition(0);
            mLoading.setVisibility(View.GONE);
            mNomessages.setVisibility(View.GONE);
          }
        } else {
          // On error both panels are hidden and the list keeps whatever it held.
          mLoading.setVisibility(View.GONE);
          mNomessages.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override protected void onDestroy() {
    // Ends this screen's subscriptions with it.
    client.disconnect();
    super.onDestroy();
  }

  /**
   * Registered in onCreate; its onPushReceive has an empty body.
   */
  private class OnPushReceiveListener implements RapidOnPushReceiveListener {

    @Override public void onPushReceive(JSONObject payload) {

    }
  }

  //=============== Update Messages
  void UpdateMessages() {

    // Same two-direction query as refreshMessages but without a cache policy, so the callback runs
    // once, with network data.
    ParseQuery<MessagerClass> query1 = MessagerClass.getMessageQuery();
    query1.whereEqualTo("fromUserId", CurrentUser);
    query1.whereEqualTo("toUserId", mUser);

    ParseQuery<MessagerClass> query2 = MessagerClass.getMessageQuery();
    query2.whereEqualTo("toUserId", CurrentUser);
    query2.whereEqualTo("fromUserId", mUser);
    ArrayList<ParseQuery<MessagerClass>> queries = new ArrayList();
    queries.add(query1);
    queries.add(query2);

    ParseQuery query = ParseQuery.or(queries);
    query.orderByDescending("createdAt");
    query.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
    query.findInBackground(new FindCallback<MessagerClass>() {
      public void done(List<MessagerClass> messages, ParseException e) {
        if (e == null) {
          // An empty result leaves the list unchanged; only a non-empty one replaces it.
          if (messages.size() > 0) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                // The seen sound plays only when myMessage is false, as set by the UPDATE handler
                // before this call.
                if (!myMessage) {
                  // One player per sound, released once it has played.
                  MediaPlayer player = MediaPlayer.create(ChatActivity.this, R.raw.seen);
                  player.setOnCompletionListener(MediaPlayer::release);
                  player.start();
                }
                // Replaces the whole list with the newest 50 messages, so local entries not yet on
                // the server are dropped.
                mMessages.clear();
                mMessages.addAll(messages);
                mAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(0);
              }
            });
          }
        } else {
          // Errors are only logged; the list and the screen stay as they were.
          Log.e("message", "Error Loading Messages" + e);
        }
      }
    });
  }
}
