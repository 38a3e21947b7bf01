/*
 * Reads a stored integer from the "posts" preferences into a static field, then wires one button
 * that opens PostsActivity with the typed text attached under "youtubeid". It also sets up
 * AppLovin with the "max" mediation provider and loads the banner when the layout contains one.
 * The banner is destroyed when the user presses back and again when the activity is destroyed.
 */
package com.velmeria.youvideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

public class Add_Activity extends AppCompatActivity {

    /**
     * Static, so the value is shared by every instance in the process and survives the activity
     * being recreated; 1 is only the starting fallback.
     */
    private static int numberText = 1;
    private EditText youtube_id;
    private Button youtube_btn, sil;
    private TextView test;

    int count = 5;

    // AdView
    private MaxAdView maXAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_);

        // Read value
        SharedPreferences preferences = getSharedPreferences("posts", MODE_PRIVATE);
        // When "ber" was never stored, the current static value is kept: 1 on first launch, or
        // whatever an earlier instance loaded.
        numberText = preferences.getInt("ber", numberText);


        youtube_id = findViewById(R.id.youtube_id);
        youtube_btn = findViewById(R.id.youtube_btn);


        youtube_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Add_Activity.this, PostsActivity.class);


                // Sent as typed, so an empty field sends an empty string; the receiving screen
                // must read it under the same "youtubeid" key.
                intent.putExtra("youtubeid", youtube_id.getText().toString());
                startActivity(intent);

            }
        });


        // AD--------------------------------------------------------------------------------------
        maXAdView = findViewById(R.id.maXAdView);
        // Initialize the SDK
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this );
        // findViewById returns null when the layout has no view with this id, so the ad steps are
        // skipped instead of crashing.
        if (maXAdView != null){
            maXAdView.setVisibility(View.VISIBLE);
            maXAdView.loadAd();
        }
        // AD--------------------------------------------------------------------------------------

        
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

        if (maXAdView != null){
            maXAdView.destroy();
        }

        super.onDestroy();
    }
}
