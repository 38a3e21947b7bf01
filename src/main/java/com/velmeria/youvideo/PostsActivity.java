/*
 * Lets the signed-in user publish a post for the YouTube id passed in the "youtubeid" extra, and
 * lets them earn score by watching a rewarded ad. The price is the product of the two spinner
 * choices, checked against the score stored under Users/<uid>. readScore fetches that score once,
 * computes what would remain after paying, stores the remainder in hellopara and switches between
 * the pay and pay_test buttons. It reruns on each spinner change, in onStart and after a reward is
 * credited. pay_test writes the post under Posts and saves the hellopara text as the new score, so
 * it depends on readScore having run since the last change.
 */
package com.velmeria.youvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.velmeria.youvideo.Modile.Users;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Objects;

/**
 * Acts as the rewarded ad's listener, so the callbacks at the end of the class receive its load,
 * display and reward events.
 */
public class PostsActivity extends AppCompatActivity implements MaxRewardedAdListener {

    private Button rewarded_control_button, pay, pay_test, pay_mone;
    private TextView score;
    /**
     * eke and ber mirror the selections of spinner and spinner1 and are parsed as ints in
     * readScore; hellopara holds the computed remainder that pay_test writes back as the score.
     */
    TextView eke, ber,hellopara;
    private MaxRewardedAd rewardedAd;
    FirebaseUser firebaseUser;
    private MaxInterstitialAd interstitialAd;
    int rew = 0;
    /**
     * Remaining score from the last readScore; static, so one value is shared by every instance of
     * this activity.
     */
    private  static int sum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        score = findViewById(R.id.score);
        pay = findViewById(R.id.pay);
        pay_test = findViewById(R.id.pay_test);
        hellopara = findViewById(R.id.hellopara);

        ber = findViewById(R.id.ber);
        eke = findViewById(R.id.eke);
        pay_mone = findViewById(R.id.pay_mone);


        rewarded_control_button = findViewById(R.id.rewarded_control_button);
        // When the rewarded ad has not loaded yet, only a toast is shown; reloading is driven by
        // the ad callbacks, not by this button.
        rewarded_control_button.setOnClickListener(v -> {
            if (rewardedAd.isReady()) {
                rewardedAd.showAd();
            } else {
                Toast.makeText(PostsActivity.this, "NO AD", Toast.LENGTH_SHORT).show();
            }
        });


        Spinner spinner1 = findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> number1 = ArrayAdapter.createFromResource(this,
                R.array.number1, android.R.layout. simple_spinner_item);

