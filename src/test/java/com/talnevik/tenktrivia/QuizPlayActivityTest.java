package com.talnevik.tenktrivia;

import static com.talnevik.tenktrivia.QuizTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizPlayActivityTest {
    MainActivity main;
    MyPreferences prefs;

    @Before
    public void setUp() throws Exception {
        main = openHome();
        prefs = new MyPreferences(main);
    }

    QuizPlayActivity play() {
        return open(QuizPlayActivity.class, tap(main, R.id.play_button, QuizPlayActivity.class));
    }

    @Test
    public void levelQuizPlaysSevenQuestionsAndOpensTheResult() throws Exception {
        QuizPlayActivity quiz = play();
        awaitQuestions(quiz);
        assertEquals(View.VISIBLE, quiz.questionTV.getVisibility());
        for (int question = 0; question < 7; question++) {
            assertEquals((question + 1) + "/7", quiz.questionNoTV.getText().toString());
            assertEquals("" + question, quiz.pointsTV.getText().toString());
            boolean right = question < 6;
            Button option = answer(quiz, right);
            assertEquals(right ? R.drawable.rounded_corners_for_textview_green
                            : R.drawable.rounded_corners_for_textview_red,
                    shadowOf(option.getBackground()).getCreatedFromResId());
            advance(350);
        }
        Intent result = started(quiz, ResultScreenActivity.class);
        assertEquals(6, result.getIntExtra("score", -1));
        assertEquals("Win", result.getStringExtra("result"));
        assertEquals("level", result.getStringExtra("game_type"));
    }

    @Test
    public void winRaisesTheLevelAndLossMovesToTheNextSeven() throws Exception {
        QuizPlayActivity first = play();
        assertEquals("Win", playRound(first, 5).getStringExtra("result"));
        assertEquals(2, prefs.getCurrentLevel());
        assertEquals(0, prefs.getNumberOfTries());

        QuizPlayActivity second = play();
        assertEquals("Lost", playRound(second, 4).getStringExtra("result"));
        assertEquals(2, prefs.getCurrentLevel());
        assertEquals(1, prefs.getNumberOfTries());

        QuizPlayActivity third = play();
        awaitQuestions(third);
        assertEquals(7, third.offset);
        assertEquals(7, third.questions.size());
        assertNotEquals(second.questions.get(0), third.questions.get(0));
    }

    @Test
    public void thirdLossWrapsTheOffsetBackToZero() throws Exception {
        prefs.setNumberOfTries(2);
        QuizPlayActivity quiz = play();
        assertEquals(14, quiz.offset);
        playRound(quiz, 0);
        assertEquals(0, prefs.getNumberOfTries());
        assertEquals(0, play().offset);
    }

    @Test
    public void levelNeverPassesNinetyFive() {
        prefs.saveCurrentLevel(94);
        prefs.incrementCurrentLevel();
        assertEquals(95, prefs.getCurrentLevel());
        prefs.incrementCurrentLevel();
        assertEquals(95, prefs.getCurrentLevel());
    }

    @Test
    public void timeoutScoresNothingAndBackStopsTheTimer() throws Exception {
        QuizPlayActivity quiz = play();
        awaitQuestions(quiz);
        advance(10_400);
        assertEquals("2/7", quiz.questionNoTV.getText().toString());
        quiz.timer.onFinish();
        answer(quiz, true);
        advance(400);
        assertEquals("3/7", quiz.questionNoTV.getText().toString());
        assertEquals(0, quiz.score);

        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        advance(30_000);
        assertEquals(2, quiz.currentQuestion);
    }

    @Test
    public void onlyTheFirstTapOnAnOptionCounts() throws Exception {
        QuizPlayActivity quiz = play();
        awaitQuestions(quiz);
        quiz.questionTV.performClick();
        Button option = answer(quiz, true);
        option.performClick();
        advance(350);
        assertEquals(1, quiz.score);
        assertEquals(1, quiz.currentQuestion);
    }

    @Test
    public void failedDownloadsTellThePlayerAndCloseTheQuiz() throws Exception {
        prefs.saveCurrentLevel(3);
        awaitDownloadFailure(play());
        awaitDownloadFailureWithoutServer(this::play);
    }
}
