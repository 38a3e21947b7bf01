/*
 * Each row shows the poster's image and name, the gift amount and a view count read from Firebase;
 * tapping the gift text opens Open_PostsActivity and the help icon opens Report_Chat_Activity.
 * onBindViewHolder drives it all: it writes the renewed starCount, wires both click handlers, tags
 * the count TextView with the post id and starts visibility, whose asynchronous callback checks
 * that tag before writing. Exceptions in binding and in the callback are caught and printed.
 */
package com.velmeria.youvideo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Modile.Post;
import com.velmeria.youvideo.Open_PostsActivity;
import com.velmeria.youvideo.R;
import com.velmeria.youvideo.Report_Chat_Activity;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

/**
 * Shows posts; binding also refreshes each post's starCount time and may delete posts that reached
 * their view target. A post without an id is shown but neither refreshed nor counted.
 */
public class PostAdapter extends  RecyclerView.Adapter<PostAdapter.ViewHolder> {

    public final Context mContext;
    public final List<Post> mPost;

    public FirebaseUser firebaseUser;

    public PostAdapter(Context mContext, List<Post> mPost) {
        this.mContext = mContext;
        this.mPost = mPost;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.posts_item, viewGroup, false);
        return new PostAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageButton image_btn;
        public TextView visibility;
        public TextView pay_viveo;
        public ImageView add_para;
        public ImageView image_user;
        public TextView username;
        public TextView score_user;
        public ImageView help;

        public ViewHolder(View itemView) {
            super(itemView);

            help = itemView.findViewById(R.id.help);
            score_user = itemView.findViewById(R.id.score_user);
            visibility = itemView.findViewById(R.id.visibility);
            pay_viveo = itemView.findViewById(R.id.pay_viveo);
            add_para = itemView.findViewById(R.id.add_para);
            image_user = itemView.findViewById(R.id.image_user);
            username = itemView.findViewById(R.id.username);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        final Post post = mPost.get(i);

        try {

            Glide.with(mContext).load(post.getImage_user()).placeholder(R.drawable.ic_profile).into(viewHolder.image_user);
            viewHolder.username.setText(post.getUsername());

            // Once the stored time has passed, move it 150 seconds ahead
            long tim = System.currentTimeMillis() + 150000;
            long time_now = System.currentTimeMillis();
            if (post.getPostid() != null && post.getStarCount() < time_now) {
                FirebaseDatabase.getInstance().getReference("Posts").child(post.getPostid()).child("starCount").setValue(tim);
            }

            // Renders the gifts string, a space, "$" and the gift value, e.g. "<gifts> $5" for a
            // gift of 5.
            viewHolder.pay_viveo.setText(mContext.getString(R.string.gifts) + " $" + post.getGift());
            viewHolder.pay_viveo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a post id the tap shows only the toast "end" and opens nothing.
                    if (post.getPostid() != null) {
                        Intent intent = new Intent(mContext, Open_PostsActivity.class);
                        intent.putExtra("postid", post.getPostid());
                        intent.putExtra("postnumber", post.getGift());
                        intent.putExtra("postvideo", post.getPostimage());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "end", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the post id, the postimage as the video reference, and the publisher.
                    helpPost(post.getPostid(), post.getPostimage(), post.getPublisher());
                }
            });

            // Starts an async read; the count appears only after it returns, and only if the row
            // still shows this post.
            viewHolder.visibility.setTag(post.getPostid());
            // Rows for posts without an id keep a null tag and start no read, so a late callback
            // for the row's earlier post fails the tag check.
            if (post.getPostid() != null) visibility(post.getPostid(), viewHolder.visibility);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Shows the view count and deletes the post once it reaches its target number
    private void visibility(final String postid, final TextView number){
        // A single read of the whole post node: the target comes from the post's number string,
        // the count from the number of children under PostWith.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Posts").child(postid);

        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
               try {
                   Post post = snapshot.getValue(Post.class);
                   // number is stored as a string; a null or non-numeric value throws here, as
                   // does a post that is already gone (getValue gives null), and the catch below
                   // skips both the count and the delete.
                   int post_number = Integer.parseInt(post.getNumber());

                   long visibility = snapshot.child("PostWith").getChildrenCount();
                   // The holder may have been rebound to another post while the read was pending,
                   // so the count is written only if the TextView is still tagged with this
                   // postid.
                   if (postid.equals(number.getTag())) number.setText("" + visibility);

                   // Example: number "10" with 10 children under PostWith deletes the whole post
                   // node, PostWith included; 9 children keeps it. A target of 0 or below deletes
                   // on the first read.
                   if (visibility >= post_number) {
                       FirebaseDatabase.getInstance().getReference("Posts").child(postid).removeValue();
                   }

               }catch (Exception e){
                   e.printStackTrace();
               }
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
    }
    /**
     * Opens Report_Chat_Activity for a post: name_report is "Posts", groupId is "no", username is
     * the literal "Posts", and message carries the video reference. Id and message are
     * concatenated with "", so null arrives as "null".
     */
    private  void helpPost(String id, String videoid, String posterid){
        Intent intent = new Intent(mContext, Report_Chat_Activity.class);
        intent.putExtra("username", "Posts");
        intent.putExtra("message", "" + videoid);
        intent.putExtra("Id", "" + id);
        intent.putExtra("name_report", "Posts");
        intent.putExtra("groupId", "no");
        mContext.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return mPost.size();
    }

    public static int scor;
}
