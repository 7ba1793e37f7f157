/*
 * Binds a list of chat messages to a RecyclerView, picking an incoming or outgoing row layout
 * depending on whether the sender is the signed-in user. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it; both row kinds
 * share one ViewHolder. Binding an incoming row also starts a chain of background Parse queries.
 * That chain marks the message as read, and then marks the matching conversation entry in
 * MessageList. Outgoing rows show a sending, sent or read icon based on the message's save state
 * and its "read" string.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneno.secret.Class.MessagerClass;
import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * View type for messages from anyone other than the signed-in user, including messages whose
     * sender is not set.
     */
    private static final int CHAT_IN = 0;
    /**
     * View type for messages whose sender is the signed-in user.
     */
    private static final int CHAT_OUT = 1;
    private Context mContext;

    private List<MessagerClass> mMessages;

    /**
     * Keeps the caller's list itself rather than a copy, so a message added to that list only
     * appears after the caller notifies this adapter.
     */
    public ChatAdapter(Context context, String userId, List<MessagerClass> messages){
        mMessages = messages;
        mContext = context;
    }


    // Get the type of view depending on the position
    @Override
    public int getItemViewType(int position) {

        boolean isMe;
        // A message is outgoing only when it has a sender and that sender's id equals the
        // signed-in user's object id. A null sender short-circuits before getUserFromId is called,
        // so such a row falls back to CHAT_IN.
        isMe = mMessages.get(position).getUserFrom() != null && mMessages.get(position).getUserFromId().equals(User.getUser().getObjectId());

        return isMe ? CHAT_OUT : CHAT_IN;
    }

    /**
     * Both layouts are wrapped in the same ViewHolder, so each must carry the view ids it looks
     * up. The status icon is only touched for CHAT_OUT rows, so the incoming layout does not need
     * it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder viewHolder = null;

        View view;
        switch (viewType) {
            case CHAT_IN:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_in, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case CHAT_OUT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_out, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            default:

                break;
        }
        return viewHolder;
    }

    // Take the data at the position and hook up to the view.
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The message at this position drives both the row's contents and the read-marking queries
        // below.
        final MessagerClass message = mMessages.get(position);

        final User CurrentUser = (User) User.getCurrentUser();
        // Recomputed from the message at this position, so the branch below always matches the
        // layout chosen in onCreateViewHolder.
        int typeView = getItemViewType(position);



        boolean isRead;

        // The read flag is stored as the string "true" or "false", not a boolean, and a missing
        // value counts as unread.
        isRead = message.getRead() != null && message.getRead().equals("true");

        switch(typeView) {



            case CHAT_IN:



                // Incoming rows always show their text and time; they have no delivery status
                // icon.
                viewHolder.body.setText(message.getText());
                viewHolder.time.setText(message.getTime());


                // Captured as a final local so the nested callbacks below can read it after this
                // method has returned.
                final User CurrentUser1 = (User)User.getCurrentUser();

                // Binding an incoming row marks that message read on the server. A fetch by id
                // drops the query's other constraints, so done() checks "read" itself and an
                // already read message is not saved again.
                final ParseQuery<MessagerClass> chatconv = ParseQuery.getQuery(MessagerClass.class);
                chatconv.whereNotEqualTo("fromUserId", CurrentUser1);
                chatconv.whereEqualTo("read", "false");
                // The fetch runs in the background and each later step is nested in the previous
                // callback, so a step starts only once the one before it has succeeded. A failure
                // at any step ends the chain without notice, except for the single fallback
                // further down.
                chatconv.getInBackground(message.getObjectId(), new GetCallback<MessagerClass>() {
                    @Override
                    public void done(final MessagerClass mc, ParseException e) {
                        // check for errors!
                        if (e == null && mc.getRead().equals("false")) {
                            // successful get!
                            mc.setRead("true");
                            // Saving the message first means the conversation entry is only
                            // changed once the message itself is stored as read.
                            mc.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // The MessageList update runs only after the message save has
                                    // succeeded.
                                    if (e == null) {
                                        // Takes the MessageList entry from this message's sender
                                        // to the current user.
                                        ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                        query.whereEqualTo("fromUserId", message.getUserFrom());
                                        query.whereEqualTo("toUserId", CurrentUser1);
                                        // getFirstInBackground reports an error when no entry
                                        // matches, so with no such conversation entry the chain
                                        // stops here.
                                        query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                            @Override
                                            public void done(final MessagerListClass mlc, ParseException e) {
                                                // Only a found entry is fetched again; with an error
                                                // nothing further happens.
                                                if (e == null) {
                                                    // Re-fetches that entry by id (which drops the other
                                                    // constraints) and marks it read.
                                                    ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                                    query.whereEqualTo("fromUserId", message.getUserFrom().getObjectId());
                                                    query.whereEqualTo("read", "false");
                                                    query.getInBackground(mlc.getObjectId(), new GetCallback<MessagerListClass>() {
                                                        @Override
                                                        public void done(final MessagerListClass mlc, ParseException e) {
                                                            if (e == null) {
                                                                mlc.setRead("true");
                                                                // Saved without a callback, so a failed save is
                                                                // neither noticed nor retried here.
                                                                mlc.saveInBackground();
                                                            }else {
                                                                // If that fails, falls back to the unread entry
                                                                // that the message's recipient sent to its sender
                                                                // in this conversation, fetches it again by id and
                                                                // marks it read.
                                                                ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                                                query.whereEqualTo("fromUserId", message.getUserTo().getObjectId());
                                                                query.whereEqualTo("toUserId", message.getUserFrom().getObjectId());
                                                                query.whereEqualTo("read", "false");
                                                                // Takes the first match of the three constraints;
                                                                // with no match the callback gets an error and
                                                                // nothing is marked.
                                                                query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                                    @Override
                                                                    public void done(MessagerListClass mcl, ParseException e) {
                                                                        if (e == null) {
                                                                            ParseQuery<MessagerListClass> query1 = ParseQuery.getQuery("MessageList");
                                                                            // query1 has no constraints, so this simply fetches
                                                                            // the found entry by its id before it is marked
                                                                            // read.
                                                                            query1.getInBackground(mcl.getObjectId(), new GetCallback<MessagerListClass>() {
                                                                                @Override
                                                                                public void done(MessagerListClass mlc, ParseException e) {
                                                                                    if(e == null){
                                                                                        // Uses the same "true" string that isRead checks
                                                                                        // for.
                                                                                        mlc.setRead("true");
                                                                                        mlc.saveInBackground();
                                                                                    }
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
                                    }
                                }
                            });
                        }
                    }
                });


                // Incoming rows leave the status view untouched.
                break;

            case CHAT_OUT:


                // Outgoing text is always set; the time and icon depend on whether the message has
                // been saved yet.
                viewHolder.body.setText(message.getText());


                // An outgoing message with no creation time has not reached the server yet, so it
                // gets the sending icon and its time is hidden. INVISIBLE keeps the row's layout
                // space.
                if(message.getCreatedAt() == null) {
                    viewHolder.status.setImageResource(R.drawable.ic_sending_24dp);
                    viewHolder.time.setVisibility(View.INVISIBLE);
                }else {

                    // A saved message shows the read icon only when its "read" string is exactly
                    // "true"; otherwise it shows the sent icon.
                    if(isRead){
                        viewHolder.status.setImageResource(R.drawable.ic_read);
                    }else {
                        viewHolder.status.setImageResource(R.drawable.ic_sent);
                    }
                    // Made visible again because a recycled holder may last have shown an unsaved,
                    // time-hidden message.
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(message.getTime());
                }

                break;

        }


    }

    // Return the total number of items
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it changes as soon as the caller edits
        // that list.
        return mMessages.size();
    }

    /**
     * Holds the row's text, time and status views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        EmojiconTextView body;
        TextView time;
        ImageView status;

        public ViewHolder(View itemView) {
            super(itemView);
            body = (EmojiconTextView) itemView.findViewById(R.id.tvBody);
            time = (TextView) itemView.findViewById(R.id.message_time);
            // send_progress is the delivery status icon, which is set only for outgoing rows.
            status = (ImageView) itemView.findViewById(R.id.send_progress);
        }
    }
}
