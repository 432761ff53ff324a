package com.talnevik.tenktrivia;

import static com.talnevik.tenktrivia.QuizTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomQuizPlayActivityTest {

    @Test
    public void randomQuizPlaysSevenQuestionsAndLeavesTheLevel() throws Exception {
        MainActivity main = openHome();
        MyPreferences prefs = new MyPreferences(main);
        prefs.saveCurrentLevel(3);
        prefs.setNumberOfTries(1);

        RandomQuizPlayActivity quiz = open(RandomQuizPlayActivity.class,
                tap(main, R.id.play_random_button, RandomQuizPlayActivity.class));
        Intent result = playRound(quiz, 5);
        assertEquals(7, new HashSet<>(quiz.questions).size());
        assertEquals(5, result.getIntExtra("score", -1));
        assertEquals("Win", result.getStringExtra("result"));
        assertEquals("random", result.getStringExtra("game_type"));
        assertEquals(3, prefs.getCurrentLevel());
        assertEquals(1, prefs.getNumberOfTries());
    }

    @Test
    public void unreachableServerTellsThePlayerAndClosesTheQuiz() throws Exception {
        MainActivity main = openHome();
        awaitDownloadFailureWithoutServer(() -> open(RandomQuizPlayActivity.class,
                tap(main, R.id.play_random_button, RandomQuizPlayActivity.class)));
    }
}
