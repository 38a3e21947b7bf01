/*
 * Plays a post's video in a WebView and, when collect is tapped, adds an amount to the viewer's
 * score. collect reads the post once. If the post is gone it reports that the video has ended, and
 * if PostWith already holds the viewer's uid it pays nothing. Otherwise it marks the uid under
 * PostWith and then calls addGift, which reads Users/<uid> once and writes back the score plus the
 * amount. The mark is written before the score is read, so a later tap finds the uid and is
 * refused.
 */
package com.velmeria.youvideo;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velmeria.youvideo.Modile.Users;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Plays a promoted video; its viewer collects the post's gift once, which counts as one view.
 */
public class Open_PostsActivity extends AppCompatActivity {

    /**
     * postid keys the post under Posts; gift holds the postnumber extra, which is the amount added
     * to the score.
     */
    private String postid, gift;
    private FirebaseUser firebaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_posts);

        postid = getIntent().getStringExtra("postid");
        gift = getIntent().getStringExtra("postnumber");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        WebView web_view = findViewById(R.id.web_view);
        // The page loaded is the YouTube embed address followed by the postvideo extra, with
        // JavaScript on.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("postvideo"));

        findViewById(R.id.collect_btn).setOnClickListener(v -> collect());
    }

    private void collect() {
        FirebaseDatabase.getInstance().getReference("Posts").child(postid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing post node is taken to mean the video has ended.
                        if (!snapshot.exists()) {
                            Toast.makeText(Open_PostsActivity.this, R.string.video_ended, Toast.LENGTH_SHORT).show();
                        } else if (snapshot.child("PostWith").child(firebaseUser.getUid()).exists()) {
                            Toast.makeText(Open_PostsActivity.this, R.string.already_collected, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the key's presence is checked later; the value true is never
                            // read.
                            FirebaseDatabase.getInstance().getReference("Posts").child(postid)
                                    .child("PostWith").child(firebaseUser.getUid()).setValue(true);
                            addGift();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void addGift() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Maps the record LoginActivity created at first sign-in.
                Users users = snapshot.getValue(Users.class);
                HashMap<String, Object> hashMap = new HashMap<>();
                // Both values must be decimal integer strings: a score of "120" and a gift of "15"
                // store "135". parseInt throws on anything else, and the result is kept as a
                // string to match the record's format.
                hashMap.put("score", String.valueOf(Integer.parseInt(users.getScore()) + Integer.parseInt(gift)));
                // updateChildren replaces score only and leaves the other fields unchanged.
                reference.updateChildren(hashMap);
                Toast.makeText(Open_PostsActivity.this, R.string.greatjobcreditedtoyouraccount, Toast.LENGTH_SHORT).show();
            }

            // A failed read credits nothing, and no message is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
