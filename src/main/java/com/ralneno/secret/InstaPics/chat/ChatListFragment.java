/*
 * Shows the current user's message list and keeps it up to date. onCreateView sets up the views
 * and adapter, starts an initial fetch and opens a live-query client with two subscriptions. New
 * messages addressed to the user are inserted at the top, and updates to messages the user sent
 * trigger a full reload through UpdateMessages. The same OR query backs the initial load, the
 * swipe refresh and that reload: messages sent by or to the user, newest updatedAt first, capped
 * at 50. All three write into the shared mMessages list that the adapter reads, and the hosting
 * activity must implement OnFragmentInteractionListener.
 */
package com.ralneno.secret.InstaPics.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralneno.secret.Adapters.ChatListAdapter;
import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    User CurrentUser;
    RecyclerView rvChat;
    /**
     * The adapter is built with this same list object, so every path replaces its contents with
     * clear and addAll instead of assigning a new list, and then notifies the adapter.
     */
    ArrayList<MessagerListClass> mMessages;
    ChatListAdapter mAdapter;
    /**
     * Only the swipe-refresh path reads this flag. It scrolls to the top on the first successful
     * refresh only and then clears the flag.
     */
    boolean mFirstLoad;
    /**
     * Written by each UPDATE event. When it is false, the callback of the query started by
     * UpdateMessages plays the seen sound.
     */
    boolean myMessage;
    /**
     * Passed to setLimit in every list query. With 80 matching messages, only the 50 with the
     * newest updatedAt are fetched.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;
    SwipeRefreshLayout swipeRefrsh;
    RelativeLayout mLoading, mNomessages;
    /**
     * Created in onCreateView and disconnected in onDestroyView, so its subscriptions last only as
     * long as the view.
     */
    ParseLiveQueryClient liveQueryClient;

    public ChatListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, view);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Messages");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created once per view and started again by each CREATE event below.
        final MediaPlayer received = MediaPlayer.create(getActivity(), R.raw.received);
        mLoading = (RelativeLayout) view.findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) view.findViewById(R.id.no_message_layout);
        rvChat = (RecyclerView) view.findViewById(R.id.rvChat);
        swipeRefrsh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // The fragment starts in the loading state, with the spinner on and the empty panel
        // hidden, until a query callback turns them off.
        swipeRefrsh.setRefreshing(true);
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);
        CurrentUser = (User) User.getCurrentUser();
        // Needs CurrentUser, which is set on the line above, because both branches of the query
        // filter on it.
        refreshMessages();

        mMessages = new ArrayList<>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();
        mAdapter = new ChatListAdapter(getActivity(), userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // associate the LayoutManager with the RecylcerView
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvChat.setLayoutManager(linearLayoutManager);
        liveQueryClient = null;
        try {
            liveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.live_query_url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery(MessagerListClass.class);
        // These are the conditions that will be used to decide whether the subscription event will be fired
        parseQuery.whereEqualTo("toUserId", CurrentUser);

        // Subscribe to create message event
        SubscriptionHandling<MessagerListClass> subscriptionHandling = liveQueryClient.subscribe(parseQuery);
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass newMessage) {
                // getActivity returns null once the fragment is detached, and runOnUiThread needs
                // the activity, so such events are dropped.
                if (getActivity() == null) return;
                // Refresh UI because there is new message (on the UI thread, which alone
                // changes the list the adapter reads)
                (getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inserting at index 0 keeps the newest message first, which matches the
                        // descending updatedAt order of fetched lists. Scrolling to 0 then brings
                        // it into view.
                        mMessages.add(0, newMessage);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        received.start();
                        mNomessages.setVisibility(View.GONE);
                    }
                });
            }
        });

        ParseQuery<MessagerListClass> parseQuery1 = ParseQuery.getQuery(MessagerListClass.class);
        // These are the conditions that will be used to decide whether the subscription event will be fired
        parseQuery1.whereEqualTo("fromUserId", CurrentUser);

        // Subscribe to update message event
        SubscriptionHandling<MessagerListClass> subscriptionHandling1 = liveQueryClient.subscribe(parseQuery1);
        subscriptionHandling1.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {
                if (getActivity() == null) return;
                // Refresh UI because a message was updated (on the UI thread)
                (getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateMessages();
                        // True when the updated message's sender differs from the current user. It
                        // is written after UpdateMessages has started its background query, and
                        // that query's callback reads it.
                        myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });
            }
        });


        // Reruns the same query as refreshMessages. It differs only in scrolling to the top just
        // on the first successful refresh, as tracked by mFirstLoad.
        swipeRefrsh.setOnRefreshListener(() -> {
            final ParseQuery<MessagerListClass> destQuery = MessagerListClass.getMessageQuery();
            destQuery.whereEqualTo("fromUserId", CurrentUser);
            final ParseQuery<MessagerListClass> destQuery1 = MessagerListClass.getMessageQuery();
            destQuery1.whereEqualTo("toUserId", CurrentUser);
            List<ParseQuery<MessagerListClass>> queries = new ArrayList<>();
            queries.add(destQuery);
            queries.add(destQuery1);
            // ParseQuery.or matches messages that satisfy either subquery, so the result holds
            // messages sent by the user as well as messages sent to the user.
            ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
            mainQuery.orderByDescending("updatedAt");
            mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
            mainQuery.findInBackground((messages, e) -> {
                if (e == null) {
                    // An empty result shows the no-messages panel. The loop below does not run for
                    // zero results, so the existing list stays as it is.
                    if (messages.size() == 0) {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                        swipeRefrsh.setRefreshing(false);
                    }
                   for ( int i = 0 ;i<messages.size();i++){
                       mMessages.clear();
                       mMessages.addAll(messages);
                       mAdapter.notifyDataSetChanged();
                       if (mFirstLoad) {
                           rvChat.scrollToPosition(0);
                           mFirstLoad = false;
                       }
                       mLoading.setVisibility(View.GONE);
                       mNomessages.setVisibility(View.GONE);
                       swipeRefrsh.setRefreshing(false);
                   }
                } else {
                    // On a query error, both panels are hidden and the spinner is stopped, while
                    // the list already shown is kept.
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);
                }
            });

        });

        return view;
    }

    /**
     * Performs the initial load. A non-empty result replaces mMessages and always scrolls to the
     * top. An empty result shows the no-messages panel, and an error only hides the panels.
     */
    void refreshMessages() {

        final ParseQuery<MessagerListClass> destQuery = MessagerListClass.getMessageQuery();
        destQuery.whereEqualTo("fromUserId", CurrentUser);
        final ParseQuery<MessagerListClass> destQuery1 = MessagerListClass.getMessageQuery();
        destQuery1.whereEqualTo("toUserId", CurrentUser);
        List<ParseQuery<MessagerListClass>> queries = new ArrayList<>();
        queries.add(destQuery);
        queries.add(destQuery1);
        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("updatedAt");
        mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        mainQuery.findInBackground((messages, e) -> {
            if (e == null) {
                if (messages.size() == 0) {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.VISIBLE);
                    swipeRefrsh.setRefreshing(false);
                }
                for (int i = 0; i < messages.size(); i++) {
                    mMessages.clear();
                    mMessages.addAll(messages);
                    mAdapter.notifyDataSetChanged();
                    rvChat.scrollToPosition(0);
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);
                }
            } else {
                mLoading.setVisibility(View.GONE);
                mNomessages.setVisibility(View.GONE);
                swipeRefrsh.setRefreshing(false);
            }
        });
    }

    /**
     * Refetches the sent-or-received list after an update event. Only a non-empty result replaces
     * mMessages. An empty result leaves the list unchanged, and an error is logged without
     * changing it.
     */
    void UpdateMessages() {

        // Construct query to execute

        final ParseQuery<MessagerListClass> destQuery = MessagerListClass.getMessageQuery();
        destQuery.whereEqualTo("fromUserId", CurrentUser);
        final ParseQuery<MessagerListClass> destQuery1 = MessagerListClass.getMessageQuery();
        destQuery1.whereEqualTo("toUserId", CurrentUser);
        List<ParseQuery<MessagerListClass>> queries = new ArrayList<>();
        queries.add(destQuery);
        queries.add(destQuery1);
        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("updatedAt");
        mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        // Execute query to fetch all messages from Parse asynchronously
        mainQuery.findInBackground((messages, e) -> {
            if (e == null) {
                if (messages.size() > 0) {
                    (getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The seen sound is skipped when the last UPDATE event set myMessage
                            // to true.
                            if (!myMessage) {
                                // One player per sound, released once it has played.
                                MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.seen);
                                // Each player releases itself when playback ends, so repeated
                                // updates do not pile up players.
                                player.setOnCompletionListener(MediaPlayer::release);
                                player.start();
                            }
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);
                        }
                    });
                    mMessages.clear();
                    mMessages.addAll(messages);
                    mAdapter.notifyDataSetChanged(); // update adapter
                    rvChat.scrollToPosition(0);
                }
            } else {
                Log.e("message", "Error Loading Messages" + e);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The view's subscriptions end with it; onCreateView makes new ones.
        liveQueryClient.disconnect();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException instead of later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment no longer refers to its former host.
        mListener = null;
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up arrow, enabled in onCreateView through setDisplayHomeAsUpEnabled, is routed to
        // the activity's back handling. The cast assumes the host is an InstaPicsActivity, and the
        // event still goes on to super afterwards.
        if (id == android.R.id.home) {
            InstaPicsActivity instaPicsActivity = ((InstaPicsActivity) getActivity());
            if (instaPicsActivity != null) instaPicsActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
