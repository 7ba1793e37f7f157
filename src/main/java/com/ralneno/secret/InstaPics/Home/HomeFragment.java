/*
 * Builds the home screen: a horizontal strip of other users and a vertical feed of image posts,
 * loaded from Parse in the background. The feed holds posts by followed users plus the current
 * user's own posts that are not hidden. onCreateView wires the buttons and starts both queries.
 * When the enableAds string is "true", it also wraps the feed adapter in an AdMob wrapper and
 * starts a one-minute ad refresh timer. Query results land in the shared infoData list that the
 * feed adapter reads, and the progress and empty layouts are switched as answers arrive. The
 * new-post button walks a storage-then-camera permission chain before opening the gallery, and
 * onResume rebuilds the view after that button was used.
 */
package com.ralneno.secret.InstaPics.Home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clockbyte.admobadapter.AdmobRecyclerAdapterWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.ralneno.secret.Adapters.PostsAdsAdapter;
import com.ralneno.secret.Adapters.SearchUsersAdapter;
import com.ralneno.secret.Class.FollowClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Search.SearchFragment;
import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.chat.ChatListFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.itemdecorations.InstaPicsReturnUtils;
import com.ralneno.secret.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment{

    private OnFragmentInteractionListener mListener;
    /**
     * Request codes sent with requestPermissions and matched in onRequestPermissionsResult; they
     * must differ so the two answers can be told apart.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;

    @BindView(R.id.swiperefreshlayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.send_private) ImageView ButtonSettings;
    @BindView(R.id.button2) Button ButtonEmpty;
    @BindView(R.id.new_post) ImageView ButtonNewPost;
    @BindView(R.id.recentsRecycleView) RecyclerView rvComments;
    @BindView(R.id.prograss_layout) RelativeLayout mProgressLayout;
    @BindView(R.id.empty_layout) RelativeLayout mEmptyLayout;
    @BindView(R.id.root_view) RelativeLayout holdout;
    @BindView(R.id.horizontal_recycler_view) RecyclerView rvUsers;
    /**
     * Backing list shared with the PostsAdsAdapter; every load callback replaces its contents and
     * then notifies that adapter.
     */
    List<Object> infoData = new ArrayList<>();
    /**
     * Holds the "hasRunBefore" preferences, whose "hasRun" flag picks the cache policy of the
     * first feed query.
     */
    SharedPreferences firstTime = null;

    //AD
    Timer updateAdsTimer;
    /**
     * Assigned only when ads are enabled; the timer task and the detach and destroy cleanup use it
     * only under the same condition.
     */
    AdmobRecyclerAdapterWrapper adapterWrapper;


    // Required empty public constructor
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);


        // Runs on every view creation, whether or not ads are enabled.
        MobileAds.initialize(getActivity(), getString(R.string.test_admob_app_id));

        // We use SharedPreferences to check if this app has been launched for the first time or not.
        firstTime = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
        // Read before the first-run branch below stores true, so only the very first view creation
        // sees false.
        Boolean hasRun = firstTime.getBoolean("hasRun", false);

        // Ad Initiation
        if(getString(R.string.enableAds).equals("true")) {
            // The timer is started before adapterWrapper is assigned further down, but its first
            // tick comes 60000 ms later, after this method has returned.
            initUpdateAdsTimer();
        }


        // The send_private icon opens the chat list in place of this fragment.
        ButtonSettings.setOnClickListener((view1) -> {

            Fragment someFragment = new ChatListFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack
            transaction.replace(R.id.main_container, someFragment);
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();

        });

        ButtonNewPost.setOnClickListener((view1) -> {
            // Set before the permission flow so that onResume rebuilds this view when the user
            // comes back.
            InstaPicsActivity.isHomeUpdate = true;
            // From API 23, permissions are granted at run time, so the storage-then-camera chain
            // runs first; on older versions the gallery opens straight away.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionRequestStorage();
            }
            else
            {
                startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
            }
        });

        // Opens the search screen in place of this fragment, keeping this one on the back stack.
        ButtonEmpty.setOnClickListener((view1) -> {

            Fragment someFragment = new SearchFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack
            transaction.replace(R.id.main_container, someFragment);
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();

        });



        //Search users
            ParseQueryAdapter.QueryFactory<User> factory = () ->
            {
                // The adapter calls this factory when it loads, so the current user is read at
                // that moment rather than when the view is built.
                User currentUser = (User)User.getCurrentUser();
                ParseQuery<User> q1 = User.getUserQuery();
                ParseQuery<User> q2 = User.getUserQuery();
                q2.whereNotEqualTo("objectId", currentUser.getObjectId());
                q2.whereExists("firstname");
                List<ParseQuery<User>> queries = new ArrayList<ParseQuery<User>>();
                queries.add(q1);
                queries.add(q2);
                ParseQuery<User> mainQuery = ParseQuery.or(queries);
                // q1 matches every user, so q2's filters are set on the combined query too.
                mainQuery.whereNotEqualTo("objectId", currentUser.getObjectId());
                mainQuery.whereExists("firstname");
                mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                // CACHE_THEN_NETWORK answers first from cache and then from the network, so the
                // strip can be filled twice.
                mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                return mainQuery;
            };

        SearchUsersAdapter adapter = new SearchUsersAdapter(factory, true);
        // We'll set the orientation to Horizontal since we will have users scrolling horizontally

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Assign our layout manager to the RecyclerView (listView)
        rvUsers.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip re-measuring itself when its items change.
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);
        rvUsers.setBackgroundColor(Color.WHITE);

        //hook the adapter of the recyclerView

        rvUsers.setAdapter(adapter);
        // Starts the first fetch through the factory above.
        adapter.loadObjects();




