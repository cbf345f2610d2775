/*
 * Starts CoursewareActivity with three image URLs and checks three things: the list holds one item
 * per image, the page counter starts on the first page, and the back control finishes the
 * activity.
 */
package com.veldenor.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.veldenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoursewareActivityTest {

    /**
     * Started as NativeRnBridge.openImageList starts it: the JavaScript array as an ArrayList extra "imageList".
     */
    @Test
    public void showsEveryPageFromTheFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursewareActivity.class)
                .putExtra("imageList", new ArrayList<Object>(Arrays.asList(
                        "https://www.logs.example/files/1/p1.png", "https://www.logs.example/files/1/p2.png",
                        "https://www.logs.example/files/1/p3.png")));
        // setup drives create, start and resume, so the views exist and are filled before the
        // checks.
        CoursewareActivity activity = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();

        RecyclerView pages = activity.findViewById(R.id.courseware_list);
        assertEquals(3, pages.getAdapter().getItemCount());
        // The counter reads current over total, counted from one, so three images start at 1/3.
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.courseware_page)).getText().toString());

        activity.findViewById(R.id.courseware_back).performClick();
        // isFinishing becomes true once the back click has called finish.
        assertTrue(activity.isFinishing());
    }
}
