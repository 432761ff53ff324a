package com.talnevik.tenktrivia;

import static com.talnevik.tenktrivia.QuizTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenActivityTest {

    static ResultScreenActivity result(int score, String gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultScreenActivity.class)
                .putExtra("score", score).putExtra("game_type", gameType);
        return open(ResultScreenActivity.class, intent);
    }

    static void assertTexts(Activity screen, String... texts) {
        int[] ids = {R.id.greeting, R.id.level_text, R.id.correct_questions, R.id.wrong_questions,
                R.id.suggestion_text, R.id.retry_or_next_button};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void levelWinShowsTheClearedLevelAndOpensTheNext() throws Exception {
        MainActivity main = openHome();
        QuizPlayActivity quiz = open(QuizPlayActivity.class, tap(main, R.id.play_button, QuizPlayActivity.class));
        ResultScreenActivity screen = open(ResultScreenActivity.class, playRound(quiz, 6));
        assertTexts(screen, "YOU WON!", "Level 1 Cleared", "6", "1", "Congrats, You are doing great!", "Next");
        tap(screen, R.id.retry_or_next_button, QuizPlayActivity.class);
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textsAndReplayFollowTheOutcomeAndTheKindOfQuiz() {
        assertTexts(result(3, "level"), "YOU LOST!", "Level 1 Failed", "3", "4", "Better Luck Next Time", "Retry");
        ResultScreenActivity closeLevel = result(4, "level");
        assertTexts(closeLevel, "YOU LOST!", "Level 1 Failed", "4", "3", "Very Close, You Should Try Again!", "Retry");
        tap(closeLevel, R.id.retry_or_next_button, QuizPlayActivity.class);

        ResultScreenActivity closeRandom = result(4, "random");
        assertTexts(closeRandom, "YOU LOST!", "Random Quiz Failed", "4", "3", "Very Close, You Should Try Again!", "Retry");
        tap(closeRandom, R.id.retry_or_next_button, RandomQuizPlayActivity.class);
        ResultScreenActivity randomWin = result(7, "random");
        assertTexts(randomWin, "YOU WON!", "Random Quiz Cleared", "7", "0", "Congrats, You are doing great!", "Go Again");
        tap(randomWin, R.id.retry_or_next_button, RandomQuizPlayActivity.class);
    }

    static class CountingInterstitial extends InterstitialAd {
        int shown;

        CountingInterstitial() {
            super(RuntimeEnvironment.getApplication());
            loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Test
    public void interstitialShowsOnceAfterAWinAndNeverAfterALoss() {
        for (int score : new int[] {5, 4}) {
            ResultScreenActivity screen = result(score, "random");
            CountingInterstitial interstitial = new CountingInterstitial();
            ReflectionHelpers.setField(screen, "interstitial", interstitial);
            for (int press = 0; press < 3; press++) {
                screen.findViewById(R.id.retry_or_next_button).performClick();
            }
            assertEquals(score >= 5 ? 1 : 0, interstitial.shown);
        }
    }

    @Test
    public void tapOnTheSpentQuizAfterQuitIsIgnored() throws Exception {
        MainActivity main = openHome();
        for (Class<? extends Activity> type : Arrays.asList(QuizPlayActivity.class, RandomQuizPlayActivity.class)) {
            int button = type == QuizPlayActivity.class ? R.id.play_button : R.id.play_random_button;
            Activity quiz = open(type, tap(main, button, type));
            ResultScreenActivity screen = open(ResultScreenActivity.class, playRound(quiz, 3));
            screen.findViewById(R.id.back_button).performClick();
            assertTrue(screen.isFinishing());
            quiz.findViewById(R.id.option_one).performClick();
            advance(11_000);
            assertEquals(3, (int) ReflectionHelpers.getField(quiz, "score"));
            assertNull(shadowOf(quiz).getNextStartedActivity());
        }
    }
}
