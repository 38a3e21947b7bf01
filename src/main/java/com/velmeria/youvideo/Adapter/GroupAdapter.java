/*
 * Lists groups by name and image; tapping the image opens ChatActivity for that group, passing its
 * id, name, image and a group_not extra of "add_group". Binding also moves a group's tim field 15
 * seconds into the future once it has passed, so the value keeps being renewed while the group is
 * shown. The whole bind sits in a catch-all that only prints the stack trace.
 */
package com.velmeria.youvideo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.ChatActivity;
import com.velmeria.youvideo.Modile.GroupModile;
import com.velmeria.youvideo.R;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Owned by the caller and read directly by getItemCount and binding; it is never copied here.
     */
    private final List<GroupModile> groupModileList;

    public GroupAdapter(Context mContext, List<GroupModile> groupModileList) {
        this.mContext = mContext;
        this.groupModileList = groupModileList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final GroupModile groupModile = groupModileList.get(i);

        try {
            viewHolder.group_name.setText(groupModile.getName());
            // Once the stored time has passed, move it 15 seconds ahead
            if (System.currentTimeMillis() > groupModile.getTim()) {
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Group");
                // Example: bound at 1,000,000 ms with a stored tim of 990,000, the check passes
                // and tim becomes 1,015,000; binds before that time write nothing.
                long tim = System.currentTimeMillis() + 15000;
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("tim", tim);
                // updateChildren changes only tim and leaves the group's other fields as they are.
                reference.child(groupModile.getId()).updateChildren(hashMap);
            }


            // ic_groups shows while the group image loads.
            Glide.with(mContext).load(groupModile.getImage()).placeholder(R.drawable.ic_groups).into(viewHolder.image_group);
            viewHolder.image_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("groupId", groupModile.getId());
                    intent.putExtra("group_name", groupModile.getName());
                    intent.putExtra("group_image", groupModile.getImage());
                    // ChatActivity receives the group's id, name and image, plus the fixed marker
                    // "add_group" under group_not.
                    intent.putExtra("group_not", "add_group");
                    mContext.startActivity(intent);
                }
            });

        }catch (Exception e){
            // Any exception while binding is logged and swallowed; views set before the failure
            // keep their values, and the click listener may not have been attached.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return groupModileList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image_group;
        public  TextView group_name;

        public ViewHolder(View itemViewHolder) {
            super(itemViewHolder);

            group_name = itemViewHolder.findViewById(R.id.group_name);
            image_group = itemViewHolder.findViewById(R.id.image_group);
        }
    }

}
