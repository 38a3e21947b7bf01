/*
 * Entry screen. A signed-out user is sent to LoginActivity; otherwise it lists the Posts node,
 * with buttons to add a post, open the groups and open the user's own profile. When nobody is
 * signed in, onCreate returns before setContentView, so no views or listeners are set up.
 * readPosts fills postList once, in starCount order, and hands it to PostAdapter.
 */
package com.velmeria.youvideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Adapter.PostAdapter;
import com.velmeria.youvideo.Modile.Post;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private PostAdapter postAdapter;
    private List<Post> postList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The check comes before setContentView, and finish plus return keep the code below from
        // running without a user.
        if (firebaseUser == null) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        postList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        postAdapter = new PostAdapter(this, postList);
        recyclerView.setAdapter(postAdapter);

        findViewById(R.id.add_btn).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, Add_Activity.class)));
        findViewById(R.id.group_btn).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, Add_gurop_Activity.class)));
        findViewById(R.id.profile_btn).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            // The profile screen gets the current user's uid as userId.
            intent.putExtra("userId", firebaseUser.getUid());
            startActivity(intent);
        });

        // Posts are read once, when the activity is created; later changes show only after it is
        // created again.
        readPosts();
    }

    // The post shown longest ago comes first: PostAdapter pushes starCount ahead as it shows a post.
    private void readPosts() {
        // orderByChild sorts ascending, and getChildren follows the query order, so starCount
        // values 5, 2 and 9 give rows in the order 2, 5, 9.
        FirebaseDatabase.getInstance().getReference("Posts").orderByChild("starCount")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Clearing first means a repeated callback never doubles the rows.
                        postList.clear();
                        for (DataSnapshot s : snapshot.getChildren()) {
                            postList.add(s.getValue(Post.class));
                        }
                        postAdapter.notifyDataSetChanged();
                    }

                    // A failed read leaves the list empty, with no message.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
