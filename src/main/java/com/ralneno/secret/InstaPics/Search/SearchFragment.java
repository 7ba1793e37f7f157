/*
 * Builds a search screen from three separate lists fed by Parse queries: a horizontal strip of
 * other users, a three-column staggered grid of other users' image posts, and a ListView of exact
 * username matches that fills when a search is submitted. The grid's load listener drives the
 * swipe-refresh spinner, and a pull reloads only the grid. The username list reads the SearchView
 * text inside its query factory each time it loads, so a submit reloads it with the current text.
 * Tapping a match replaces main_container with that user's profile or the current user's own, and
 * pushes the change onto the back stack.
 */
package com.ralneno.secret.InstaPics.Search;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralneno.secret.Adapters.SearchIamgesAdapter;
import com.ralneno.secret.Adapters.SearchUsersAdapter;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * These five fields are filled by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.search_user)
    SearchView simpleSearchView;
    @BindView(R.id.root_view)
    RelativeLayout mRootLayout;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView rvUsers;
    @BindView(R.id.vertical_recycler_view)
    RecyclerView rvPosts;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set at the start of onCreateView; the post query factory and the click listener both compare
     * against it.
     */
    User mCurrentUser;
    /**
     * Created once per view; its query reads simpleSearchView when it loads, not when it is
     * constructed.
     */
    AcountsAdapter acountsAdapter;
    ListView listView;
    SearchIamgesAdapter mIamgesAdapter;
    OnFragmentInteractionListener mListener;
    User mUser;

    public SearchFragment() {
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
        View view = inflater.inflate(R.layout.fragment_search_new, container, false);
        ButterKnife.bind(this, view);
        mCurrentUser = (User) User.getCurrentUser();
        listView = view.findViewById(R.id.listView);
        // Clicks on a username match go to OnItemClickListener, which looks the row up in
        // acountsAdapter by position.
        listView.setOnItemClickListener(new OnItemClickListener());
        simpleSearchView.setQueryHint("username");
        simpleSearchView.setSubmitButtonEnabled(true);
        acountsAdapter = new AcountsAdapter(getContext());
        simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Reloading here lets the factory pick up the text just entered; the adapter is
                // attached to the list on the first submit and attached again on later ones.
                // Returning false also lets the SearchView run its default submit handling.
                acountsAdapter.loadObjects();
                acountsAdapter.notifyDataSetChanged();
                listView.setAdapter(acountsAdapter);
                return false;
            }

            // Typing alone runs no query; the results change only on submit.
            @Override
            public boolean onQueryTextChange(String s) {

                return false;
            }
        });

        //noinspection unchecked
        ParseQueryAdapter.QueryFactory<User> factory2users = () -> {

            // Read again on every load, so the excluded id always belongs to whoever is logged in
            // at that moment.
            User currentUser = (User) User.getCurrentUser();
            ParseQuery query = User.getUserQuery();
            ParseQuery query2 = User.getUserQuery();
            query2.whereNotEqualTo("objectId", currentUser.getObjectId());
            query2.whereExists("firstname");
            List<ParseQuery<User>> queries = new ArrayList<>();
            queries.add(query);
            queries.add(query2);
            ParseQuery<User> mainQuery = ParseQuery.or(queries);
            // The first part matches every user, so the filters are set on the combined query too.
            mainQuery.whereNotEqualTo("objectId", currentUser.getObjectId());
            mainQuery.whereExists("firstname");
            // Newest users first, using the creation-time column constant from PostsClass.
            mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
            // May deliver a cached list before the network one, so the strip can update twice for
            // one load.
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            return mainQuery;
        };

        SearchUsersAdapter imageAdapter = new SearchUsersAdapter(factory2users, true);

