/*
 * Shows a post's comments through a Parse query adapter and lets the current user add one. The
 * post id from the arguments drives both the list query and the send path. Sending fetches the
 * post with its author, saves the comment, clears the input, reloads the list, and then writes a
 * notification for the author. A push goes out through the sendPush cloud function only when the
 * notification saved, the author has an installation, and the author is not the commenter.
 */
package com.ralneno.secret.InstaPics.Comment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralneno.secret.Adapters.CommentAdapter;
import com.ralneno.secret.Class.CommentClass;
import com.ralneno.secret.Class.LikesClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.Push.RapidPushReceiver;
import com.ralneno.secret.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Comments of the post whose id comes under "objectID", oldest first, with an input to add one.
 * A new comment also saves a "comment" notification for the post's author and pushes it.
 */
public class CommentsFragment extends Fragment {

    private CommentAdapter mAdapter;
    private EditText mInput;

    public CommentsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.comments_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment must be created with arguments holding the post id under "objectID";
        // without arguments this line fails.
        final String objectId = getArguments().getString("objectID");
        ParseQueryAdapter.QueryFactory<CommentClass> factory = () -> {
            ParseQuery<CommentClass> query = ParseQuery.getQuery(CommentClass.class);
            // LikesClass.COL_POST is the same "post" column as CommentClass.COL_POST. A pointer
            // built from the id alone is enough to match on, so the post itself is not fetched for
            // the list.
            query.whereEqualTo(LikesClass.COL_POST, ParseObject.createWithoutData(PostsClass.class, objectId));
            // Including the author returns each comment's user as full data in the same response
            // rather than as a bare pointer.
            query.include(CommentClass.COL_AUTHOR);
            query.orderByAscending(PostsClass.COL_CREATED_AT);
            return query;
        };
        mAdapter = new CommentAdapter(factory, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.commentsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.loadObjects();

        mInput = (EditText) rootView.findViewById(R.id.comment_input);
        rootView.findViewById(R.id.comment_send).setOnClickListener(v -> {
            // Trimmed before the check, so a blank or spaces-only entry sends nothing, and saved
            // comments carry no outer spaces.
            String text = mInput.getText().toString().trim();
            if (!text.isEmpty()) {
                sendComment(objectId, text);
            }
        });
        return rootView;
    }

    private void sendComment(String objectId, String text) {
        // Context and user are read once, when the tap happens; the callbacks below use these
        // copies.
        final Context context = getActivity();
        final User currentUser = (User) User.getCurrentUser();
        ParseQuery<PostsClass> postQuery = PostsClass.getQuery();
        // The author is included because notifyAuthor reads the author's installation and id from
        // this post.
        postQuery.include(PostsClass.COL_AUTHOR);
        postQuery.getInBackground(objectId, (post, e) -> {
            // If the post cannot be loaded, the send stops here with a toast and no comment is
            // saved.
            if (e != null) {
                Toast.makeText(context, R.string.comments_error, Toast.LENGTH_LONG).show();
                return;
            }
            CommentClass comment = new CommentClass();
            comment.setPost(post);
            comment.setAuthor(currentUser);
            comment.setComment(text);
            comment.saveInBackground(e1 -> {
                if (e1 != null) {
                    Toast.makeText(context, R.string.comments_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared and reloaded only after a successful save, so a failed send keeps the
                // typed text for another try.
                mInput.setText("");
                mAdapter.loadObjects();
                // Runs only once the comment is stored, so whatever happens to the notification or
                // push, the comment stays saved.
                notifyAuthor(context, post, currentUser);
            });
        });
    }

    /**
     * Same notification and push as a like in PostAdapter, with the type "comment" and push type 3.
     */
    private void notifyAuthor(Context context, PostsClass post, User currentUser) {
        NotificationsClass notificationsClass = new NotificationsClass();
        notificationsClass.setAuthor(currentUser);
        notificationsClass.setToAuthor(post.getAuthor());
        notificationsClass.setPost(post);
        // The image is copied only when the post has one; otherwise the column stays unset and
        // getPostImageUrl gives an empty string.
        if (post.getPostPhotoFile() != null) {
            notificationsClass.setPostImage(post.getPostPhotoFile());
        }
        notificationsClass.setColNotiType("comment");
        notificationsClass.saveInBackground(e -> {
            // The notification row is saved even on one's own post; NotificationFragment's query
            // drops rows whose author is the viewer, and the id check here keeps the push from
            // reaching the commenter.
            if (e == null && post.getAuthor().getInstallation() != null
                    && !post.getAuthor().getObjectId().equals(currentUser.getObjectId())) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("instalation", post.getAuthor().getInstallation().getObjectId());
                params.put("type", RapidPushReceiver.PUSH_TYPE_COMMENT);
                params.put("message", context.getString(R.string.noti_comment));
                params.put("senderName", currentUser.getColFirstName() + " " + currentUser.getColLastName());
                params.put("senderId", currentUser.getObjectId());
                params.put("receiverId", post.getObjectId());
                params.put("useMasterKey", true);
                // The result is ignored, so nothing on screen reflects whether the push was sent.
                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                    public void done(String success, ParseException e) {
                    }
                });
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press; the getActivity check covers a fragment that is
        // no longer attached.
        if (item.getItemId() == android.R.id.home && getActivity() != null) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
