/*
 * Checks the park search screen against the backend replacement, with the user's position set
 * directly on the application object. One test types words into the box and follows the picked row
 * back as the activity result. The other starts in voice mode, answers the speech-recognition
 * request, and checks the list that follows. The result list's rows are checked through the
 * adapter, which builds each row's view.
 */
package com.galsatix.hktc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatix.hktc.Await;
import com.galsatix.hktc.R;
import com.galsatix.hktc.TestBackend;
import com.galsatix.hktc.base.GlobalApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchParkingActivityTest {
    private ListView list;

    /**
     * The search runs around the position stored on GlobalApplication, so the position is set
     * before every test; the backend must already be running to answer.
     */
    @Before
    public void placeTheUser() {
        TestBackend.start();
        GlobalApplication.instance().setLocationLatitude(20.03);
        GlobalApplication.instance().setLocationLongtitude(110.33);
    }

    /**
     * Builds the row's view from the adapter, so the check reads the text a row would display
     * without laying out the list.
     */
    private String row(int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_park_name)).getText().toString();
    }

    @Test
    public void typedWordsListTheMatchingParksAndThePickedOneGoesBackToTheMap() {
        SearchParkingActivity activity = Robolectric.setupActivity(SearchParkingActivity.class);
        list = activity.findViewById(R.id.lv_search_parking);
        EditText box = activity.findViewById(R.id.et_search_parking);
        // Setting the text alone starts the search; the list is awaited until it holds the two
        // matching parks, in this order.
        box.setText("广场");
        Await.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("明珠广场地下停车场", row(0));
        assertEquals("友谊广场地下停车场", row(1));

        // Picking a row finishes the screen with the park's coordinates, type and name. These are
        // the same extras, including the spelling "longtitude", that the map screens read.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals(20.0348, picked.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(110.3266, picked.getDoubleExtra("longtitude", 0), 1e-9);
        assertEquals("2", picked.getStringExtra("parktype"));
        assertEquals("明珠广场地下停车场", picked.getStringExtra("name"));
    }

    @Test
    public void voiceAnswerIsSearched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchParkingActivity.class);
        // isSpeechRecognition makes the screen ask for speech recognition as soon as it opens.
        SearchParkingActivity activity = Robolectric.buildActivity(SearchParkingActivity.class,
                intent.putExtra("isSpeechRecognition", true)).setup().get();
        list = activity.findViewById(R.id.lv_search_parking);
        IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Two candidates are returned, and the list ends with a single park.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("机场", "鸡场"))));
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("美兰机场停车楼", row(0));
    }
}
