/*
 * Shows the signed-in user's profile. It fills the header views from the current User, counts
 * following, followers and posts through the Parse "follow" and "posts" classes, and shows the
 * user's image posts in a three-column staggered grid fed by ImagesAdapter. onCreateView builds
 * all of this, and the swipe-to-refresh handler and the adapter's load listener keep the spinner
 * in step with loading. A static isUpdate flag, set when the edit-profile screen opens, makes
 * onResume detach and reattach the fragment so onCreateView runs again with the edited data. The
 * host activity must implement OnFragmentInteractionListener or attaching fails.
 */
package com.ralneno.secret.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralneno.secret.Adapters.ImagesAdapter;
import com.ralneno.secret.Class.FollowClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.Settings.SettingsFragment;
import com.ralneno.secret.InstaPics.Settings.ShareActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    /**
     * Static, so it is shared across all instances; the edit-profile click sets it to true and
     * onResume resets it to false.
     */
    public static boolean isUpdate = false;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.edit_profile)
    TextView edit_profile;
    @BindView(R.id.posts_count)
    TextView posts_count;
    @BindView(R.id.followers_count)
    TextView followers_count;
    @BindView(R.id.following_count)
    TextView following_count;
    @BindView(R.id.send_private)
    ImageView ButtonSettings;
    @BindView(R.id.new_post)
    ImageView ButtonAdd;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Taken from the Parse current user on each onCreateView; every query below filters on it, so
     * a user must be signed in when the view is built.
     */
    private User mCurrentUser;
    private ImagesAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        final View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        setHasOptionsMenu(true);
        // Binding must come right after inflation, since the listeners and text setters below use
        // the bound fields.
        ButterKnife.bind(this, view);

        mCurrentUser = (User) User.getCurrentUser();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvUserProfile);

        // Swaps SettingsFragment into main_container and records the swap on the back stack, so
        // Back returns to this profile.
        ButtonSettings.setOnClickListener((v) -> {
            SettingsFragment fragment = new SettingsFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        edit_profile.setOnClickListener((v) -> {
            // The flag is set before the activity starts, so onResume rebuilds this view with the
            // edited profile when the user comes back.
            isUpdate = true;
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        });

        ButtonAdd.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), ShareActivity.class));
        });

        // An empty photo URL shows the default drawable directly; otherwise Picasso loads the URL
        // and uses the same drawable as placeholder while loading and as the image on error.
        if (User.getUser().getPhotoUrl().isEmpty()) {
            ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity()).load(mCurrentUser.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit().centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(ivUserProfilePhoto);
        }

        fullname.setText(mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
        // The username is trimmed and prefixed with @, so " bob " shows as @bob; the logo text
        // shows it trimmed, without the prefix.
        username.setText(String.format("@%s", mCurrentUser.getUsername().trim()));
        ivLogo.setText(mCurrentUser.getUsername().trim());
        description.setText(mCurrentUser.getColBio());
        // The following count is the number of follow rows whose from-user is this user. With
        // CACHE_THEN_NETWORK the callback can run twice, first with the cached count and then with
        // the network count; on an error the text is left unchanged.
        ParseQuery followingQuery = ParseQuery.getQuery("follow");
        followingQuery.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
        followingQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        followingQuery.countInBackground((count, e) -> {
            if (e == null) {
                String temp = String.valueOf(count);
                following_count.setText(temp);
            }
        });

        // The follower count uses the same pattern, matching rows whose to-user is this user.
        ParseQuery followersQuery = ParseQuery.getQuery("follow");
        followersQuery.whereEqualTo(FollowClass.COL_TO_USER, mCurrentUser);
        followersQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        followersQuery.countInBackground((count, e) -> {
            if (e == null) {
                String temp = String.valueOf(count);
                followers_count.setText(temp);
            }
        });

        // This counts all of the user's posts, with or without an image, unlike the grid query
        // below.
        ParseQuery postsQuery = ParseQuery.getQuery("posts");
        postsQuery.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
        postsQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        postsQuery.countInBackground((count, e) -> {
            if (e == null) {
                String temp = String.valueOf(count);
                posts_count.setText(temp);
            }
        });

        // Query for the current user's posts, newest first
        ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {
            ParseQuery query = ParseQuery.getQuery("posts");
            //Filters
            query.whereExists(PostsClass.COL_IMAGE);
            query.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
            ParseQuery query2 = ParseQuery.getQuery("posts");
            query2.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
            List<ParseQuery<PostsClass>> queryList = new ArrayList<>();
            queryList.add(query);
            queryList.add(query2);
            // ParseQuery.or matches posts that satisfy either subquery; here both subqueries
            // select this author's posts.
            ParseQuery<PostsClass> orQuery = ParseQuery.or(queryList);
            // query2 matches every post of the user, so the image filter is set here too.
            orQuery.whereExists(PostsClass.COL_IMAGE);
            //Joins
            orQuery.include(PostsClass.COL_AUTHOR);
            //Sorts
            orQuery.orderByDescending(PostsClass.COL_CREATED_AT);
            //Caching policy
            orQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            return orQuery;
        };
        // The adapter builds its query from factory, so the filters above decide which posts the
        // grid shows.
        mAdapter = new ImagesAdapter(factory, true);
        mAdapter.loadObjects();
        // Keep the refresh indicator in sync with the adapter's loading state
        mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
            @Override
            public void onLoading() {
                // The state is checked first, so a load started by a swipe, which already shows
                // the spinner, is not set again.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<PostsClass> objects, Exception e) {
                // Stops the spinner after every load, whether or not e reports an error; the
                // loaded objects are not used here.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // A pull reloads the posts, and the load listener turns the spinner off when loading is
        // done.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.loadObjects();
            mAdapter.notifyDataSetChanged();
        });

        // Three columns that scroll vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Starts a load now that the grid has its adapter.
        mAdapter.loadObjects();
        return view;
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the interface throws, so attaching fails.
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
        // Dropped so the fragment keeps no reference to the activity after it is detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs only after the edit-profile button was used. The flag is reset first; then
        // detach and attach in one transaction tear down and recreate the view, so onCreateView
        // reads the user again and reruns every query.
        if (isUpdate) {
            isUpdate = false;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
