/*
 * Lists the notifications addressed to the current user through a Parse query adapter, with
 * pull-to-refresh and an empty-state view. The query factory is called for each load, while the
 * user it filters by is read once, when the view is created. A load listener ties the adapter to
 * the refresh spinner and the empty view. Swiping reloads the same query.
 */
package com.ralneno.secret.InstaPics.Notifications;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneno.secret.Adapters.NotificationAdapter;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.List;

/**
 * The follow, like and comment notifications sent to the current user by others, newest first.
 */
public class NotificationFragment extends Fragment {

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        ((Toolbar) rootView.findViewById(R.id.toolbar)).setTitle(R.string.notifications_title);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        View emptyView = rootView.findViewById(R.id.notifications_empty);
        User currentUser = (User) User.getCurrentUser();

        ParseQueryAdapter.QueryFactory<NotificationsClass> factory = () -> {
            ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
            query.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, currentUser);
            // Drops the rows the user raised themself, such as a comment on their own post, which
            // CommentsFragment still saves.
            query.whereNotEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
            // The author and the post come back in the same response rather than as bare pointers.
            query.include(NotificationsClass.COL_AUTHOR);
            query.include(NotificationsClass.COL_POST);
            // createdAt exists on every Parse row, so the post class's column name also orders
            // notifications.
            query.orderByDescending(PostsClass.COL_CREATED_AT);
            return query;
        };
        NotificationAdapter adapter = new NotificationAdapter(factory, true);
        adapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<NotificationsClass>() {
            @Override
            public void onLoading() {
                // A swipe already shows the spinner, so it is started here only for loads begun in
                // code, like the first one below.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<NotificationsClass> objects, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                // Checked after every load, failed ones included, so an error with nothing loaded
                // also shows the empty view.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(adapter::loadObjects);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.notificationsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.loadObjects();
        return rootView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
