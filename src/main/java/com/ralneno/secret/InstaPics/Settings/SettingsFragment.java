/*
 * Settings screen that installs its own toolbar, opens the terms, privacy and about screens inside
 * main_container, starts the share screen, and signs the user out. Sign-out starts only when a
 * network is reported and the user confirms. It then runs a chain of Parse callbacks, each started
 * from the success branch of the one before: leave the "global" push channel, unlink and save the
 * installation, unlink and save the user, log out of Parse, then of AccountKit, clear the hasRun
 * flag and restart at DispatchActivity. A failed step dismisses the progress dialog and shows a
 * toast, leaving the later steps undone.
 */
package com.ralneno.secret.InstaPics.Settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.accountkit.AccountKit;
import com.ralneno.secret.App.DispatchActivity;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach checks, and
 * View.OnClickListener, and it must be an AppCompatActivity, since onCreateView casts it to both.
 */
public class SettingsFragment extends Fragment {

    Button mLogOutButton;
    LinearLayout mTermsButton;
    LinearLayout mAboutButton;
    RelativeLayout mSettingsLayout;
    LinearLayout mPrivacyButton;
    LinearLayout mShareButton;


    private OnFragmentInteractionListener mListener;
    User CurrentUser;
    /**
     * Holds the dialog from the last showProgressBar call so dismissProgressBar can close it; it
     * stays null until the first sign-out attempt.
     */
    private Dialog progressDialog;
    /**
     * Set only inside the sign-out chain, to the Parse user whose installation link is removed.
     */
    ParseUser parseUser;

