/*
 * Signs a user in with email and password and makes sure a Users/<uid> record exists before
 * MainActivity opens. login checks that both fields are filled and calls Firebase Auth. On success
 * it reads the user's record once, writes default values if the record is missing, then starts
 * MainActivity and finishes itself, so Back does not return here. On failure the exception is
 * shown in a toast and the screen stays open.
 */
package com.velmeria.youvideo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    private void login() {
        String txt_email = email.getText().toString();
        String txt_password = password.getText().toString();
        // There is no trimming, so a field holding only a space counts as filled.
        if (txt_email.isEmpty() || txt_password.isEmpty()) {
            Toast.makeText(LoginActivity.this, R.string.all_fields_are_required, Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseAuth.getInstance().signInWithEmailAndPassword(txt_email, txt_password).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // String concatenation shows the exception's toString text.
                Toast.makeText(LoginActivity.this, "" + task.getException(), Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
            // A single-value read runs once and does not follow later changes.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The first sign-in creates the record that every screen reads
                    if (!snapshot.exists()) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("id", firebaseUser.getUid());
                        hashMap.put("username", firebaseUser.getDisplayName());
                        hashMap.put("image", "" + firebaseUser.getPhotoUrl());
                        // score and money are stored as decimal strings; Open_PostsActivity adds
                        // to score with Integer.parseInt.
                        hashMap.put("score", "0");
                        hashMap.put("money", "0");
                        hashMap.put("vip", "");
                        reference.setValue(hashMap);
                    }
                    // MainActivity opens whether or not a record was just written, and the
                    // setValue is not awaited.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }

                // A cancelled read leaves the user on this screen with no message.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        });
    }
}
