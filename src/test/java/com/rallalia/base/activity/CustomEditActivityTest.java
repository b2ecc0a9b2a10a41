/*
 * Launches CustomEditActivity with "  hello " as its input text and checks both ways out. The
 * confirm button finishes the activity after a short delay, with result code 3 and the trimmed
 * text under "result". A back key released in the field finishes it as cancelled, with no result
 * intent.
 */
package com.rallalia.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rallalia.base.AppTestBase;
import com.rallalia.base.R;
import com.rallalia.base.view.CustomEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomEditActivityTest extends AppTestBase {

    private CustomEditActivity launch() {
        Intent intent = new Intent(app, CustomEditActivity.class).putExtra("inputText", "  hello ");
        return Robolectric.buildActivity(CustomEditActivity.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTheTrimmedTextWithResultCode3() {
        CustomEditActivity activity = launch();
        EditText edit = activity.findViewById(R.id.edit_input);
        // The field shows the text untrimmed, with the cursor placed at its end (position 8).
        assertEquals("  hello ", edit.getText().toString());
        assertEquals(edit.length(), edit.getSelectionStart());
        activity.findViewById(R.id.btn_confirm).performClick();
        // Finishing is not immediate; it happens only after 60 ms of looper time.
        assertFalse(activity.isFinishing());
        idle(60);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("hello", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backKeyInTheFieldClosesWithNoResult() {
        CustomEditActivity activity = launch();
        CustomEditText edit = activity.findViewById(R.id.edit_input);
        // Only the key-up closes the activity. The key-down alone leaves it running even after the
        // looper is idled.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(60);
        assertFalse(activity.isFinishing());
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(60);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
