package com.talnevik.tenktrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quizserver.QuizServer;

/** Shared steps of the tests: the quiz server from stubs/, taps that open screens, and answers. */
final class QuizTestSupport {
    static final int[] OPTIONS = {R.id.option_one, R.id.option_two, R.id.option_three, R.id.option_four};

    /** Starts the quiz server on the port that surefire's http.proxyPort names, once per run. */
    static void startQuizServer() throws IOException {
        try {
            QuizServer.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs/server/questions.tsv"));
        } catch (BindException alreadyRunning) {
            // an earlier test class started it
        }
    }

    /** Starts the quiz server and opens the home screen, as a player starts the app. */
    static MainActivity openHome() throws IOException {
        startQuizServer();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the view and returns the intent of the activity that the tap started. */
    static Intent tap(Activity from, int viewId, Class<? extends Activity> expected) {
        from.findViewById(viewId).performClick();
        return started(from, expected);
    }

    /** The intent of the activity started last, which must be of the expected class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Opens the activity as the host does for the intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets Volley's threads deliver the questions to the main looper. */
    static void awaitQuestions(Activity quiz) throws InterruptedException {
        View progress = quiz.findViewById(R.id.download_progress);
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    /** Waits for a quiz whose download fails: it must say so and close. */
    static void awaitDownloadFailure(Activity quiz) throws InterruptedException {
        for (int i = 0; i < 100 && !quiz.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(quiz.isFinishing());
        assertEquals(quiz.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a quiz while its requests go to a closed port, and waits for it to say so and close. */
    static void awaitDownloadFailureWithoutServer(Supplier<? extends Activity> openQuiz)
            throws InterruptedException {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            awaitDownloadFailure(openQuiz.get());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps an option that is right, or one that is wrong, for the question shown. */
    static Button answer(Activity quiz, boolean right) {
        List<String> answers = ReflectionHelpers.getField(quiz, "answers");
        int question = ReflectionHelpers.getField(quiz, "currentQuestion");
        for (int id : OPTIONS) {
            Button option = quiz.findViewById(id);
            if (option.getText().toString().equals(answers.get(question)) == right) {
                option.performClick();
                return option;
            }
        }
        throw new AssertionError("no such option");
    }

    /** Answers the first rightOnes questions right and the rest wrong; returns the result intent. */
    static Intent playRound(Activity quiz, int rightOnes) throws InterruptedException {
        awaitQuestions(quiz);
        for (int question = 0; question < 7; question++) {
            answer(quiz, question < rightOnes);
            advance(350);
        }
        return started(quiz, ResultScreenActivity.class);
    }
}
