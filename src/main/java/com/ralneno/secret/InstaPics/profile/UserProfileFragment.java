/*
 * Shows another user's profile, chosen by the "objectID" fragment argument, and lets the signed-in
 * user follow or unfollow, report, or open a chat with that user. onCreateView binds the views,
 * wires the chat and report buttons, and then fetches the user in the background. Only when that
 * fetch returns a user does it fill the header, start the following, followers and posts counts,
 * set up the follow button and load a three-column grid of the user's image posts. Until the fetch
 * ends mUser is null, so the chat and report buttons only show a wait toast. The host activity
 * must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.ralneno.secret.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralneno.secret.Adapters.ImagesAdapter;
import com.ralneno.secret.Class.FollowClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.RepportClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.chat.ChatActivity;
import com.ralneno.secret.Push.RapidPushReceiver;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UserProfileFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */



public class UserProfileFragment extends Fragment {

    /**
     * Each bound view is filled by the ButterKnife.bind call in onCreateView and is null before
     * it, so none of them may be touched earlier.
     */
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.posts_count)
    TextView posts_count;
    @BindView(R.id.following_count)
    TextView following_count;
    @BindView(R.id.followers_count)
    TextView followers_count;
    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;
    @BindView(R.id.edit_profile)
    TextView edit_profile;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.new_post)
    ImageView ButtonAdd;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.send_private)
    ImageView ButtonSettings;
    @BindView(R.id.layout_user)
    RelativeLayout mRootLayout;




    /**
     * Created inside the user-fetch callback, so it stays null until the profile user has loaded;
     * the refresh listener that uses it is only set after it exists.
     */
    private ImagesAdapter mAdapter;
    /**
     * The profile being shown, set in the fetch callback. The chat, report and follow handlers
     * read it and treat null as still loading.
     */
    private User mUser;
    /**
     * The signed-in user, read once per onCreateView; it is the author of every follow, report and
     * notification saved here.
     */
    private User mCurrentUser;

    /**
     * Set in onAttach and cleared in onDetach, so it holds the host only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public UserProfileFragment() {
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
        final View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        setHasOptionsMenu(true);
        // Must run before any field below is used, since every listener and text update goes
        // through the bound views.
        ButterKnife.bind(this, view);

        // The cast requires the current Parse user to be registered as the User subclass.
        mCurrentUser = (User) User.getCurrentUser();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvUserProfile);

        // The send_private view opens ChatActivity for the profile user, passing only that user's
        // object id.
        ButtonSettings.setOnClickListener(v -> {
            if (mUser != null) {
                final Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.EXTRA_USER_TO_ID, mUser.getObjectId());
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            }
        });
        // The new_post view files a report against the profile user after a confirm dialog; it
        // needs mUser for both the dialog text and the report.
        ButtonAdd.setOnClickListener(v -> {
            if (mUser != null){


                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(getActivity().getString(R.string.atten));
                // The message is the reporting string, a space, the first name, a space, the last
                // name and " ?".
                alertDialog.setMessage(getActivity().getString(R.string.reppoting) + " " + mUser.getColFirstName() + " " + mUser.getColLastName() + " ?");
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(getActivity().getString(R.string.repport),
                        (dialog, which) -> {
                            RepportClass rc = new RepportClass();
                            rc.setAuthor(mCurrentUser);
                            rc.setToAuthor(mUser);
                            // The type "profile" marks this report as being about the user and not
                            // about a post.
                            rc.setColType("profile");

                            // The callback gets a null exception on success; either way only a
                            // toast follows and the dialog is already closed.
                            rc.saveInBackground(e -> {
                                if (e == null) {

                                    Toast.makeText(getActivity(), R.string.reported_user, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.error_reported_user, Toast.LENGTH_LONG).show();
                                }
                            });
                        });

                // The empty handler leaves everything as it is; the dialog closes itself.
                alertDialog.setNegativeButton(getActivity().getString(R.string.conf_4), (dialog, which) -> {
                });
                alertDialog.show();
            }else {
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            }

        });

        Bundle bundle = getArguments();
        // With no arguments nothing is fetched, the header keeps its layout defaults and both
        // buttons keep showing the wait toast.
        if (bundle != null){
            String positionID = bundle.getString("objectID");

            // On failure the returned object is null, so the null check below skips the whole
            // setup and the screen stays unfilled.
            User.getUserQuery().getInBackground(positionID, ((object, error) -> {

                User user = object;
                if (user != null) {
                    mUser = user;
                    // An empty URL shows the bundled default photo at once; otherwise Picasso
                    // shows the default while loading and also if loading fails.
                    if (user.getPhotoUrl().isEmpty()) {
                        ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);

                    } else {
                        Picasso.with(getActivity())
                                .load(user.getPhotoUrl())
                                .error(R.drawable.profile_default_photo)
                                .fit().centerCrop()
                                .placeholder(R.drawable.profile_default_photo)
                                .into(ivUserProfilePhoto);
                    }

                    fullname.setText(user.getColFirstName() + " " + user.getColLastName());
                    // The username is trimmed before formatting, so "  bob " is shown as "@bob".
                    username.setText(String.format("@%s", user.getUsername().trim()));
                    ivLogo.setText(user.getUsername().trim());
                    description.setText(user.getColBio());


                    // Counts follow rows whose follower is this user, which is the following
                    // count.
                    ParseQuery query = ParseQuery.getQuery("follow");
                    query.whereEqualTo(FollowClass.COL_FROM_USER, user);
                    // With CACHE_THEN_NETWORK the callback can run twice, first with the cached
                    // count and then with the network one, so the label may change once more.
                    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    query.countInBackground((i, SearchError) -> {
                        if (SearchError == null) {
                            final String count = String.valueOf(i);

                            following_count.setText(count);
                        }

                    });

                    // Counts follow rows pointing at this user, which is the followers count.
                    ParseQuery query3 = ParseQuery.getQuery("follow");
                    query3.whereEqualTo(FollowClass.COL_TO_USER, user);
                    query3.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    query3.countInBackground((i, SearchError) -> {
                        if (SearchError == null) {
                            final String count = String.valueOf(i);

                            followers_count.setText(count);
                        }

                    });


                    // This counts every post by the user, including posts without an image, so it
                    // can be larger than the number of tiles in the grid.
                    ParseQuery query6 = ParseQuery.getQuery("posts");
                    query6.whereEqualTo(PostsClass.COL_AUTHOR, user);
                    query6.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    query6.countInBackground((i, SearchError) -> {
                        if (SearchError == null) {
                            final String count = String.valueOf(i);

                            posts_count.setText(count);
                        }

                    });


                    // The adapter calls this factory on each load, so every load and refresh
                    // builds a fresh query for the same user.
                    ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

                        ParseQuery<PostsClass> query2 = ParseQuery.getQuery("posts");
                        query2.whereExists(PostsClass.COL_IMAGE);
                        query2.whereEqualTo(PostsClass.COL_AUTHOR, user);

                        ParseQuery<PostsClass> authorQuery = ParseQuery.getQuery("posts");
                        authorQuery.whereEqualTo(PostsClass.COL_AUTHOR, user);

                        List<ParseQuery<PostsClass>> queries = new ArrayList<ParseQuery<PostsClass>>();
                        queries.add(query2);
                        queries.add(authorQuery);

                        ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                        // authorQuery matches every post of the user, so the image filter is set
                        // here too.
                        mainQuery.whereExists(PostsClass.COL_IMAGE);
                        // Including the author returns each post with its author object already
                        // fetched.
                        mainQuery.include(PostsClass.COL_AUTHOR);
                        mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                        // Newest posts come first in the grid.
                        mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                        return mainQuery;
                    };





                    // Tapping toggles the follow: it looks up a follow row from the signed-in user
                    // to this user, offers to unfollow if one exists and creates one otherwise.
                    edit_profile.setOnClickListener(v -> {
                        // When offline the button is not changed; only a snackbar is shown.
                        if (isInternetAvailable()) {

                            // The button is disabled during the lookup so repeated taps cannot
                            // start more lookups.
                            edit_profile.setText("Wait...");
                            edit_profile.setEnabled(false);
                            ParseQuery<FollowClass> query12 = FollowClass.getQuery();
                            query12.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                            query12.whereEqualTo(FollowClass.COL_TO_USER, user);
                            // When no row matches, the object comes back null, so any lookup that
                            // returns no row, for whatever reason, goes to the follow branch.
                            query12.getFirstInBackground((object2, error2) -> {
                                FollowClass fc = object2;
                                if (fc != null) {
                                    // Enabled again before the dialog so the button works if the
                                    // dialog is cancelled.
                                    edit_profile.setEnabled(true);

                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setTitle(getActivity().getString(R.string.atten));
                                    alertDialog.setMessage(getActivity().getString(R.string.unfollow) + " " + user.getColFirstName() + " ?");
                                    alertDialog.setCancelable(false);

                                    // On confirm the button switches to the follow state before
                                    // the delete finishes; if the delete fails it is set back to
                                    // following.
                                    alertDialog.setPositiveButton(getActivity().getString(R.string.settings_log_yes),
                                            (dialog, which) -> {
                                                //****************************************************************UNFOLLOWED************************************************************************************



                                                edit_profile.setText(R.string.follow); // set button text as follow
                                                edit_profile.setTextColor(Color.WHITE); // set button text color white
                                                edit_profile.setBackgroundResource(R.drawable.btn_following);
                                                edit_profile.setEnabled(true);
                                                // Only after the row is deleted are the follow
                                                // notification removed and the followers count
                                                // reloaded.
                                                fc.deleteInBackground(e -> {
                                                    if (e == null) {
                                                        ParseQuery<NotificationsClass> notiQuery = NotificationsClass.getQuery();
                                                        User currentUser = (User) User.getCurrentUser();
                                                        notiQuery.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
                                                        notiQuery.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, user);
                                                        notiQuery.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "follow");
                                                        // Only the first matching follow notification is
                                                        // deleted; if several exist, the rest stay.
                                                        notiQuery.getFirstInBackground((object5, e51) -> {
                                                            NotificationsClass fc13 = object5;
                                                            if (fc13 != null) {
                                                                fc13.deleteInBackground();
                                                            }
                                                        });


                                                        ParseQuery query4 = ParseQuery.getQuery("follow");
                                                        query4.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                        // No cache policy is set here, so the recount uses
                                                        // the query's default policy and reflects the
                                                        // deletion.
                                                        query4.countInBackground((i, SearchError) -> {
                                                            if (SearchError == null) {
                                                                final String count = String.valueOf(i);

                                                                followers_count.setText(count);
                                                            }

                                                        });

                                                        edit_profile.setText(R.string.follow); // set button text as follow
                                                        edit_profile.setTextColor(Color.WHITE); // set button text color white
                                                        edit_profile.setBackgroundResource(R.drawable.btn_following);

                                                    } else {
                                                        edit_profile.setText(R.string.following); // set button text as following
                                                        edit_profile.setTextColor(Color.WHITE); // set button text color white
                                                        edit_profile.setBackgroundResource(R.drawable.btn_following);
                                                    }
                                                });

                                            });
                                    // Cancelling keeps the follow, so the label is restored to
                                    // following.
                                    alertDialog.setNegativeButton(getActivity().getString(R.string.conf_4), (dialog, which) -> {
                                        edit_profile.setEnabled(true);
                                        edit_profile.setText(R.string.following); // the follow is kept
                                    });
                                    alertDialog.show();



                                } else {
                                    //****************************************************************FOLLOW************************************************************************************
                                    FollowClass fc1 = new FollowClass();
                                    // mUser and user refer to the same object, both set from the
                                    // fetch result.
                                    fc1.put(FollowClass.COL_FROM_USER, mCurrentUser);
                                    fc1.put(FollowClass.COL_TO_USER, mUser);
                                    fc1.saveInBackground(e -> {
                                        // Enabled again only once the follow is saved, so a second
                                        // tap cannot save another one.
                                        edit_profile.setEnabled(true);
                                        if (e == null){
                                            // The notification is written only after the follow
                                            // row has been saved successfully.
                                            NotificationsClass nc = new NotificationsClass();
                                            nc.setAuthor(mCurrentUser);
                                            nc.setToAuthor(mUser);
                                            nc.setColNotiType("follow");

                                            nc.saveInBackground(e1 -> {
                                                if (e1 == null){
                                                    // Without an installation no push is sent, but the
                                                    // follow and the notification are already saved.
                                                    if (mUser.getInstallation() == null){
                                                        return;
                                                    }

                                                    String to_id = mUser.getInstallation().getObjectId();
                                                    String message = edit_profile.getContext().getString(R.string.noti_follow);

                                                    // These values are sent as the parameter map of the
                                                    // "sendPush" cloud function, naming the target
                                                    // installation, push type, text, and sender and
                                                    // receiver.
                                                    final Map<String, Object> params = new HashMap<>();
                                                    params.put("instalation", to_id);
                                                    params.put("type", RapidPushReceiver.PUSH_TYPE_FOLLOW);
                                                    params.put("message", message);
                                                    params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                    params.put("senderId", mCurrentUser.getObjectId());
                                                    params.put("receiverId", mUser.getObjectId());
                                                    params.put("useMasterKey", true);
                                                    // The result and error of the push call are both
                                                    // ignored, so a failed push is never shown to the
                                                    // user.
                                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {

                                                        @Override
                                                        public void done(String object, ParseException e) {
                                                        }
                                                    });
                                                }
                                            });

                                            // The followers count reload runs at the same time as
                                            // the notification save and does not wait for it.
                                            ParseQuery followQuery = ParseQuery.getQuery("follow");
                                            followQuery.whereEqualTo(FollowClass.COL_TO_USER, user);
                                            followQuery.countInBackground((i, SearchError) -> {
                                                if (SearchError == null) {
                                                    final String count = String.valueOf(i);

                                                    followers_count.setText(count);
                                                }

                                            });


                                            // After a successful save the button shows following;
                                            // if the save failed it goes back to follow.
                                            edit_profile.setText(R.string.following); // set button text as following
                                            edit_profile.setTextColor(Color.WHITE);
                                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                                        }else {
                                            edit_profile.setText(R.string.follow); // set button text as follow
                                            edit_profile.setTextColor(Color.WHITE);
                                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                                        }
                                    });


                                }
                            });


                        } else {
                            showInternetConnectionLostMessage();
                        }
                    });



                    // Disabled until the initial follow state is known, so a tap cannot act on a
                    // label that does not yet match the server.
                    edit_profile.setEnabled(false);
                    ParseQuery<FollowClass> query12 = FollowClass.getQuery();
                    // The same lookup as in the tap handler: a row from the signed-in user to this
                    // user means following.
                    query12.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                    query12.whereEqualTo(FollowClass.COL_TO_USER, user);
                    query12.getFirstInBackground((object3, error3) -> {
                        FollowClass fc = object3;
                        if (fc != null) {
                            edit_profile.setEnabled(true);
                            edit_profile.setText(R.string.following); // set button text as following
                            edit_profile.setTextColor(Color.WHITE); // set button text color white
                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                        } else {
                            edit_profile.setEnabled(true);
                            edit_profile.setText(R.string.follow); // set button text as follow
                            edit_profile.setTextColor(Color.WHITE); // set button text color white
                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                        }
                    });




                    mAdapter = new ImagesAdapter(factory, true);
                    mAdapter.loadObjects();

                    // The listener drives the swipe spinner: it turns on when a load starts and
                    // off when one finishes, whether or not the load failed.
                    mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
                        @Override
                        public void onLoading() {
                            if (!swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        }

                        @Override
                        public void onLoaded(List<PostsClass> list, Exception e) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });


                    // Pull-to-refresh reloads through the factory, so it picks up posts added
                    // since the last load.
                    swipeRefreshLayout.setOnRefreshListener(() -> {
                        mAdapter.loadObjects();
                        mAdapter.notifyDataSetChanged();
                    });



                    // Posts are laid out in a vertical staggered grid with three columns.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.loadObjects();


                }

            }));
        }
































        // The view is returned at once; the header, counts and grid are filled later by the
        // background callbacks.
        return view;




    }


    /**
     * Throws a RuntimeException if the host context does not implement
     * OnFragmentInteractionListener, so the fragment cannot be attached to any other host.
     */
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
     * The callback a host must provide; it receives a Uri.
     */
    public interface OnFragmentInteractionListener {


        void onFragmentInteraction(Uri uri);

    }

    /**
     * The snackbar is anchored on the root layout, so it needs the bound views and must not run
     * before onCreateView.
     */
    public void showInternetConnectionLostMessage(){
        Snackbar.make(mRootLayout, R.string.login_no_int, Snackbar.LENGTH_SHORT) .show();
    }

    /**
     * True only when an active network exists and is connected or connecting, so a connection
     * still being set up counts as available; with no active network the info is null and the
     * result is false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }




}
