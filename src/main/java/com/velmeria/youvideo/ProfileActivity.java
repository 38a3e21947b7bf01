/*
 * Shows the profile of the user whose id arrives in the "userId" extra: name, score, avatar, VIP
 * badge, a money balance and that user's posts, with a banner ad. Each database access is a single
 * fetch. Users/<userId> fills the header and gives the balance as money / 200. Posts is filtered
 * to entries published by that id, and the Withdeaw node shows whether the signed-in user already
 * has a request. Once the user record arrives, the withdraw button's handler is replaced by one
 * that checks the derived balance. The logOut button opens a menu offering sharing, terms,
 * sign-out and exit.
 */
package com.velmeria.youvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.velmeria.youvideo.Adapter.PostAdapter;
import com.velmeria.youvideo.Modile.Post;
import com.velmeria.youvideo.Modile.Users;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {

    private CircleImageView image_profile;
    private ImageView vip;
    private TextView balance, score, name;
    private Button withdraw_btn, logOut;
    private PostAdapter postAdapter;

    private List<Post> postList;
    /**
     * Whose profile is shown; it can differ from the signed-in user, and that decides whether
     * withdraw_btn appears.
     */
    private String userId;

    private FirebaseUser firebaseUser;
    private FirebaseAuth auth;

    /**
     * Balance in dollars derived from money; static, so shared across instances.
     */
    private static float sum;
    private MaxAdView maXAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);


        Intent intent = getIntent();
        if (intent != null) {
            // Every later Users and Posts query is keyed or filtered by this id.
            userId = intent.getStringExtra("userId");
        }

        maXAdView = findViewById(R.id.maXAdView);
        // Sets MAX as the mediation provider and starts the SDK before the banner loads.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this);
        // The banner view may be absent from the layout, so each use of it is null-checked.
        if (maXAdView != null) {
            maXAdView.setVisibility(View.VISIBLE);
            maXAdView.loadAd();
        }

        image_profile = findViewById(R.id.image_profile);
        vip = findViewById(R.id.vip);
        name = findViewById(R.id.name);
        logOut = findViewById(R.id.logOut);
        score = findViewById(R.id.score);
        balance = findViewById(R.id.balance);
        withdraw_btn = findViewById(R.id.withdraw_btn);

        postList = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last list item at the top, so posts later in
        // the Posts order appear first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        postAdapter = new PostAdapter(this, postList);
        recyclerView.setAdapter(postAdapter);


        // readPosts needs only userId and the adapter, so it can run before firebaseUser is
        // assigned.
        readPosts();


        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();


        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileMenu();

            }
        });


        FirebaseDatabase.getInstance().getReference("Users").child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Users users = snapshot.getValue(Users.class);

                        // The header is filled only when the record has an id child. Any
                        // exception, such as a non-numeric money value, is printed and leaves the
                        // header as laid out.
                        try {
                            if (snapshot.child("id").exists()) {

                                // The withdraw button appears only on the signed-in user's own
                                // profile.
                                if (userId.equals(firebaseUser.getUid())) {
                                    withdraw_btn.setVisibility(View.VISIBLE);
                                } else {
                                    withdraw_btn.setVisibility(View.GONE);
                                }

                                name.setText("" + users.getUsername());
                                score.setText("Score: $" + users.getScore());

                                Glide.with(getApplicationContext()).load(users.getImage())
                                        .placeholder(R.drawable.ic_profile).into(image_profile);

                                // Both branches load the same vip string; only the placeholder
                                // differs, a generic info icon when it is empty and ic_vip
                                // otherwise.
                                if(users.getVip().equals("")){
                                    Glide.with(getApplicationContext()).load(users.getVip())
                                            .placeholder(android.R.drawable.ic_dialog_info).into(vip);
                                }else{
                                    Glide.with(getApplicationContext()).load(users.getVip())
                                            .placeholder(R.drawable.ic_vip).into(vip);
                                }


                                // The cast before dividing keeps the fraction: money "3000" gives
                                // 15.0, shown as "$15.0", and "2999" gives 14.995.
                                sum = (float) Integer.parseInt(users.getMoney()) / 200;
                                balance.setText("$" + sum);

                                // setOnClickListener replaces the earlier handler, so from here on
                                // withdraw submits a request instead of only refreshing its label.
                                withdrawBalance(sum);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vipDialog();
            }
        });

        // Until the user record is handled, tapping withdraw only refreshes its label.
        withdraw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readWithdrawRequest();
            }
        });


        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog();
            }
        });

        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                balanceDialog();
            }
        });


        // Sets the initial label: request if the signed-in user already has an entry under
        // Withdeaw, withdraw otherwise.
        readWithdrawRequest();
    }

    /**
     * Fetches the whole Withdeaw node once and tests for a child keyed by the signed-in user's
     * uid, even when another user's profile is shown.
     */
    private void readWithdrawRequest() {
        FirebaseDatabase.getInstance().getReference("Withdeaw")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.child(firebaseUser.getUid()).exists()) {
                            withdraw_btn.setText(R.string.request);
                        } else {
                            withdraw_btn.setText(R.string.withdraw);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void balanceDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.your_balance_is_greater);
        alertDialog.create().show();
    }

    private void scoreDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.You_can_use);
        alertDialog.create().show();
    }

    /**
     * Confirmation after a request, titled with the signed-in user's display name; its ok button
     * only dismisses it.
     */
    private void withdrawDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.check_your_Gmail_account);
        alertDialog.setTitle(firebaseUser.getDisplayName());
        alertDialog.setIcon(R.drawable.ic_profile);

        alertDialog.setNegativeButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.create().show();
    }

    /**
     * The threshold of 10 dollars means money of at least 2000 at the 200 rate; 1999 gives 9.995
     * and only shows the must_get_at_least toast. On success, Withdeaw/<uid> is set to the balance
     * as text, such as "15.0", overwriting any earlier entry for that uid. The success toast
     * appears before the write completes.
     */
    private void withdrawBalance(float sum) {
        withdraw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sum >= 10) {

                    Toast.makeText(ProfileActivity.this, R.string.submitted_successfully, Toast.LENGTH_SHORT).show();


                    FirebaseDatabase.getInstance().getReference("Withdeaw")
                            .child(firebaseUser.getUid()).setValue("" + sum);

                    withdrawDialog();




                } else {
                    Toast.makeText(ProfileActivity.this, R.string.must_get_at_least, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    private void profileMenu() {

        // Item indexes follow this array. Exit, at index 3, has no branch below, so choosing it
        // only dismisses the list.
        String[] str = new String[]{getString(R.string.share), getString(R.string.Terms_and_Conditions), getString(R.string.log_out),getString(R.string.exit)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_profile);

        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    // The share text is the Play Store listing built from this app's application
                    // id.
                    String shareText = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sendIntent.setType("text/plain");

                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    startActivity(shareIntent);

                }
                if (which == 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Instructions exampleDialog = new Instructions();
                    exampleDialog.show(fragmentManager, null);
                }
                if (which == 2) {
                    FirebaseAuth.getInstance().signOut();
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finish takes the profile off the back stack, so back does not return to it
                    // after sign-out.
                    finish();
                }

            }
        });
        builder.create().show();




    }

    private void vipDialog() {
        String[] str = new String[]{getString(R.string.activate_the_golden_star), getString(R.string.exit)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.get_a_gold_star_for_your_account);
        builder.setIcon(R.drawable.ic_vip);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first item acts, and only with the under_construction toast; exit just
                // closes the list.
                if (which == 0) {
                    Toast.makeText(ProfileActivity.this, R.string.under_construction, Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.create().show();

    }

    private void readPosts() {

        FirebaseDatabase.getInstance().getReference("Posts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Rebuilds postList from all of Posts on each run, keeping entries whose publisher
                // equals userId.
                postList.clear();
                for (DataSnapshot s : snapshot.getChildren()) {
                    Post post = s.getValue(Post.class);

                    try {
                        // A post without a publisher throws here; the exception is caught, so that
                        // post is skipped and the loop continues.
                        if (post.getPublisher().equals(userId)) {
                            postList.add(post);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The adapter holds this same list object, so notifying it after the loop redraws
                // the filtered posts.
                postAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The banner is destroyed after the back handling, and onDestroy destroys it again when
        // the activity finishes.
        if (maXAdView != null) {
            maXAdView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        if (maXAdView != null) {
            // The banner is released before super.onDestroy.
            maXAdView.destroy();
        }
        super.onDestroy();
    }
}
