/*
 * Shows a single post in a vertical list. The host activity's action bar is replaced by this
 * layout's toolbar with an up arrow. The post's id comes from the fragment arguments under the key
 * objectID and is fed to PostAdapter through a Parse query factory. The adapter's load listener
 * turns the swipe-refresh spinner on and off, and pulling to refresh reloads the same query. The
 * host must implement OnFragmentInteractionListener, and the up arrow goes back through the host
 * activity.
 */
package com.ralneno.secret.InstaPics.Posts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralneno.secret.Adapters.PostAdapter;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.ralneno.secret.Utils.itemdecorations.InstaPicsReturnUtils;
import com.ralneno.secret.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PostFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and read by the load listener and the refresh
     * callback, so it must be bound before the adapter starts loading.
     */
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onAttach from the host context and cleared again in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public PostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_post, container, false);
        // Without this the fragment would not receive the up-arrow tap in onOptionsItemSelected.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Post");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding comes after inflation and before any code that touches swipeRefreshLayout; until
        // then the field is null.
        ButterKnife.bind(this, rootView);
        RecyclerView recentPosts = (RecyclerView)rootView.findViewById(R.id.recentsRecycleView);
        // Without arguments the list gets no adapter, layout manager or refresh handler, and only
        // the toolbar is set up.
        Bundle args = getArguments();
        if (args != null) {
            // Captured by the factory lambda, so every reload queries the same post; a missing key
            // gives null.
            final String objectId=args.getString("objectID");
            //noinspection unchecked
            ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

                // The two branches are joined by OR, so a post matches if it has an objectId or an
                // image; the filters added to mainQuery then narrow the result to the one post
                // whose objectId equals the argument.
                ParseQuery<PostsClass> query1 = ParseQuery.getQuery("posts");
                query1.whereExists(PostsClass.COL_OBJECT_ID);
                ParseQuery<PostsClass> query2 = ParseQuery.getQuery("posts");
                query2.whereExists(PostsClass.COL_IMAGE);
                List<ParseQuery<PostsClass>> queries = new ArrayList<>();
                queries.add(query1);
                queries.add(query2);
                ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                mainQuery.whereEqualTo(PostsClass.COL_OBJECT_ID,objectId);
                // include returns the author pointer as a full object with the post, so the
                // adapter can read author fields without another fetch.
                mainQuery.include(PostsClass.COL_AUTHOR);
                mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                // CACHE_THEN_NETWORK can return a cached result first and the network result
                // afterwards, so the load callback may run twice for one load.
                mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                return mainQuery;
            };

            PostAdapter postsAdapter = new PostAdapter(factory, true);
            postsAdapter.loadObjects();
            // onLoading starts the spinner and onLoaded stops it whether or not e is set; the
            // isRefreshing checks skip calls that would change nothing.
            postsAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
                @Override
                public void onLoading() {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onLoaded(List<PostsClass> objects, Exception e) {

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
            // A pull reloads through the same factory; the spinner is already showing from the
            // gesture, so onLoading leaves it as it is.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                postsAdapter.loadObjects();
                postsAdapter.notifyDataSetChanged();
            });
            postsAdapter.loadObjects();
            recentPosts.setLayoutManager(new LinearLayoutManager(getActivity()));
            recentPosts.setAdapter(postsAdapter);
            recentPosts.setHasFixedSize(true);
            // The gap between items is the value InstaPicsReturnUtils.dp2px returns for the
            // activity and 3.
            recentPosts.addItemDecoration(new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));
            postsAdapter.loadObjects();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException naming the context.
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
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreateView; it is passed to the
            // host's onBackPressed when an activity is present, and every item then returns the
            // superclass result.
            case android.R.id.home:
                InstaPicsActivity instaPicsActivity = (InstaPicsActivity) getActivity();
                if (instaPicsActivity != null) {
                    instaPicsActivity.onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
