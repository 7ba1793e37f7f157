/*
 * Shows one row per conversation entry from MessageList, with the other participant's photo, name
 * and online indicator plus the last text and its time. onBindViewHolder first works out whether
 * the signed-in user sent the entry. The other side is then the recipient for the user's own
 * entries and the sender for everyone else's. That other side supplies everything shown and also
 * the chat opened on click. Only the user's own entries show a read or sent icon.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.chat.ChatActivity;
import com.ralneno.secret.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private Context mContext;

    private List<MessagerListClass> mMessages;

    /**
     * Keeps the caller's list by reference, so changes to it only show after this adapter is
     * notified.
     */
    public ChatListAdapter(Context context, String userId, List<MessagerListClass> messages){
        mMessages = messages;
        mContext = context;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every row uses the same layout, so no view type is consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    // Take the data at the position and hook up to the view.
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final MessagerListClass message = mMessages.get(position);

        final User CurrentUser = (User) User.getCurrentUser();

        boolean isMe;
        // True only when the entry has a sender whose id equals the signed-in user's object id.
        isMe = message.getUserFrom() != null && message.getUserFromId().equals(CurrentUser.getObjectId());

        boolean isRead;

        // A missing or non-"true" read string counts as unread.
        isRead = message.getRead() != null && message.getRead().equals("true");


            if(isMe) {


                // An empty photo URL cancels any Picasso load still aimed at this recycled image
                // view, so that load cannot later replace the default photo.
                if (message.getUserTo().getPhotoUrl().isEmpty()) {
                    Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
                    viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // fit() sizes the image to the view, and the default photo fills the view both
                    // while loading and when the load fails.
                    Picasso.with(mContext).load(message.getUserTo().getPhotoUrl()).fit().placeholder(
                            R.drawable.profile_default_photo).error(
                            R.drawable.profile_default_photo).into(viewHolder.profileImage);
                }

                // With a last-active time present, the indicator follows getOnlineTime's text:
                // exactly "Online" gives the online dot, exactly "1 min ago" gives a separate
                // icon, and any other text gives the offline dot. Without a last-active time, only
                // getOnlineStatus equal to "online" counts as online.
                if (message.getUserTo().getLastActive() != null) {
                    if (message.getUserTo().getOnlineTime().equals("Online")) {
                        viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                    } else if (message.getUserTo().getOnlineTime().equals("1 min ago")) {
                        viewHolder.online.setImageResource(R.drawable.last_min);
                    } else {
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                    }
                } else {
                    if (message.getUserTo().getOnlineStatus().equals("online")) {
                        viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                    } else {
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                    }
                }


                // The displayed name is the first and last name joined by one space.
                viewHolder.name.setText(message.getUserTo().getColFirstName() + " " + message.getUserTo().getColLastName());


                // A recycled row may have had the status hidden
                viewHolder.status.setVisibility(View.VISIBLE);
                // Entries the user sent show read or sent according to the entry's own read
                // string.
                if (isRead) {
                    viewHolder.status.setImageResource(R.drawable.ic_read);
                } else {
                    viewHolder.status.setImageResource(R.drawable.ic_sent);
                }

            }else {



                // For entries the user received, the sender is the person shown, with the same
                // empty-URL handling as above.
                if (message.getUserFrom().getPhotoUrl().isEmpty()) {
                    Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
                    viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
                } else {
                    Picasso.with(mContext).load(message.getUserFrom().getPhotoUrl()).fit().placeholder(
                            R.drawable.profile_default_photo).error(
                            R.drawable.profile_default_photo).into(viewHolder.profileImage);
                }

                // Same three-way online indicator as above, applied to the sender.
                if (message.getUserFrom().getLastActive() != null) {
                    if (message.getUserFrom().getOnlineTime().equals("Online")) {
                        viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                    } else if (message.getUserFrom().getOnlineTime().equals("1 min ago")) {
                        viewHolder.online.setImageResource(R.drawable.last_min);
                    } else {
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                    }
                } else {
                    if (message.getUserFrom().getOnlineStatus().equals("online")) {
                        viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                    } else {
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                    }
                }


                viewHolder.name.setText(message.getUserFrom().getColFirstName() + " " + message.getUserFrom().getColLastName());

                // Received entries get no delivery icon, and GONE also frees its space in the row.
                viewHolder.status.setVisibility(View.GONE);
            }

            // Text and time are set for both kinds of entry.
            viewHolder.body.setText(message.getText());
            viewHolder.time.setText(message.getTime());

            // Copied into a final local so the click listener created below can read it.
            final boolean finalIsMe = isMe;
            // A new listener is set on every bind and replaces the one a recycled row had. A click
            // therefore always opens the chat with the person this position shows, passed as
            // EXTRA_USER_TO_ID.
            viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalIsMe){
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserTo().getObjectId());
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserFrom().getObjectId());
                        mContext.startActivity(intent);
                    }
                }
            });



    }







    // Return the total number of items
    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView name;
        EmojiconTextView body;
        TextView time;
        ImageView status;
        ImageView online;
        RelativeLayout messageView;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.profile_photo);
            name = (TextView)itemView.findViewById(R.id.username);
            body = (EmojiconTextView)itemView.findViewById(R.id.message_txt);
            time = (TextView) itemView.findViewById(R.id.time);
            // imageView6 holds the read or sent status icon, and list is the row's clickable root
            // layout.
            status = (ImageView) itemView.findViewById(R.id.imageView6);
            online = (ImageView) itemView.findViewById(R.id.image_online_status);
            messageView = (RelativeLayout)itemView.findViewById(R.id.list);
        }
    }
}
