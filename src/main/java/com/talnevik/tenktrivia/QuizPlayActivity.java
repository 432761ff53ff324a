/*
 * Runs one level of the quiz: it builds a request from the stored level and try count, downloads a
 * JSON array of questions with Volley, and shows them one at a time with a ten-second countdown.
 * An answer tap or a timeout colours the buttons and starts a slide-out animation whose end
 * advances to the next question, so the animation listener drives the game forward. After
 * questionsToDisplay questions the score decides win or loss, MyPreferences is updated, and
 * ResultScreenActivity opens with the score, the result and the game type.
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

public class QuizPlayActivity extends AppCompatActivity implements View.OnClickListener {

    TextView questionNoTV,timerTV,pointsTV;
    Button questionTV,optionOneTV,optionTwoTV,optionThreeTV,optionFourTV;
    /**
     * Base address only; onCreate appends the level and offset query before getQuestions uses it.
     */
    private String url="http://quiz-server.example/10000_Trivia_DB_Read/10k_trivia_quiz_play.php";
    /**
     * Parallel lists: index i of each one belongs to the same question, filled in one pass over
     * the JSON array.
     */
    ArrayList<String> questions,option1,option2,option3,option4,answers;
    RequestQueue rq;
    CountDownTimer timer=null;
    private String result = "";
    ProgressBar downloadProgress;
    MyPreferences myPrefs;
    /**
     * offset skips the questions of earlier tries at this level, and scoreToWin means 5 correct
     * out of 7 are needed to pass.
     */
    int currentLevel=0,numberOfTries=0,currentQuestion=0,questionsToDisplay=7,score=0,scoreToWin=5,offset=0,timeCounter=0;
    /**
     * True while the shown question can still take an answer; cleared on a tap or timeout and set
     * again once the next question has slid in.
     */
    boolean isNewQuestionLoaded=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_play_layout_2);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        myPrefs=new MyPreferences(getBaseContext());
        downloadProgress=findViewById(R.id.download_progress);
        // The spinner shows and every quiz view stays hidden until a response arrives.
        downloadProgress.setVisibility(View.VISIBLE);
        questionNoTV=findViewById(R.id.question_no);
        timerTV=findViewById(R.id.timer);
        pointsTV=findViewById(R.id.points);
        questionTV=findViewById(R.id.question);
        optionOneTV=findViewById(R.id.option_one);
        optionTwoTV=findViewById(R.id.option_two);
        optionThreeTV=findViewById(R.id.option_three);
        optionFourTV=findViewById(R.id.option_four);
        questionTV.setOnClickListener(this);
        optionOneTV.setOnClickListener(this);
        optionTwoTV.setOnClickListener(this);
        optionThreeTV.setOnClickListener(this);
        optionFourTV.setOnClickListener(this);

        questionNoTV.setVisibility(View.INVISIBLE);
        timerTV.setVisibility(View.INVISIBLE);
        pointsTV.setVisibility(View.INVISIBLE);
        questionTV.setVisibility(View.INVISIBLE);
        optionOneTV.setVisibility(View.INVISIBLE);
        optionTwoTV.setVisibility(View.INVISIBLE);
        optionThreeTV.setVisibility(View.INVISIBLE);
        optionFourTV.setVisibility(View.INVISIBLE);

        getIntent();
        currentLevel=myPrefs.getCurrentLevel();
        numberOfTries=myPrefs.getNumberOfTries();
        // For example, level 3 with a stored try count of 2 gives offset 2 * 7 = 14 and a query
        // ending ?level=3&offset=14.
        offset=numberOfTries*questionsToDisplay;
        url+="?level="+currentLevel+"&offset="+offset;

        questions=new ArrayList<String>();
        option1=new ArrayList<String>();
        option2=new ArrayList<String>();
        option3=new ArrayList<String>();
        option4=new ArrayList<String>();
        answers=new ArrayList<String>();
        rq=Volley.newRequestQueue(getBaseContext());

        // Called last because the response handler fills the lists created just above.
        getQuestions();
    }


    private void getQuestions() {
        // Volley delivers the response and error callbacks on the main thread, so they can touch
        // the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null) {
                            downloadProgress.setVisibility(View.INVISIBLE);
                            questionNoTV.setVisibility(View.VISIBLE);
                            timerTV.setVisibility(View.VISIBLE);
                            pointsTV.setVisibility(View.VISIBLE);
                            questionTV.setVisibility(View.VISIBLE);
                            optionOneTV.setVisibility(View.VISIBLE);
                            optionTwoTV.setVisibility(View.VISIBLE);
                            optionThreeTV.setVisibility(View.VISIBLE);
                            optionFourTV.setVisibility(View.VISIBLE);
                            try {
                                // Clearing first means a reply replaces, rather than appends to,
                                // earlier content.
                                questions.clear();
                                option1.clear();
                                option2.clear();
                                option3.clear();
                                option4.clear();
                                answers.clear();
                                JSONArray jsonArray = new JSONArray(response);
                                // Fewer than seven items goes down the same catch path as bad
                                // JSON, showing a toast and closing, so indexes 0 to 6 exist
                                // later; extra items are stored but never shown.
                                if (jsonArray.length() < questionsToDisplay)
                                    throw new JSONException("Fewer than " + questionsToDisplay + " questions");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A missing key makes getString throw JSONException, which
                                    // also ends the activity through the catch below.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    questions.add(jsonObject.getString("question"));
                                    option1.add(jsonObject.getString("option1"));
                                    option2.add(jsonObject.getString("option2"));
                                    option3.add(jsonObject.getString("option3"));
                                    option4.add(jsonObject.getString("option4"));
                                    answers.add(jsonObject.getString("answer"));
                                }

                                int i;
                                // Newlines are removed from every field alike, so an answer and
                                // the matching option set on a button stay equal under
                                // String.equals in onClick.
                                for(i=0;i<questions.size();i++){
                                    questions.set(i,questions.get(i).replace("\n",""));
                                }
                                for(i=0;i<option1.size();i++){
                                    option1.set(i,option1.get(i).replace("\n",""));
                                }
                                for(i=0;i<option2.size();i++){
                                    option2.set(i,option2.get(i).replace("\n",""));
                                }
                                for(i=0;i<option3.size();i++){
                                    option3.set(i,option3.get(i).replace("\n",""));
                                }
                                for(i=0;i<option4.size();i++){
                                    option4.set(i,option4.get(i).replace("\n",""));
                                }
                                for(i=0;i<answers.size();i++){
                                    answers.set(i,answers.get(i).replace("\n",""));
                                }

                                questionTV.setText(questions.get(0));
                                optionOneTV.setText(option1.get(0));
                                optionTwoTV.setText(option2.get(0));
                                optionThreeTV.setText(option3.get(0));
                                optionFourTV.setText(option4.get(0));

                                // Shows the position one-based, for example 1/7 for index 0.
                                questionNoTV.setText((currentQuestion + 1) + "/" + questionsToDisplay);
                                pointsTV.setText(score + "");

                                // The slide-in and timer start only once the first question's text
                                // is in place.
                                slideInRightButtons();
                                startTimer();
                            } catch (JSONException e) {
                                // Any parse failure leaves the quiz, since later steps index into
                                // the lists.
                                Toast.makeText(getBaseContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        if(error.toString().contains("NoConnectionError")){
                        }
                        // Every network or server error ends the same way as a parse failure: a
                        // toast and finish.
                        Toast.makeText(getBaseContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
        rq = Volley.newRequestQueue(getBaseContext());
        rq.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Accepts one answer per question: the flag is cleared at once, so further taps do nothing
        // until the next question slides in; taps on the question button itself and taps after the
        // last question are ignored.
        if(isNewQuestionLoaded && currentQuestion<questionsToDisplay && v.getId()!=R.id.question) {
            isNewQuestionLoaded=false;
            if (v.getId() == R.id.option_one) {
                String userAnswered = optionOneTV.getText().toString();
                // The tapped button's text must equal the stored answer exactly; a match turns it
                // green and adds a point, otherwise it turns red and the score stays.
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
            // The move to the next question happens when this animation ends, not here, so the
            // coloured button stays visible while it slides out.
            slideOutRightButtons();
        }
    }

    public void startTimer() {
        // Ten seconds with one tick per second; timeCounter counts up from 0, so the label shows
        // elapsed seconds rather than time left.
        timer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerTV.setText(String.valueOf(timeCounter));
                timeCounter++;
            }

            @Override
            public void onFinish() {
                // A timeout blocks answers and takes the same slide-out path as a tap, so the
                // question is passed with no point.
                timeCounter=0;
                isNewQuestionLoaded=false;
                slideOutRightButtons();
            }

        };

        timer.start();
    }

    public void cancelTimer() {
        // timer is null until startTimer first runs, so this guard allows calls before any
        // download.
        if (timer!=null)
            timer.cancel();
    }

    public void slideInRightButtons(){
        // One Animation instance is shared by all five buttons so they move in step.
        Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_right);
        questionTV.startAnimation(slideInRight);
        optionOneTV.startAnimation(slideInRight);
        optionTwoTV.startAnimation(slideInRight);
        optionThreeTV.startAnimation(slideInRight);
        optionFourTV.startAnimation(slideInRight);

    }

    public void slideOutRightButtons(){
        Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_right);
        questionTV.startAnimation(slideOutRight);
        optionOneTV.startAnimation(slideOutRight);
        optionTwoTV.startAnimation(slideOutRight);
        optionThreeTV.startAnimation(slideOutRight);
        optionFourTV.startAnimation(slideOutRight);
        // Attached after the animations start; when the slide-out ends, the handler loads the next
        // question, clears the red and green colours, slides the buttons back in and reopens
        // answering, in that order.
        slideOutRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotoNextQuestion();
                // Colours are reset after the new text is set and before the slide-in, so the next
                // question shows with plain buttons.
                resetButtonColors();
                slideInRightButtons();
                isNewQuestionLoaded=true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void resetButtonColors(){
        optionOneTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionTwoTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionThreeTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
        optionFourTV.setBackgroundResource(R.drawable.rounded_corners_for_textview);
    }

    public void gotoNextQuestion(){
        // Cancelling before starting gives each question a fresh ten seconds instead of two timers
        // running.
        cancelTimer();
        startTimer();
        slideOutRightButtons();
        currentQuestion++;
        // Zeroes the elapsed-seconds count for the new question.
        timeCounter=0;
        questionNoTV.setText((currentQuestion+1)+"/"+questionsToDisplay);
        pointsTV.setText(score+"");

        // With seven questions, indexes 0 to 6 load the next one; reaching 7 means every question
        // has been answered or timed out.
        if (currentQuestion < questionsToDisplay) {

            questionTV.setText(questions.get(currentQuestion));
            optionOneTV.setText(option1.get(currentQuestion));
            optionTwoTV.setText(option2.get(currentQuestion));
            optionThreeTV.setText(option3.get(currentQuestion));
            optionFourTV.setText(option4.get(currentQuestion));
        } else {
            cancelTimer();
            // For example, 4 correct gives Lost and 5 or more gives Win.
            if (score < scoreToWin) {
                result = "Lost";
                // A loss moves the try count on, so the next attempt requests a new offset; after
                // the third loss it wraps back to 0.
                myPrefs.incrementNumberOfTries();
            } else {
                result = "Win";
                // A win clears the try count before raising the level, so the next level starts at
                // offset 0.
                myPrefs.setNumberOfTries(0);
                myPrefs.incrementCurrentLevel();
            }
            Intent newIntent = new Intent(getBaseContext(), ResultScreenActivity.class);
            // ResultScreenActivity receives the score, the outcome text and game_type set to
            // level.
            newIntent.putExtra("score", score);
            newIntent.putExtra("result", result);
            newIntent.putExtra("game_type", "level");
            startActivity(newIntent);
        }
    }


    @Override
    public void onBackPressed() {
        // Stops the countdown so its onFinish does not run after the screen is closed.
        cancelTimer();
        finish();
    }
}
