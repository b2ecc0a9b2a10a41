/*
 * Robolectric tests of the dialog helpers in Utils, using the app, text, click and idle members
 * inherited from AppTestBase. The first test builds two custom dialogs through chained setters on
 * a fresh Activity, then checks their text, which buttons are visible and what each click does.
 * The second test shows a loading dialog, finds it as the latest dialog Robolectric recorded, and
 * hides it from a background thread.
 */
package com.rallalia.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.rallalia.base.AppTestBase;
import com.rallalia.base.R;
import com.rallalia.base.tools.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DialogsTest extends AppTestBase {

    @Test
    public void customDialogShowsOneOrTwoButtonsWithPlainOrHtmlText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // setShowOneButton hides both the cancel button and the divider line, and a confirm click
        // dismisses the dialog.
        CustomDialogView one = Utils.showCustomDialog(activity).setDialogTitle(R.string.defTitle)
                .setContentText("plain").setShowOneButton().setBtnConfirmText("OK");
        one.show();
        assertEquals(app.getString(R.string.defTitle), text(one, R.id.dialog_title));
        assertEquals("plain", text(one, R.id.dialog_content));
        assertEquals(View.GONE, one.findViewById(R.id.dialog_cancel).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.dialog_line).getVisibility());
        click(one, R.id.dialog_confirm);
        assertFalse(one.isShowing());

        // Without setShowOneButton the cancel button stays visible. The content is parsed as HTML,
        // so "size <b>1KB</b>" shows as "size 1KB".
        CustomDialogView two = Utils.showCustomDialog(activity).setContentHtmlText("size <b>1KB</b>")
                .setBtnCancelText(R.string.exit).setCancelClickListener(d -> clicks.add("cancel"));
        two.show();
        assertEquals("size 1KB", text(two, R.id.dialog_content));
        assertEquals(View.VISIBLE, two.findViewById(R.id.dialog_cancel).getVisibility());
        assertEquals(app.getString(R.string.exit), text(two, R.id.dialog_cancel));
        // A cancel click runs the listener once but leaves the dialog open; only the confirm click
        // closes it.
        click(two, R.id.dialog_cancel);
        assertEquals("[cancel]", clicks.toString());
        assertTrue(two.isShowing());
        click(two, R.id.dialog_confirm);
        assertFalse(two.isShowing());
    }

    @Test
    public void loadingDialogIsShownAndHiddenThroughUtilsFromAnyThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.showLoadingDialog(activity, "正在进入游戏");
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在进入游戏", text(dialog, R.id.tv_load_dialog));
        // hideLoadingDialog is called off the main thread. join waits for that thread to end
        // before the final idle and the assertion.
        Thread hide = new Thread(Utils::hideLoadingDialog);
        hide.start();
        hide.join();
        idle(10);
        assertFalse(dialog.isShowing());
    }
}
