/*
 * Shows the home screen: loads a banner ad, displays the level stored through MyPreferences, spins
 * the logo without end, and starts QuizPlayActivity or RandomQuizPlayActivity from its two
 * buttons. The level label is written in onCreate and again in onResume, so it reflects any level
 * change saved while another screen was on top.
 */
package com.talnevik.tenktrivia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button playButton, playRandomButton;
    TextView levelNumber;
    ImageView logo;
    MyPreferences myPreferences;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Built once here and reused by onResume; getCurrentLevel stores level 1 the first time it
        // finds no saved level.
        myPreferences = new MyPreferences(getBaseContext());


        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        playRandomButton=findViewById(R.id.play_random_button);
        playRandomButton.setOnClickListener(this);
        levelNumber=findViewById(R.id.level_number);
        levelNumber.setText("Level "+myPreferences.getCurrentLevel());
        logo=findViewById(R.id.logo);

        // Create a new rotation animation
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Set the duration of the animation
        rotate.setDuration(6000);

        // Repeat the animation forever and apply a linear interpolator
        rotate.setRepeatCount(Animation.INFINITE);
        // Six seconds per 360 degrees with a linear interpolator gives a steady 60 degrees per
        // second about the logo's centre, which the 0.5 relative pivots above select.
        rotate.setInterpolator(new LinearInterpolator());

        // Finally, apply the animation to the ImageView
        logo.setAnimation(rotate);
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the screen; clicks from any other
        // view do nothing.
        if(v.getId()==R.id.play_button){
            Intent playIntent=new Intent(getBaseContext(),QuizPlayActivity.class);
            startActivity(playIntent);
        }else if(v.getId()==R.id.play_random_button){
            Intent playRandomIntent=new Intent(getBaseContext(),RandomQuizPlayActivity.class);
            startActivity(playRandomIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        levelNumber=findViewById(R.id.level_number);
        // Re-reads the stored level because a won quiz raises it while this activity is paused.
        levelNumber.setText("Level "+myPreferences.getCurrentLevel());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
