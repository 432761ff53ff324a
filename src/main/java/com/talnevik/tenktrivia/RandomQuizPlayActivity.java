/*
 * Runs a timed seven-question quiz downloaded from a web service. onCreate hides the quiz views
 * and calls getQuestions, whose response handler fills six parallel lists, shows question 0 and
 * starts the timer. Each question then ends either in onClick, when an option is tapped, or in the
 * timer's onFinish after ten seconds; both paths clear isNewQuestionLoaded and start the slide-out
 * animation. That animation's end handler advances through gotoNextQuestion, restores the option
 * backgrounds, slides the views back in and reopens input. After the seventh question,
 * gotoNextQuestion hands the score and outcome to ResultScreenActivity.
 */
package com.talnevik.tenktrivia;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomQuizPlayActivity extends AppCompatActivity implements View.OnClickListener {

    TextView questionNoTV;
    TextView timerTV;
    TextView pointsTV;
    Button questionTV;
    Button optionOneTV;
    Button optionTwoTV;
    Button optionThreeTV;
    Button optionFourTV;
    /**
     * Six parallel lists filled by getQuestions: index i of each holds the question text, the four
     * option labels and the answer text of question i, and currentQuestion indexes all of them
     * together.
     */
    ArrayList<String> questions;
    ArrayList<String> option1;
    ArrayList<String> option2;
    ArrayList<String> option3;
    ArrayList<String> option4;
    ArrayList<String> answers;
    ProgressBar downloadProgress;
    RequestQueue rq;
    /**
     * The response is parsed as a JSON array of objects, each with question, option1 to option4
     * and answer string fields.
     */
    private String url = "http://quiz-server.example/10000_Trivia_DB_Read/10k_trivia_quiz_random_play.php";
    /**
     * Null until startTimer first runs, which is why cancelTimer checks it; each startTimer call
     * replaces it with a fresh timer.
     */
    CountDownTimer timer = null;
    private String result = "";

    /**
     * Zero-based index of the question on screen; the label shows it plus one, so index 0 appears
     * as 1/7.
     */
    int currentQuestion = 0;
    /**
     * Questions played per round: getQuestions rejects a response with fewer entries than this,
     * and gotoNextQuestion ends the round when currentQuestion reaches it.
     */
    int questionsToDisplay = 7;
    int score = 0;
    /**
     * Minimum correct answers for a win: with 7 questions, 5 correct gives Win and 4 gives Lost.
     */
    int scoreToWin = 5;
    /**
     * Seconds shown in timerTV, counting up from 0 for each question; onFinish and
     * gotoNextQuestion reset it.
     */
    int timeCounter = 0;
    /**
     * Cleared on the first tap or when time runs out, and set again only after the next question
     * has slid in. Each question therefore accepts one answer, and score rises at most once per
     * question.
     */
    boolean isNewQuestionLoaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_play_layout_2);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Initialize the progress bar and set it to visible
        downloadProgress = findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);

        // Intialize the TextViews
        questionNoTV = findViewById(R.id.question_no);
        timerTV = findViewById(R.id.timer);
        pointsTV = findViewById(R.id.points);
        questionTV = findViewById(R.id.question);
        optionOneTV = findViewById(R.id.option_one);
        optionTwoTV = findViewById(R.id.option_two);
        optionThreeTV = findViewById(R.id.option_three);
        optionFourTV = findViewById(R.id.option_four);

        // Set onclickListner on the question and options
        questionTV.setOnClickListener(this);
        optionOneTV.setOnClickListener(this);
        optionTwoTV.setOnClickListener(this);
        optionThreeTV.setOnClickListener(this);
        optionFourTV.setOnClickListener(this);

        // Set the views to invisible until data is loaded
        questionNoTV.setVisibility(View.INVISIBLE);
        timerTV.setVisibility(View.INVISIBLE);
        pointsTV.setVisibility(View.INVISIBLE);
        questionTV.setVisibility(View.INVISIBLE);
        optionOneTV.setVisibility(View.INVISIBLE);
        optionTwoTV.setVisibility(View.INVISIBLE);
        optionThreeTV.setVisibility(View.INVISIBLE);
        optionFourTV.setVisibility(View.INVISIBLE);

        // Initialize the arraylists
        questions = new ArrayList<String>();
        option1 = new ArrayList<String>();
        option2 = new ArrayList<String>();
        option3 = new ArrayList<String>();
        option4 = new ArrayList<String>();
        answers = new ArrayList<String>();

        // Get the request queue to send http requests
        rq = Volley.newRequestQueue(getBaseContext());

        // Start downloading the quiz data
        getQuestions();
    }
    /**
     * Sends one GET for the whole question set and builds the round from the reply. A network
     * error, malformed JSON or a short array shows the download-failed toast and closes the
     * activity, so play never starts with partial data.
     */
    private void getQuestions(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        // A null body leaves the progress bar showing and the quiz hidden.
                        if(response != null) {
                            // Hide the progress bar
                            downloadProgress.setVisibility(View.INVISIBLE);

                            // Reveal the layout
                            questionNoTV.setVisibility(View.VISIBLE);
                            timerTV.setVisibility(View.VISIBLE);
                            pointsTV.setVisibility(View.VISIBLE);
                            questionTV.setVisibility(View.VISIBLE);
                            optionOneTV.setVisibility(View.VISIBLE);
                            optionTwoTV.setVisibility(View.VISIBLE);
                            optionThreeTV.setVisibility(View.VISIBLE);
                            optionFourTV.setVisibility(View.VISIBLE);

                            try {
                                // Clear all the contents in the arraylists
                                questions.clear();
                                option1.clear();
                                option2.clear();
                                option3.clear();
                                option4.clear();
                                answers.clear();

                                // Parse the data into json format
                                JSONArray jArr = new JSONArray(response);
                                // With fewer than seven entries, the later get(currentQuestion)
                                // calls would run past the list ends; throwing here sends that
                                // case into the same toast-and-finish path as bad JSON. Entries
                                // beyond seven are stored but never shown.
                                if (jArr.length() < questionsToDisplay)
                                    throw new JSONException("Fewer than " + questionsToDisplay + " questions");

                                // Read each json object and add add the details to the arraylists
                                for (int i = 0; i < jArr.length(); i++) {
                                    // getJSONObject and getString throw JSONException for a
                                    // non-object entry or a missing key, so one bad entry fails
                                    // the whole download.
                                    JSONObject json_obj = jArr.getJSONObject(i);
                                    questions.add(json_obj.getString("question"));
                                    option1.add(json_obj.getString("option1"));
                                    option2.add(json_obj.getString("option2"));
                                    option3.add(json_obj.getString("option3"));
                                    option4.add(json_obj.getString("option4"));
                                    answers.add(json_obj.getString("answer"));
                                }

                                // Remove the string "\n" from each of the questions
                                for (int i = 0; i < questions.size(); i++) {
                                    questions.set(i, questions.get(i).replace("\n", ""));
                                }

                                // Remove the string "\n" from each of the option 1s
                                for (int i = 0; i < option1.size(); i++) {
                                    option1.set(i, option1.get(i).replace("\n", ""));
                                }
                                // Remove the string "\n" from each of the option 2s
                                for (int i = 0; i < option2.size(); i++) {
                                    option2.set(i, option2.get(i).replace("\n", ""));
                                }
                                // Remove the string "\n" from each of the option 3s
                                for (int i = 0; i < option3.size(); i++) {
                                    option3.set(i, option3.get(i).replace("\n", ""));
                                }
                                // Remove the string "\n" from each of the option 4s
                                for (int i = 0; i < option4.size(); i++) {
                                    option4.set(i, option4.get(i).replace("\n", ""));
                                }
                                // Remove the string "\n" from each of the answers
                                for (int i = 0; i < answers.size(); i++) {
                                    answers.set(i, answers.get(i).replace("\n", ""));
                                }

                                // Set the very first question to the TextViews
                                questionTV.setText(questions.get(0));
                                optionOneTV.setText(option1.get(0));
                                optionTwoTV.setText(option2.get(0));
                                optionThreeTV.setText(option3.get(0));
                                optionFourTV.setText(option4.get(0));
                                questionNoTV.setText((currentQuestion+1)+"/"+questionsToDisplay);
                                pointsTV.setText(""+score);

                                // Animate to move the views from right to left
                                slideInRightButtons();

                                // Start the timer
                                startTimer();
                            } catch (JSONException e) {
                                Toast.makeText(getBaseContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Any request failure ends the activity with the download-failed toast.
                    public void onErrorResponse(VolleyError error) {
                        if(error.toString().contains("NoConnectionError")){
                        }
                        Toast.makeText(getBaseContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        );

        rq = Volley.newRequestQueue(getBaseContext());
        rq.add(stringRequest);

    }
    /**
     * Ignores taps on the question button, taps after the last question, and any tap while
     * isNewQuestionLoaded is false, which covers a second tap on the same question and taps during
     * the slide-out. The tapped option's label is compared with the answer string exactly, so case
     * and spacing must match: a match turns the button green and adds a point, otherwise it turns
     * red.
     */
    @Override
    public void onClick(View v){
        if(v.getId()!=R.id.question && currentQuestion<questionsToDisplay && isNewQuestionLoaded) {
            isNewQuestionLoaded = false;
            if (v.getId() == R.id.option_one) {
                String userAnswered = optionOneTV.getText().toString();
                if (userAnswered.equals(answers.get(currentQuestion))) {
                    optionOneTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_green);
                    score++;
                } else {
                    optionOneTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_red);
                }
            } else if (v.getId() == R.id.option_two) {
                String userAnswered = optionTwoTV.getText().toString();
                if (userAnswered.equals(answers.get(currentQuestion))) {
                    optionTwoTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_green);
                    score++;
                } else {
                    optionTwoTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_red);
                }
            } else if (v.getId() == R.id.option_three) {
                String userAnswered = optionThreeTV.getText().toString();
                if (userAnswered.equals(answers.get(currentQuestion))) {
                    optionThreeTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_green);
                    score++;
                } else {
                    optionThreeTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_red);
                }
            } else if (v.getId() == R.id.option_four) {
                String userAnswered = optionFourTV.getText().toString();
                if (userAnswered.equals(answers.get(currentQuestion))) {
                    optionFourTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_green);
                    score++;
                } else {
                    optionFourTV.setBackgroundResource(R.drawable.rounded_corners_for_textview_red);
                }
            }
            // Animate and move the options from left to right
            slideOutRightButtons();
        }
    }
    /**
     * Ten-second countdown with one-second ticks. onTick writes timeCounter before incrementing
     * it, so the display counts up 0, 1, 2 and so on rather than down. On expiry, onFinish resets
     * the counter, blocks taps and starts the same slide-out a tapped answer would, so an
     * unanswered question scores nothing.
     */
    public void startTimer(){
        timer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                timerTV.setText(String.valueOf(timeCounter));
                timeCounter++;
            }

            public void onFinish() {
                timeCounter = 0;
                isNewQuestionLoaded = false;
                slideOutRightButtons();
            }

        };
        timer.start();
    }

    /**
     * Does nothing before the first startTimer call, when timer is still null.
     */
    public void cancelTimer(){
        if(timer!=null)
            timer.cancel();
    }

    /**
     * One Animation instance is shared by all five views so they move in together.
     */
    public void slideInRightButtons(){
        Animation animSlideInRight = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_right);
        questionTV.startAnimation(animSlideInRight);
        optionOneTV.startAnimation(animSlideInRight);
        optionTwoTV.startAnimation(animSlideInRight);
        optionThreeTV.startAnimation(animSlideInRight);
        optionFourTV.startAnimation(animSlideInRight);

    }

    /**
     * The end handler is where the quiz advances: load the next question, reset the backgrounds,
     * slide the views back in, and only then reopen input. resetButtonColors runs only at the end,
     * so the green or red feedback stays visible throughout the slide-out.
     */
    public void slideOutRightButtons(){
        Animation animSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_right);
        questionTV.startAnimation(animSlideOutRight);
        optionOneTV.startAnimation(animSlideOutRight);
        optionTwoTV.startAnimation(animSlideOutRight);
        optionThreeTV.startAnimation(animSlideOutRight);
        optionFourTV.startAnimation(animSlideOutRight);

        animSlideOutRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotoNextQuestion();
                resetButtonColors();
                slideInRightButtons();
                isNewQuestionLoaded = true;
            }
        });
    }

    /**
     * Restores the neutral background that onClick replaced with green or red.
     */
    public void resetButtonColors(){
        optionOneTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionTwoTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionThreeTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionFourTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
    }
    /**
     * Restarts the ten-second countdown and zeroes timeCounter for the new question, then advances
     * currentQuestion and refreshes the number and points labels. While currentQuestion is below
     * 7, the lists at that index fill the buttons; once it reaches 7, the timer is cancelled and
     * the result screen starts with score, result and game_type "random" as extras.
     */
    public void gotoNextQuestion(){
        cancelTimer();
        startTimer();
        slideOutRightButtons();
        currentQuestion++;
        timeCounter = 0;

        questionNoTV.setText((currentQuestion+1)+"/"+questionsToDisplay);
        pointsTV.setText(""+score);

        if(currentQuestion<questionsToDisplay) {
            questionTV.setText(questions.get(currentQuestion));
            optionOneTV.setText(option1.get(currentQuestion));
            optionTwoTV.setText(option2.get(currentQuestion));
            optionThreeTV.setText(option3.get(currentQuestion));
            optionFourTV.setText(option4.get(currentQuestion));
        }
        else {
            // Cancel the timer if one it not already finished
            cancelTimer();
            // Example: 5 correct out of 7 meets scoreToWin and gives "Win"; 4 gives "Lost".
            if (score < scoreToWin)
                result = "Lost";
            else
                result = "Win";
            // Switch to the result screen, pass result and score as extras
            Intent newIntent = new Intent(getBaseContext(), ResultScreenActivity.class);
            newIntent.putExtra("score",score);
            newIntent.putExtra("result",result);
            newIntent.putExtra("game_type","random");
            startActivity(newIntent);
        }
    }
    /**
     * Cancelling first keeps a pending onFinish from starting another slide-out after the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        // Cancel the timer if one it not already finished
        cancelTimer();

        // Finish the activity
        finish();
    }
}