//Next, bind the adapter to a RecyclerView
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Horizontal and not reversed, so the newest user sits at the start of the strip.
        rvUsers.setLayoutManager(horizontalLayoutManager);
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);
        // Overrides the resource set above with opaque white.
        rvUsers.setBackgroundColor(Color.WHITE);
        rvUsers.setAdapter(imageAdapter);
        // The strip loads once here; the refresh handler below reloads only the grid.
        imageAdapter.loadObjects();
        //noinspection unchecked
        ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

            ParseQuery<PostsClass> query1 = PostsClass.getQuery();
            query1.whereExists(PostsClass.COL_IMAGE);
            ParseQuery<PostsClass> query2 = PostsClass.getQuery();
            // mCurrentUser is read when the factory runs, not when it is built, so it must already
            // be set; onCreateView sets it before this point.
            query2.whereNotEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
            List<ParseQuery<PostsClass>> queries = new ArrayList<>();
            queries.add(query1);
            queries.add(query2);
            ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
            // Both filters hold for every post shown: other users' posts that have an image.
            mainQuery.whereExists(PostsClass.COL_IMAGE);
            mainQuery.whereNotEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
            mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            return mainQuery;
        };
        mIamgesAdapter = new SearchIamgesAdapter(factory, true);
        mIamgesAdapter.loadObjects();
        // onLoading shows the spinner unless it is already showing, and onLoaded hides it whether
        // or not the load failed.
        mIamgesAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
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
        // A pull reloads only the image grid; the user strip and the search results keep their
        // data.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mIamgesAdapter.loadObjects();
            mIamgesAdapter.notifyDataSetChanged();
        });
        // Three columns filled top to bottom, each cell taking the height of its own content.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvPosts.setLayoutManager(layoutManager);
        rvPosts.setAdapter(mIamgesAdapter);
        mIamgesAdapter.loadObjects();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Uses mRootLayout, so it only works while the view is bound.
     */
    public void showInternetConnectionLostMessage() {
        Snackbar.make(mRootLayout, R.string.login_no_int, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * No active network counts as offline, and a connection still being set up counts as
     * available; getActivity must be non-null, so call this only while attached.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A list adapter whose query matches users whose username equals the trimmed, lowercased
     * search text; for the input "  Pics " it compares against "pics". The text is read from
     * simpleSearchView each time the adapter loads.
     */
    private class AcountsAdapter extends ParseQueryAdapter<User> {

        private AcountsAdapter(Context context) {
            super(context, new ParseQueryAdapter.QueryFactory<User>() {

                @Override
                public ParseQuery<User> create() {
                    String searchTerm = String.valueOf(simpleSearchView.getQuery()).trim().toLowerCase();
                    ParseQuery<User> query = User.getUserQuery();
                    query.whereEqualTo("username", searchTerm);
                    return query;
                }
            });
        }

        @Override
        public View getNextPageView(View v, ViewGroup parent) {
            // The load-more row is inflated only when no view is offered for reuse. A freshly
            // inflated view has a measured width of 0, so both measure specs are 0, which
            // MeasureSpec reads as UNSPECIFIED mode with size 0.
            if (v == null) {
                v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_load_more, null);
                v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
            }
            return v;
        }

        /**
         * A new row is inflated and its three views are kept in a holder stored as the tag; a
         * reused row gets its holder back from the tag instead of searching again.
         */
        @Override
        public View getItemView(final User user, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.account_list_item, parent, false);

                holder = new ViewHolder();
                holder.userPhoto = view.findViewById(R.id.profile_photo);
                holder.username = view.findViewById(R.id.username);
                holder.distance = view.findViewById(R.id.message_txt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // An empty photo URL shows the default picture directly; otherwise Picasso loads the
            // URL, shows the default picture while loading and on error, and crops the image to
            // fill the view.
            if (user.getPhotoUrl().isEmpty()) {
                holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
            } else {
                Picasso.with(getContext()).load(user.getPhotoUrl()).error(R.drawable.profile_default_photo).fit().centerCrop().placeholder(R.drawable.profile_default_photo).into(holder.userPhoto);
            }
            // For first name Ada, last name Lee and username ada1 the row shows "Ada Lee" and
            // "@ada1", the second in the holder's distance view.
            holder.username.setText(String.format("%s %s", user.getColFirstName(), user.getColLastName()));
            String username = String.valueOf(user.getUsername());
            holder.distance.setText(String.format("@%s", username));
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        private class ViewHolder {
            TextView distance;
            CircleImageView userPhoto;
            TextView username;
        }
    }

    /**
     * Opens a profile for the tapped username match.
     */
    private class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle extras = new Bundle();

            // An empty adapter gives a long toast instead of opening a profile.
            if (acountsAdapter.isEmpty()) {
                Toast.makeText(getActivity(), "This user Deleted, Suspended or Invalid", Toast.LENGTH_LONG).show();
            } else {

                // Another user opens UserProfileFragment and the current user opens
                // ProfileFragment; either replaces main_container and goes onto the back stack, so
                // Back returns here.
                if (!acountsAdapter.getItem(position).getObjectId().equals(mCurrentUser.getObjectId())) {
                    UserProfileFragment userProfileFragment = new UserProfileFragment();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, userProfileFragment);
                    userProfileFragment.setArguments(extras);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    ProfileFragment profileFragment = new ProfileFragment();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, profileFragment);
                    profileFragment.setArguments(extras);
                    ft.addToBackStack(null);
                    ft.commit();
                }

                // The id goes into the Bundle that was passed to setArguments, under the same
                // objectID key PostFragment reads.
                extras.putString("objectID", acountsAdapter.getItem(position).getObjectId());
            }


        }
    }


}
