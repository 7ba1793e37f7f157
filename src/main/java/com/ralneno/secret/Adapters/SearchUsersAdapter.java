/*
 * Lists users from a Parse query, each with their first name and an avatar loaded with Glide.
 * ParseRecyclerQueryAdapter supplies users through getItem and takes a load-more footer from
 * getNextPageView. Each bind also reads the signed-in user into mCurrentUser. A tap on the avatar
 * then compares ids, opening ProfileFragment for the signed-in user's own row and
 * UserProfileFragment with that user's id for any other row, both pushed onto the back stack.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchUsersAdapter extends ParseRecyclerQueryAdapter<User, SearchUsersAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Reread on every bind and read later by the avatar click handlers.
     */
    User mCurrentUser;
    private int lastPosition = -1;


    public SearchUsersAdapter(final ParseQueryAdapter.QueryFactory<User> queryFactory, final boolean paged) {
        super(queryFactory, paged);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Reuses a given footer view, otherwise inflates one and measures it with zero specs
        // because the new view has no measured width yet.
        if ( v == null ){
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate (R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated against the parent without attaching, leaving the add to RecyclerView.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        final User user = getItem(position);
        // Only the first name is shown.
        holder.name.setText(user.getColFirstName());
        // The cast expects the current Parse user to be a User instance; Parse returns null when
        // nobody is signed in, which would make the click comparison below throw.
        mCurrentUser = (User) User.getCurrentUser();


        // An empty photo URL clears an earlier load of this recycled row and shows the default
        // avatar. The same drawable serves as placeholder and error.
        if (user.getPhotoUrl().isEmpty()){
            Glide.clear(holder.userPhoto);

            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Glide.with(context)
                    .load(user.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);

        }

        // The comparison runs at click time, using mCurrentUser as set by the most recent bind of
        // any row.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Own profile opens the editable profile screen, others open the public one
                if (user.getObjectId().equals(mCurrentUser.getObjectId())){

                    // The own-profile screen is opened without arguments.
                    FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    ProfileFragment fragment = new ProfileFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                } else {

                    // The cast expects the row to be hosted in InstaPicsActivity.
                    FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    UserProfileFragment fragment = new UserProfileFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);

                    Bundle bundle = new Bundle();
                    // The tapped user's object id is passed under the key "objectID".
                    bundle.putString("objectID", user.getObjectId());
                    fragment.setArguments(bundle);


                    // Back-stacking lets Back return to the search results.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }



            }
        });


    }

    /**
     * Caches the avatar and name views of a row, both looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView userPhoto;
        TextView name;


        ViewHolder(View v) {
            super(v);
            userPhoto = (CircleImageView) v.findViewById(R.id.ivPhoto);
            name = (TextView) v.findViewById(R.id.username);

        }
    }
}