//********************************************* Recent Activity **********************************************************

        //set layout manager for recycler view
        setupRecyclerView(rvComments);




        // init the Original adapter that will be used by adapterWrapper later on
        PostsAdsAdapter sourceAdapter = new PostsAdsAdapter(getContext(), infoData);
        // The flag is a string resource compared with "true", so any other value, such as "True"
        // or "1", falls through to the plain adapter.
        if(getString(R.string.enableAds).equals("true"))
        {
            // init the wrapper adapter
            String[] ids = {getString(R.string.testDeviceID), AdRequest.DEVICE_ID_EMULATOR};
            adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity(), ids);

            // init the wrapper adapter with source adapter
            adapterWrapper.setAdapter(sourceAdapter);

            // Specify the maximum number of ads that can be shown at a time.
            adapterWrapper.setLimitOfAds(3);

            // Specify the number of original content items between each ad.
            adapterWrapper.setNoOfDataBetweenAds(7);

            // Specify the index at which the first ad will be inserted (optional)
            adapterWrapper.setFirstAdIndex(3);

            // set the adapterWrapper as the recyclerView's adapter
            rvComments.setAdapter(adapterWrapper);

            // Ad Initiation Ends Here.
        }
        else
        {
            //use normal adapter without Ads
            rvComments.setAdapter(sourceAdapter);
        }
        sourceAdapter.notifyDataSetChanged();

        // setup adapter
        final User currentUser = (User) User.getCurrentUser();
        // The progress layout shows until the first answer arrives; the empty layout stays hidden
        // until an answer reports nothing or an error.
        mProgressLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);


        //find the followers
        final ParseQuery<FollowClass> userQuery = ParseQuery.getQuery("follow");
        // Follow rows whose fromUser is the current user; their toUser values are the accounts
        // being followed.
        userQuery.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);



        //Posts by followed users
        ParseQuery<PostsClass> entryQuery = new ParseQuery<PostsClass>("posts");
        // Keeps posts whose author matches the toUser of some row in userQuery, that is, posts by
        // followed accounts, and only those with an image.
        entryQuery.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR,  FollowClass.COL_TO_USER, userQuery);
        entryQuery.whereExists(PostsClass.COL_IMAGE);

        //Get current users stuff

        ParseQuery<PostsClass> entryQuery2 = new ParseQuery<PostsClass>("posts");
        // Own posts whose hidden field is "YES" are left out; posts by followed users get no such
        // filter.
        entryQuery2.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
        entryQuery2.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
        entryQuery2.whereExists(PostsClass.COL_IMAGE);

        //Combine both queries
        List<ParseQuery<PostsClass>> queries = new ArrayList<ParseQuery<PostsClass>>();
        queries.add(entryQuery);
        queries.add(entryQuery2);

        // Filters added after the OR apply to every result. The author object is fetched along
        // with each post, posts whose hider equals the current user's id are dropped, and the
        // newest posts come first.
        ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
        mainQuery.include(PostsClass.COL_AUTHOR);
        mainQuery.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
        mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

        // On the first run, NETWORK_ELSE_CACHE goes to the network and uses the cache only if that
        // fails. Later runs use CACHE_THEN_NETWORK, which can invoke the callback twice: once from
        // cache and once from the network.
        if(!hasRun) {
            //First Time

            // Use Network Else Cache on First Run
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

            // record the fact that the app has been started at least once
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE).edit();
            editor.putBoolean("hasRun", true);
            // commit writes synchronously, so the flag is stored before this method goes on.
            editor.commit();
        }
        else
            {
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        }

        // Parse delivers the callback on the main thread, so the views are changed directly here.
        mainQuery.findInBackground((savedRecipes,listError) ->
        {
            if (listError == null) {
                // An empty answer shows the empty layout but leaves infoData as it was; for
                // example, the cached list stays if the network answer comes back empty.
                if(savedRecipes.size() == 0) {
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                // Each pass replaces infoData with the whole result list, so for 5 posts the list
                // is cleared and refilled 5 times and ends holding exactly those 5 posts.
                for (int i = 0; i < savedRecipes.size(); i++) {
                        infoData.clear();
                        infoData.addAll(savedRecipes);
                        sourceAdapter.notifyDataSetChanged();
                        mProgressLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);
                }
            }else {
                mProgressLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }

            // The pull-to-refresh listener is registered once the first load has answered, even
            // after a failure, so that pulling loads the feed again.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // Rebuilds the same feed query as the first load, but sets no cache policy, so
                // Parse's default policy applies to a pull.
                final ParseQuery<FollowClass> userQuery1 = ParseQuery.getQuery("follow");
                userQuery1.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);
                //Posts by followed users
                ParseQuery<PostsClass> entryQuery3 = new ParseQuery<PostsClass>("posts");
                entryQuery3.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR,  FollowClass.COL_TO_USER, userQuery1);
                entryQuery3.whereExists(PostsClass.COL_IMAGE);

                //Get current users stuff

                ParseQuery<PostsClass> entryQuery4 = new ParseQuery<PostsClass>("posts");
                entryQuery4.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
                entryQuery4.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
                entryQuery4.whereExists(PostsClass.COL_IMAGE);

                //Combine both queries
                List<ParseQuery<PostsClass>> queries2 = new ArrayList<ParseQuery<PostsClass>>();
                queries2.add(entryQuery3);
                queries2.add(entryQuery4);

                ParseQuery<PostsClass> mainQuery2 = ParseQuery.or(queries2);
                mainQuery2.include(PostsClass.COL_AUTHOR);
                mainQuery2.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
                mainQuery2.orderByDescending(PostsClass.COL_CREATED_AT);
                mainQuery2.findInBackground((savedRecipes1,listError1) ->
                {
                    // Stopped before any check, so the spinner also ends on an error or an empty
                    // answer.
                    swipeRefreshLayout.setRefreshing(false);
                    // An error changes nothing else, so the feed keeps showing the posts it
                    // already had.
                    if (listError1 == null) {
                        if(savedRecipes1.size() == 0) {
                            mProgressLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < savedRecipes1.size(); i++) {
                            infoData.clear();
                            infoData.addAll(savedRecipes1);
                            sourceAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            mProgressLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            });
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach with a
        // RuntimeException.
        if (context instanceof HomeFragment.OnFragmentInteractionListener) {
            mListener = (HomeFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Cleans up only when ads are on, which is the only case in which the timer and the
        // wrapper are created.
        if(getString(R.string.enableAds).equals("true"))
        {
            // Clean up the AdmobRecyclerAdapterWrapper when a fragment is detached
            if(updateAdsTimer != null)
            {
                updateAdsTimer.cancel();
            }

            adapterWrapper.destroyAds();
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is static on InstaPicsActivity and is cleared before the rebuild, so one click
        // of the new-post button causes one rebuild.
        if(InstaPicsActivity.isHomeUpdate == true)
        {
            InstaPicsActivity.isHomeUpdate = false;
            // Detaching and reattaching in one transaction destroys and recreates the view, so
            // onCreateView runs again and reloads both lists.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage and camera are asked for in turn: a storage grant moves on to the camera check,
        // and a camera grant opens the gallery. A refusal, or an empty grantResults array, shows a
        // toast and ends the chain.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionRequestCamera();
                } else {
                    Toast.makeText(getActivity(), "You denied the storage permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
                } else {
                    Toast.makeText(getActivity(), "You denied the camera permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    //Dialog Permission Checks
    public void PermissionRequestStorage() {
        // When storage is already granted, the chain skips to the camera step; otherwise, if the
        // system asks for a rationale, a dialog is shown first and the request is sent only when
        // the user taps yes.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Permission Needed")
                        .setMessage("Storage permission is needed to access your gallery")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);

                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }
        } else {
            PermissionRequestCamera();
        }
    }


    public void PermissionRequestCamera() {
        // Last step of the chain: if the camera is already allowed, the gallery opens at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Permission Needed")
                        .setMessage("Camera permission is needed to take picture")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
        }
    }


    /**
     * Gives the feed a vertical list and a SpacesItemDecoration sized by dp2px for 3; the adapter
     * set here is replaced in onCreateView once the ad choice is made.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));
        recyclerView.setAdapter(new PostsAdsAdapter(getContext(), infoData));
    }


    //AD Update
    private void initUpdateAdsTimer(){
        // Timer runs its tasks on its own background thread, hence the switch to the UI thread
        // below. A view made again (after a new post) ends the timer of the one before.
        if (updateAdsTimer != null) updateAdsTimer.cancel();
        // schedule with a delay and a period first runs 60 s after start and then 60 s after each
        // previous run.
        updateAdsTimer = new Timer();
        // update ad in every 1 minute
        final long DELAY = 60000L;
        updateAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // skip when the fragment is no longer attached
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    // requestUpdateAd changes the adapter, so it must run on the UI thread.
                    adapterWrapper.requestUpdateAd();
                });
            }
        }, DELAY, DELAY);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Repeats the cleanup done in onDetach; cancelling a Timer that is already cancelled has
        // no further effect.
        if(getString(R.string.enableAds).equals("true"))
        {
            // Clean up the AdmobRecyclerAdapterWrapper when a fragment is destroyed
            if(updateAdsTimer != null)
            {
                updateAdsTimer.cancel();
            }

            adapterWrapper.destroyAds();
        }
    }
}