    // Required empty public constructor
    public SettingsFragment() {

    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Needed for onOptionsItemSelected to receive the toolbar's up (home) press.
        setHasOptionsMenu(true);
        ButterKnife.bind(this,view);
        User currentUser = (User) User.getCurrentUser();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTermsButton= (LinearLayout) view.findViewById(R.id.button_terms);
        mPrivacyButton= (LinearLayout) view.findViewById(R.id.button_privacy);
        mAboutButton= (LinearLayout) view.findViewById(R.id.button_about);
        mShareButton= (LinearLayout) view.findViewById(R.id.button_share);
        // Casting the host to View.OnClickListener throws ClassCastException if it does not
        // implement it; the lambdas set further down replace these listeners for all five entries.
        mTermsButton.setOnClickListener((View.OnClickListener) getActivity());
        mPrivacyButton.setOnClickListener((View.OnClickListener) getActivity());
        mAboutButton.setOnClickListener((View.OnClickListener) getActivity());
        mShareButton.setOnClickListener((View.OnClickListener) getActivity());
        mLogOutButton= (Button) view.findViewById(R.id.button_logout);
        mSettingsLayout= (RelativeLayout) view.findViewById(R.id.layout_settings);
        mLogOutButton.setOnClickListener((View.OnClickListener) getActivity());

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The toolbar from this layout becomes the activity's action bar, so getSupportActionBar
        // is non-null on the next lines.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Settings");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Connectivity is checked before the confirmation dialog; with no active network only a
        // Snackbar is shown and nothing is signed out.
        mLogOutButton.setOnClickListener(view1 -> {
            //------validate network available, if not network, show waring, not logout action
            if (isInternetAvailable()) {
                // ----- 1 ----- show a dialog to confirm logout
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
                warningDialogBuilder.setTitle(getString(R.string.settings_loging));
                // Not cancelable, so the dialog closes only through its yes or no button.
                warningDialogBuilder.setCancelable(false);
                warningDialogBuilder.setMessage(getString(R.string.settings_log_are));
                warningDialogBuilder.setPositiveButton(getString(R.string.settings_log_yes), (dialog, which) -> {
                    // ----- 2 ----- show loading bar
                    showProgressBar(getString(R.string.settings_log_yes2));
                    // ----- 3 ----- unsubscribe from push-notification
                    ParsePush.unsubscribeInBackground("global", e -> {

                        if (e == null) {
                            // ----- 4 ----- Delete inserted reference between user and Installation
                            ParseInstallation.getCurrentInstallation().remove("user");

                            // ----- 5 ----- Save the current Installation
                            ParseInstallation.getCurrentInstallation().saveInBackground(e1 -> {

                                if (e1 == null) {
                                    // ----- 6 ----- Delete inserted reference between Installation and the User
                                    parseUser = ParseUser.getCurrentUser();
                                    // Same pattern on the user side: drop the "installation"
                                    // field, then save.
                                    parseUser.remove("installation");

                                    // ----- 7 ----- Save the current User
                                    parseUser.saveInBackground(e2 -> {

                                        if (e2 == null) {
                                            // ----- 8 ----- Perform user logout
                                            ParseUser.logOutInBackground(e3 -> {

                                                if (e3 == null) {
                                                    // ----- 9 ----- logout
                                                    AccountKit.logOut();
                                                    // 9.1 - reset the hasRun flag
                                                    SharedPreferences prefs = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putBoolean("hasRun", false);
                                                    editor.commit();
                                                    // 9.2 - dismiss the loading bar
                                                    dismissProgressBar();
                                                    // 9.3 - start auth activity
                                                    startLoginActivity();

                                                } else {
                                                    // A failure at any step ends the chain in its else
                                                    // branch: the progress dialog is closed and a toast
                                                    // asks to retry, while steps that already completed
                                                    // stay as they are.
                                                    dismissProgressBar();
                                                    Toast.makeText(getActivity(), "Error, please try again", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } else {
                                            dismissProgressBar();
                                            Toast.makeText(getActivity(), "Error, removing installation, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    dismissProgressBar();
                                    Toast.makeText(getActivity(), "Error, removing installation please try again", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            dismissProgressBar();
                            Toast.makeText(getActivity(), "Error, Something went wrong unsubscribing, please try again", Toast.LENGTH_LONG).show();
                        }
                    });
                });
                // The no button has an empty handler, so the dialog just closes and nothing
                // changes.
                warningDialogBuilder.setNegativeButton(getString(R.string.conf_4), (dialog, which) -> {

                });
                warningDialogBuilder.show();
            } else {
                showInternetConnectionLostMessage();
            }

        });

        mAboutButton.setOnClickListener(view1 -> {
            AboutFragment about = new AboutFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, about);
            // Adding to the back stack lets back or up return to this settings screen instead of
            // leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mPrivacyButton.setOnClickListener(view1 -> {
            PrivacyFragment privacy = new PrivacyFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, privacy);
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mTermsButton.setOnClickListener(view1 -> {
            TermsFragment terms = new TermsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, terms);
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mShareButton.setOnClickListener(view1 -> {

            // Share opens a separate activity instead of replacing a fragment.
            startActivity(new Intent(getActivity(), ShareActivity.class));

        });



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host does not implement the listener, naming the host in
        // the message.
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
        // Dropped on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    public void showProgressBar(String message) {
        // Indeterminate dialog with an empty title; each call replaces the stored reference, so
        // only the latest dialog can be dismissed.
        progressDialog = ProgressDialog.show(getActivity(), "", message, true);
    }

    public void dismissProgressBar() {
        // Covers the case where no dialog was shown yet or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showInternetConnectionLostMessage() {
        // Anchored on the settings layout, so it needs onCreateView to have run first.
        Snackbar.make(mSettingsLayout, R.string.settings_no_inte, Snackbar.LENGTH_SHORT).show();
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting counts as
        // available.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }


    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), DispatchActivity.class);
        // CLEAR_TOP with NEW_TASK starts DispatchActivity over the existing stack, and finishing
        // the host removes the settings screen so back cannot return to it after sign-out.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The up arrow, enabled in onCreateView, acts like back, popping the pushed fragment
            // or closing the activity; the cast requires the host to be an InstaPicsActivity.
            // There is no break, but this is the last case, so control reaches the super call.
            case android.R.id.home:

                InstaPicsActivity activity = ((InstaPicsActivity) getActivity());
                if (activity != null) {
                    activity.onBackPressed();
                }

        }
        return super.onOptionsItemSelected(item);
    }




}
