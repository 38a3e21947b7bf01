/*
 * Shows one group's chat, stored under Group/<groupId>, keeps its message list live and lets the
 * signed-in user add messages. onCreate takes the group's id, name and image from the intent and
 * binds the Message children to the chat list through listen. Only when the group id equals the
 * user's uid does it also show the user_blok children in a second list. Sending writes under the
 * same Message reference, so the running listener brings the new message into the list and
 * sendMessage never touches the adapter.
 */
package com.velmeria.youvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Adapter.BlockAdapter;
import com.velmeria.youvideo.Adapter.ChatAdapter;
import com.velmeria.youvideo.Modile.Block;
import com.velmeria.youvideo.Modile.Chat;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group's chat; its owner also sees the members banned from it.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Key of the group under Group; it is also copied into every message sent.
     */
    private String groupId;
    private FirebaseUser firebaseUser;
    private EditText message_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The intent must carry groupId: the child lookup and the owner check below both use it.
        groupId = getIntent().getStringExtra("groupId");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        TextView group_name = findViewById(R.id.group_name);
        group_name.setText(getIntent().getStringExtra("group_name"));
        ImageView image_group = findViewById(R.id.image_group);
        // ic_groups is shown while the group image loads.
        Glide.with(this).load(getIntent().getStringExtra("group_image")).placeholder(R.drawable.ic_groups).into(image_group);

        DatabaseReference group = FirebaseDatabase.getInstance().getReference("Group").child(groupId);

        List<Chat> chatList = new ArrayList<>();
        listen(findViewById(R.id.recycler_chat), new ChatAdapter(this, chatList), group.child("Message"), chatList, Chat.class);

        // The group's key is its owner's uid, so this branch runs only for the owner. For anyone
        // else recycler_block keeps its layout visibility and gets no listener.
        if (groupId.equals(firebaseUser.getUid())) {
            RecyclerView recycler_block = findViewById(R.id.recycler_block);
            recycler_block.setVisibility(View.VISIBLE);
            List<Block> blockList = new ArrayList<>();
            listen(recycler_block, new BlockAdapter(this, blockList), group.child("user_blok"), blockList, Block.class);
        }

        message_text = findViewById(R.id.message_text);
        findViewById(R.id.send_btn).setOnClickListener(v -> sendMessage(group.child("Message")));
    }

    // Keeps the list equal to the children stored under the reference
    static <T> void listen(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, DatabaseReference reference, List<T> list, Class<T> type) {
        // The layout manager and adapter are set before the listener, so the first snapshot has a
        // view to fill.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // addValueEventListener stays registered: onDataChange runs once with the current data and
        // again on every change below reference.
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot rebuilds the whole list, so removed children disappear and none
                // are doubled; 3 children followed by a change to 2 leaves 2 rows.
                list.clear();
                for (DataSnapshot s : snapshot.getChildren()) {
                    // getValue maps each child's keys onto the fields of type.
                    list.add(s.getValue(type));
                }
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored, and the list keeps its last contents.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void sendMessage(DatabaseReference messages) {
        String text = message_text.getText().toString();
        // Blank text such as " " sends nothing, but non-blank text is stored untrimmed.
        if (text.trim().isEmpty()) {
            return;
        }
        // push() creates a new unique key, used both as the node key and as the id field.
        String id = messages.push().getKey();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("uid", firebaseUser.getUid());
        hashMap.put("username", firebaseUser.getDisplayName());
        // String concatenation stores the URL's text, or "null" when the user has no photo.
        hashMap.put("image", "" + firebaseUser.getPhotoUrl());
        hashMap.put("message_text", text);
        hashMap.put("message_image", "");
        hashMap.put("groupId", groupId);
        // The keys match Chat's fields, so listen reads the message back as a Chat.
        messages.child(id).setValue(hashMap);
        // The box is cleared once the write is issued, without waiting for it to be confirmed.
        message_text.setText("");
    }
}
