/*
 * Lists groups stored under the Firebase "Group" node and lets the signed-in user create a group
 * keyed by their own uid. Creation only proceeds when the code field equals that uid; any other
 * input clears the field and shows a dialog leading to Pay_Gurop_Activity. A successful write
 * opens ChatActivity for the new group and closes this screen. The list is read once, ordered by
 * "tim", and leaves out groups where the current user appears under "user_blok". A two-value state
 * toggles the creation form open and closed.
 */
package com.velmeria.youvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.velmeria.youvideo.Adapter.GroupAdapter;
import com.velmeria.youvideo.Modile.GroupModile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Add_gurop_Activity extends AppCompatActivity {

    /**
     * 2 means the form is hidden and 1 means it is shown. Starting at 2 makes the first tap on
     * add_group open it.
     */
    private int newGroupState = 2;

    private ImageView help_new_group;
    private LinearLayout linear_new_group;
    private Button add_group, create_btn;
    private EditText name_group, code_group;

    private MaxAdView maXAdView;

    /**
     * Captured once in onCreate; add_Group and groupOpen both call getUid on it, so both rely on a
     * user being signed in.
     */
    private FirebaseUser firebaseUser;
    private RecyclerView recycler_chat;
    private  List<GroupModile> groupModileList;
    private GroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gurop_);

        // AD--------------------------------------------------------------------------------------
        maXAdView = findViewById(R.id.maXAdView);
        // Initialize the SDK
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this );
        if (maXAdView != null){
            maXAdView.setVisibility(View.VISIBLE);
            maXAdView.loadAd();
        }
        // AD--------------------------------------------------------------------------------------

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        recycler_chat = findViewById(R.id.recycler_chat);
        linear_new_group = findViewById(R.id.linear_new_group);
        name_group = findViewById(R.id.name_group);
        code_group = findViewById(R.id.code_group);
        help_new_group = findViewById(R.id.help_new_group);

        help_new_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Add_gurop_Activity.this);
                alert.setTitle(R.string.create_a_group);
                alert.setIcon(R.drawable.ic_groups);
                alert.setMessage(R.string.pay_cod_gurop);
                alert.setNegativeButton(R.string.purchase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent pay_menu = new Intent(Add_gurop_Activity.this, Pay_Gurop_Activity.class);
                        startActivity(pay_menu);

                    }
                });
                alert.show();
            }
        });

        //button
        create_btn = findViewById(R.id.create_btn);
        add_group = findViewById(R.id.add_group);

        add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: first tap, state 2 → form visible, label "exit", state 1; second tap,
                // state 1 → form hidden, label restored, state 2.
                if (newGroupState == 1){
                    linear_new_group.setVisibility(View.GONE);
                    newGroupState = 2;
                    add_group.setText(R.string.create_a_group);
                } else if (newGroupState == 2){
                    linear_new_group.setVisibility(View.VISIBLE);
                    add_group.setText(R.string.exit);
                    newGroupState = 1;

                }
            }
        });

        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_Group();
            }
        });

        // Must exist before the adapter is built. The adapter holds this same list, and groupOpen
        // refills it in place and then notifies the adapter.
        groupModileList = new ArrayList<>();

        recycler_chat.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws position 0 at the bottom. With the ascending "tim" order, the last
        // loaded group therefore sits at the top, and stackFromEnd anchors a short list to the
        // bottom edge.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        recycler_chat.setLayoutManager(linearLayoutManager);
        groupAdapter = new GroupAdapter(this, groupModileList);
        recycler_chat.setAdapter(groupAdapter);


        // Runs once per onCreate with a single-value read, so groups added or changed later only
        // appear after the screen is created again.
        groupOpen();

    }


    // Add Group
    private void add_Group(){

        // The typed code must match the uid character for character. For uid "abc", "abc" passes,
        // while "ABC" or an empty field goes to the wrong-code dialog.
        if (code_group.getText().toString().equals(""+firebaseUser.getUid())){
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Group");

            // Add data
            String groupId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            HashMap<Object, Object> hashMap = new HashMap<>();

            hashMap.put("id", ""+groupId);
            // "tim" is the field groupOpen orders by. A new group starts at 0.
            hashMap.put("tim", 0);
            hashMap.put("name", ""+name_group.getText().toString());
            hashMap.put("username", ""+ FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            // String concatenation turns a missing photo URL into the text "null" rather than an
            // empty value.
            hashMap.put("Image", ""+ FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());

            reference.child(groupId).setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Navigation happens only after the write succeeds. finish() removes this
                    // screen, so pressing back from the chat does not return here.
                    if (task.isSuccessful()) {
                        Intent intent = new Intent(Add_gurop_Activity.this, ChatActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("group_image", ""+ FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
                        intent.putExtra("group_not", "tyu");
                        intent.putExtra("group_name", ""+name_group.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        // A failed write shows the exception's text and leaves the form as filled
                        // in.
                        Toast.makeText(Add_gurop_Activity.this, "" + task.getException(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else {
            code_group.setText("");
            AlertDialog.Builder alert = new AlertDialog.Builder(Add_gurop_Activity.this);
            alert.setTitle(R.string.the_code_wrong);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setMessage(R.string.pay_cod_gurop);
            alert.setNegativeButton(R.string.buy_code, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent pay_menu = new Intent(Add_gurop_Activity.this, Pay_Gurop_Activity.class);
                    startActivity(pay_menu);

                }
            });
            alert.show();
        }

    }

    // Load the group list
    private void groupOpen(){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Group");

        // Realtime Database sorts children by "tim" in ascending order; children without that
        // field sort first.
        Query query = reference.orderByChild("tim");

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first keeps a repeated delivery from duplicating entries.
                groupModileList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                    GroupModile groupModile = dataSnapshot.getValue(GroupModile.class);
                    // Children that have no "id" field map to a null id and are left out.
                    if (groupModile.getId() != null){
                        // Only the existence of user_blok/<uid> matters, not its value. A blocked
                        // user never sees that group.
                        if (!dataSnapshot.child("user_blok").child(firebaseUser.getUid()).exists()){
                            groupModileList.add(groupModile);
                        }
                    }
                }
                // A single refresh after the whole loop rather than one per added item.
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(Add_gurop_Activity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (maXAdView != null){
            maXAdView.destroy();
        }

    }

    @Override
    public void onDestroy() {

        // The ad view is released before super.onDestroy() tears down the activity.
        if (maXAdView != null){
            maXAdView.destroy();
        }

        super.onDestroy();
    }
}
