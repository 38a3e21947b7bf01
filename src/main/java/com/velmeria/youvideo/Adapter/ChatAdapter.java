/*
 * Renders group chat messages with the sender's avatar and name, the message text, an optional
 * image and a report icon whose action depends on who is signed in. Tapping the avatar or the name
 * opens ProfileActivity for the sender's uid. When the signed-in uid equals the message's groupId,
 * the icon opens a dialog to ban the sender, clear the message or exit; otherwise reportMessage
 * hands the message to Report_Chat_Activity. Binding expects a signed-in user, since it reads
 * getUid from the current FirebaseUser.
 */
package com.velmeria.youvideo.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Modile.Chat;
import com.velmeria.youvideo.ProfileActivity;
import com.velmeria.youvideo.R;
import com.velmeria.youvideo.Report_Chat_Activity;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends  RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Used for inflation, Glide, dialogs and starting activities; AlertDialog needs an Activity
     * context, so that is what the caller is expected to pass.
     */
    public final Context mContext;
    public final List<Chat> mChat;

    /**
     * Reassigned from FirebaseAuth at every bind. The click and dialog handlers read this shared
     * field when they fire, not a copy taken for their own row.
     */
    public FirebaseUser firebaseUser;

    public ChatAdapter(Context mContext, List<Chat> mChat){
        this.mContext = mContext;
        this.mChat = mChat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to this adapter; the constructor
     * only looks up the row's views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image_profile;
        public TextView username;
        public  TextView message;
        public ImageView report;
        public ImageView message_image;

        public ViewHolder(View itemViewHolder) {
            super(itemViewHolder);

            image_profile = itemViewHolder.findViewById(R.id.image_profile);
            username = itemViewHolder.findViewById(R.id.username);
            message = itemViewHolder.findViewById(R.id.message);
            report = itemViewHolder.findViewById(R.id.report);
            message_image = itemViewHolder.findViewById(R.id.message_image);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        final Chat chat = mChat.get(i);


        // Concatenating with "" turns a null username into the text "null" instead of passing null
        // to setText; the message text is handled the same way.
        viewHolder.username.setText("" + chat.getUsername());
        Glide.with(mContext).load(chat.getImage()).placeholder(R.drawable.ic_profile).into(viewHolder.image_profile);
        // The avatar and the name get identical listeners, both opening the sender's profile by
        // uid.
        viewHolder.image_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("userId", chat.getUid());
                mContext.startActivity(intent);
            }
        });
        viewHolder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("userId", chat.getUid());
                mContext.startActivity(intent);
            }
        });

        viewHolder.message.setText("" + chat.getMessage_text());
        // The load runs for every row, text-only or not, so each bind replaces whatever image a
        // recycled row held.
        Glide.with(mContext).load(chat.getMessage_image()).into(viewHolder.message_image);

        // The group owner gets moderation options; everyone else can report the message
        if (chat.getGroupId().equals(firebaseUser.getUid())) {

            viewHolder.report.setVisibility(View.VISIBLE);
            viewHolder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three choices: the negative button only closes the dialog, the positive
                    // button bans the sender, and the neutral button deletes this message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(R.string.Please_choose);
                    builder.setMessage(R.string.do_you_want_to_prevent_this_user_from_entering_the_group);
                    builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.the_ban, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Owners cannot ban themselves: for their own message the uid check
                            // shows a toast and writes nothing.
                            if (chat.getUid().equals(firebaseUser.getUid())){
                                Toast.makeText(mContext, R.string.you_cant_block_yourself_bec_use_you_are_the_owner_of_the_group, Toast.LENGTH_SHORT).show();
                            }else {
                                // Writes the sender as a Block under Group/<owner uid>/user_blok/<sender uid>;
                                // the owner's uid stands for the group id.
                                HashMap<String, Object> block = new HashMap<>();
                                // These keys match the getters BlockAdapter calls on Block (getId,
                                // getGroupId, getUsername, getImage), so the entry can be listed
                                // and cancelled there.
                                block.put("id", chat.getUid());
                                block.put("groupId", chat.getGroupId());
                                block.put("username", chat.getUsername());
                                block.put("image", chat.getImage());
                                // setValue replaces the whole node, so banning the same sender
                                // twice still leaves a single entry.
                                FirebaseDatabase.getInstance().getReference("Group").child(firebaseUser.getUid()).child("user_blok").child(chat.getUid()).setValue(block);
                            }
                        }
                    });
                    builder.setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the owner's uid as the group key, as the ban does, and removes
                            // only this message by its id.
                            FirebaseDatabase.getInstance().getReference("Group").child(firebaseUser.getUid()).child("Message").child(chat.getId()).removeValue();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            viewHolder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the message's fields as they are when the icon is tapped.
                    reportMessage(chat.getId(), chat.getGroupId(), chat.getMessage_text(), chat.getUid(), chat.getUsername(), chat.getImage());
                }
            });
        }
    }

    /**
     * Starts Report_Chat_Activity with the message details as extras; name_report is fixed to
     * "Comment", while PostAdapter sends "Posts" on the same key.
     */
    private void reportMessage(final String id, final String groupId, final String message, final String uid, final String username, final String image){
        Intent intent = new Intent(mContext, Report_Chat_Activity.class);
        // username and Id are concatenated with "", so they always arrive as strings ("null" when
        // missing); image, uid, message and groupId are passed as they are and may be null.
        intent.putExtra("username", "" + username);
        intent.putExtra("image", image);
        intent.putExtra("uid", uid);
        intent.putExtra("message", message);
        intent.putExtra("Id", "" + id);
        intent.putExtra("groupId", groupId);

        intent.putExtra("name_report", "Comment");
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mChat.size();
    }


}
