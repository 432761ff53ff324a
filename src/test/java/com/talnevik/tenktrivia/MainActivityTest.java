package com.talnevik.tenktrivia;

import static com.talnevik.tenktrivia.QuizTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsTheLevelAndOpensBothQuizzes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView level = main.findViewById(R.id.level_number);
        assertEquals("Level 1", level.getText().toString());

        tap(main, R.id.play_button, QuizPlayActivity.class);
        tap(main, R.id.play_random_button, RandomQuizPlayActivity.class);

        new MyPreferences(main).saveCurrentLevel(3);
        controller.pause().resume();
        assertEquals("Level 3", level.getText().toString());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
