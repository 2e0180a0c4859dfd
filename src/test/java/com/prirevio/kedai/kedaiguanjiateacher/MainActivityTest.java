/*
 * Starts the app, logged out, into MainActivity and checks that the start is quiet and that every
 * home tile shows, then switches to the class-name tab.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts to MainActivity and shows the home tiles; logged out, it starts quietly. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeTiles() {
        // Checks that Robolectric runs the app's own TeacherApplication, whose setup MainActivity
        // relies on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TeacherApplication);
        JobSupport.freshServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work so that the name text and any toast, started screen or dialog would
        // already be there.
        shadowOf(getMainLooper()).idle();
        // Logged out, the start is quiet: no toast, no login screen, no loading dialog.
        assertEquals("未登录", JobSupport.text(activity, R.id.name_tv));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        int[] tiles = {R.id.my_crriculum_btn, R.id.class_name_btn, R.id.curriculum_manager_btn, R.id.rl_class_style,
                R.id.rl_teacher_info, R.id.rl_evaluation, R.id.rl_setting, R.id.rl_suggest};
        for (int tile : tiles) {
            // The tile's resource entry name is used as the failure message, so a failing run
            // names the hidden tile.
            assertTrue(activity.getResources().getResourceEntryName(tile), activity.findViewById(tile).isShown());
        }
        // The class list is either not inflated yet or hidden before its tab is tapped.
        assertTrue(activity.findViewById(R.id.fragment_classname_lv) == null
                || !activity.findViewById(R.id.fragment_classname_lv).isShown());
        // Tapping the class-name tab must show its date view without opening a loading dialog.
        activity.findViewById(R.id.main_tab_classname).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.date_one).isShown());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
