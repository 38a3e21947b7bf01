/*
 * Shows the blocked members of a group as rows with a profile image, a username and a cancel
 * button, one row per Block in the list passed to the constructor. Pressing cancel deletes that
 * member's node under the group's user_blok entry in Firebase Realtime Database, the same node
 * ChatAdapter's ban writes. The adapter never edits its own list or notifies RecyclerView, so rows
 * change only through the code that owns the list.
 */
package com.velmeria.youvideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Modile.Block;
import com.velmeria.youvideo.R;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference from the constructor, so getItemCount and binding always read the caller's
     * current list; changes to it show only after the caller notifies the adapter.
     */
    private final List<Block> blocks;
    /**
     * Reassigned to the signed-in user on every bind.
     */
    private FirebaseUser firebaseUser;

    public BlockAdapter(Context mContext, List<Block> blocks) {
        this.mContext = mContext;
        this.blocks = blocks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's parameters resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.block_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        final Block block = blocks.get(i);

        // Glide shows ic_profile while the image loads.
        Glide.with(mContext).load(block.getImage()).placeholder(R.drawable.ic_profile).into(viewHolder.image_profile);
        viewHolder.username.setText(block.getUsername());
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes Group/<groupId>/user_blok/<blocked uid>, the entry that the ban wrote.
                FirebaseDatabase.getInstance().getReference("Group").child(block.getGroupId()).child("user_blok").child(block.getId()).removeValue();
            }
        });
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image_profile;
        public TextView username;
        public Button cancel;
        public ViewHolder(View itemViewHolder) {
            super(itemViewHolder);

            image_profile = itemViewHolder.findViewById(R.id.image_profile);
            username = itemViewHolder.findViewById(R.id.username);
            cancel = itemViewHolder.findViewById(R.id.cancel);
        }
    }
}