        number1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(number1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen entry of the number1 array into ber and recomputes, so the
                // visible pay button follows the current choice.
                String textName = parent.getItemAtPosition(position).toString();
                ber.setText("" + textName);
                readScore();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> number = ArrayAdapter.createFromResource(this,
                R.array.number, android.R.layout. simple_spinner_item);
        number.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(number);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same as the other spinner, but the chosen entry goes into eke, the per-unit
                // amount multiplied in readScore.
                String textName = parent.getItemAtPosition(position).toString();

                eke.setText("" + textName);

                readScore();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Captured once; readScore, pay_test and onUserRewarded all take the uid from this object.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        String youtubeId = getIntent().getStringExtra("youtubeid");


        // Creates both ads; the rewarded button and the post-completion handler use these fields,
        // so this runs before either can fire.
        createInterstitialAd();

        pay_test.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {

                // Hidden at once so a second tap cannot push a second post while the first write
                // is pending; it is shown again only if the write fails.
                pay_test.setVisibility(View.GONE);

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Posts");
                // push() generates a new unique key; it is used both as the child name and inside
                // the record as postid.
                String postid = reference.push().getKey();

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("postid", postid);
                hashMap.put("postimage", youtubeId);
                // New posts start with description "0" and starCount 0; number and gift record the
                // two spinner choices as text.
                hashMap.put("description", "0");
                hashMap.put("starCount", 0);
                hashMap.put("number", "" + ber.getText().toString());
                hashMap.put("gift", "" + eke.getText().toString());
                hashMap.put("username", "" +  firebaseUser.getDisplayName());
                hashMap.put("image_user", "" +  firebaseUser.getPhotoUrl());
                hashMap.put("publisher", Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());

                reference.child(postid).setValue(hashMap).addOnCompleteListener(new OnCompleteListener < Void > () {
                    @Override
                    public void onComplete(@NonNull Task < Void > task) {
                        // On failure the button comes back and the exception text is shown, and no
                        // score is deducted.
                        if (!task.isSuccessful()) {
                            pay_test.setVisibility(View.VISIBLE);
                            Toast.makeText(PostsActivity.this, "" + task.getException(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(PostsActivity.this, MainActivity.class);
                        startActivity(intent);
                        // The score becomes the hellopara text, the remainder from readScore: with
                        // score 1000, ber 5 and eke 100 it is saved as "500".
                        FirebaseDatabase.getInstance().getReference("Users")
                                .child(firebaseUser.getUid()).child("score").setValue(hellopara.getText().toString());

                        // The interstitial is shown only if it has already loaded; otherwise the
                        // post completes without an ad.
                        if (interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        }
                    }
                });

            }


        });


        // onStart also calls readScore, so on first launch the score is fetched twice.
        readScore();

    }

    private void createInterstitialAd() {
        // The listener is set before loadAd so the load result reaches this activity's callbacks.
        rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID", this );
        rewardedAd.setListener( this );
        rewardedAd.loadAd();
        // The interstitial has no listener, so it is loaded here only and is not reloaded after
        // being shown.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this );
        interstitialAd.loadAd();
    }


    /**
     * Computes sum = score - gift * number from the fetched score and the two chosen values. With
     * score 1000, eke 100 and ber 5 it gives 500, so pay_test is shown. With score 300 it gives
     * -200, so pay is shown instead. The score is first written into the score view and then
     * parsed back from it.
     */
    private void readScore(){

        FirebaseDatabase.getInstance().getReference("Users")
                .child(firebaseUser.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Users users = snapshot.getValue(Users.class);
                        score.setText("" + users.getScore());
                        int number = Integer.parseInt(ber.getText().toString());
                        int gift = Integer.parseInt(eke.getText().toString());
                        sum = Integer.parseInt(score.getText().toString()) - gift * number;

                        if (sum < 0) {
                            pay.setVisibility(View.VISIBLE);
                            pay_test.setVisibility(View.GONE);
                        } else {
                            pay.setVisibility(View.GONE);
                            pay_test.setVisibility(View.VISIBLE);
                        }

                        hellopara.setText(String.valueOf(sum));


                        // Both purchase buttons are rebound on every read and capture this read's
                        // users. PayActivity therefore receives the latest fetched score plus
                        // 5000, as a string: a score of 300 sends "5300".
                        pay_mone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int money = Integer.parseInt(users.getScore()) + 5000;
                                Intent intent = new Intent(PostsActivity.this, PayActivity.class);
                                intent.putExtra("score", "" + money);
                                startActivity(intent);
                            }
                        });


                        // Same action as pay_mone; this is the button made visible when the
                        // remainder is negative.
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int money = Integer.parseInt(users.getScore()) + 5000;
                                Intent intent = new Intent(PostsActivity.this, PayActivity.class);
                                intent.putExtra("score", "" + money);
                                startActivity(intent);
                            }
                        });


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes score and buttons each time the activity becomes visible, for example after
        // returning from PayActivity.
        readScore();

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // A new rewarded ad is loaded after the shown one closes, so the button has one ready next
        // time.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failed load starts another load at once; a failed display below does the same.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Credits 50 by reading the stored score string, adding to it and writing it back: "120"
        // becomes "170". The completion handler calls readScore whether or not the update
        // succeeded, so the remainder and the buttons follow the stored score.
        Toast.makeText(PostsActivity.this, R.string.greatjobcreditedtoyouraccount, Toast.LENGTH_SHORT).show();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Users users = snapshot.getValue(Users.class);
                int p1 = Integer.parseInt(users.getScore());
                int all = p1+50;

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("score", String.valueOf(all));

                reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        readScore();
                    }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(PostsActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
