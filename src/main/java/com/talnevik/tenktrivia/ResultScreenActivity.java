/*
 * Shows the end-of-round summary from the score, result and game_type extras sent by a play
 * screen. onCreate fills the correct and wrong counts, picks win or loss text by whether the score
 * reaches 5, and words the level line by game type, reading the level number from MyPreferences
 * for non-random games. A won round also preloads an interstitial ad, which onClick shows at most
 * once before relaunching the matching play activity.
 */
package com.talnevik.tenktrivia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ResultScreenActivity extends AppCompatActivity implements View.OnClickListener {


    TextView greetingTV;
    TextView levelTV;
    TextView correctQuestionsTV;
    TextView wrongQuestionsTV;
    TextView suggestionTV;
    Button retryOrNextButton;
    Button quitButton;
    int score = 0;
    String result;
    String gameType = "";
    MyPreferences myPref;
    private InterstitialAd interstitial;
    /**
     * Keeps the interstitial from showing again if the button is tapped repeatedly while this
     * screen stays open.
     */
    boolean adAlreadyShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen_layout);
        myPref = new MyPreferences(getBaseContext());
        retryOrNextButton = findViewById(R.id.retry_or_next_button);
        quitButton = findViewById(R.id.back_button);
        retryOrNextButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        greetingTV = findViewById(R.id.greeting);
        levelTV = findViewById(R.id.level_text);
        correctQuestionsTV = findViewById(R.id.correct_questions);
        wrongQuestionsTV = findViewById(R.id.wrong_questions);
        suggestionTV = findViewById(R.id.suggestion_text);
        Intent intent = getIntent();
        // The score defaults to 0 when the extra is absent.
        score = intent.getIntExtra("score",0);
        result = intent.getStringExtra("result");
        gameType = intent.getStringExtra("game_type");


        // Init and load the interstitial ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The ad is requested only for a win (5 or more), the same threshold onClick checks before
        // showing it.
        if(score>=5){
            AdRequest adRequestInt = new AdRequest.Builder().build();
            interstitial.loadAd(adRequestInt);
        }

        // Set the corrent answwred and wrong answered counts for score display
        correctQuestionsTV.setText(""+score);
        // Counts against a seven-question round: a score of 5 shows 5 correct and 2 wrong.
        wrongQuestionsTV.setText(""+(7-score));

        //If game type is random, the display score,greeting message and retry/go_again button based on the game result
        if(gameType.equals("random")){
            if(score<5){
                greetingTV.setText("YOU LOST!");
                levelTV.setText("Random Quiz Failed");
                suggestionTV.setText("Better Luck Next Time");
                retryOrNextButton.setText("Retry");
                // A score of exactly 4, one short of winning, gets the close-call message instead.
                if(score>=4)
                    suggestionTV.setText("Very Close, You Should Try Again!");
            }
            else {
                greetingTV.setText("YOU WON!");
                levelTV.setText("Random Quiz Cleared");
                suggestionTV.setText("Congrats, You are doing great!");
                retryOrNextButton.setText("Go Again");
            }
        }
        // If the game type is not random, follow a different format where lvl,msgs, etc differ and is based on game progres
        else{
            if(score<5){
                greetingTV.setText("YOU LOST!");
                levelTV.setText("Level "+myPref.getCurrentLevel()+" Failed");
                suggestionTV.setText("Better Luck Next Time");
                retryOrNextButton.setText("Retry");
                if(score>=4)
                    suggestionTV.setText("Very Close, You Should Try Again!");
            }
            else {
                greetingTV.setText("YOU WON!");
                // The level shown as cleared is one below the stored current level; a stored level
                // of 3 reads "Level 2 Cleared".
                int clearedLevel = myPref.getCurrentLevel()-1;
                levelTV.setText("Level "+clearedLevel+" Cleared");
                suggestionTV.setText("Congrats, You are doing great!");
                retryOrNextButton.setText("Next");
            }
        }
    }

    @Override
    public void onClick(View v){
        // Quit result screen of quit/exit button is clicked
        if(v.getId()==R.id.back_button)
            finish();
        // If retry button is clicked, neavigate back to quiz activity
        else if(v.getId()==R.id.retry_or_next_button){
            // The ad appears only if it has finished loading by the time of the tap. The play
            // activity starts either way, so an ad that is still loading never holds up the next
            // round.
            if(score>=5 && interstitial.isLoaded() && !adAlreadyShown){
                adAlreadyShown = true;
                interstitial.show();
            }
            if(gameType.equals("random")){
                Intent newIntent = new Intent(getBaseContext(), RandomQuizPlayActivity.class);
                startActivity(newIntent);
            }
            else {
                Intent newIntent = new Intent(getBaseContext(), QuizPlayActivity.class);
                startActivity(newIntent);
            }
        }
    }
}
