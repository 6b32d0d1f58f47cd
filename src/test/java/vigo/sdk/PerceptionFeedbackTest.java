/*
 * Tests the user-perception feedback flow against a local backend. It covers fetching per-service
 * poll configs, deciding whether a poll is allowed, and the answers fragment that shows, restores
 * and sends checked answers. CONFIG is a JSON template whose ttl and isInQuota are filled in by
 * fetch. fetch stores the result on the backend under the service id and runs the fetch task to
 * completion. The fragment tests host SelectAnswersFragment in a FragmentActivity, read its
 * checkboxes in view order, and compare their states as a string of 1s and 0s.
 */
package vigo.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.security.InvalidParameterException;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import vigo.backend.VigoBackend;

@RunWith(RobolectricTestRunner.class)
public class PerceptionFeedbackTest {
    /**
     * freqPerMonth 3400 sets the poll period used below; the config has threshold 4 and one
     * single-choice question under scenario 1.
     */
    private static final String CONFIG = "{\"freqPerMonth\":3400,\"ttl\":%d,\"isInQuota\":%b,\"threshold\":4,"
            + "\"1\":[{\"text\":\"How was the call?\",\"answers\":[\"Bad\",\"Good\"],\"single\":true}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private VigoBackend backend;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = new VigoBackend(0);
        // LiteApp has started the SDK; point it at the stand-in.
        Vigo.init(app, backend.baseUrl(), false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void fetch(String svcid, long ttl, boolean inQuota) throws Exception {
        backend.putConfig(svcid, String.format(CONFIG, ttl, inQuota));
        new SvcIdTask(svcid).execute().get();
    }

    @Test
    public void fetchedConfigLastsItsTtl() throws Exception {
        // An id with no config on the backend leaves no current config.
        new SvcIdTask("unknown").execute().get();
        assertNull(VigoUserPerceptionConfig.getConfig());
        fetch("svc", 60000, true);
        VigoUserPerceptionConfig config = VigoUserPerceptionConfig.getConfig();
        assertNotNull(config);
        assertEquals(4, config.threshold);
        assertEquals(Arrays.asList(new Question("How was the call?", Arrays.asList("Bad", "Good"), true)),
                config.scenarios.get("1"));
        // Scenario 1_bad is absent from the JSON, yet it reads back as an empty list.
        assertTrue(config.scenarios.get("1_bad").isEmpty());
        // A 30 ms ttl: after sleeping 60 ms the config is expected to have expired.
        fetch("brief", 30, true);
        Thread.sleep(60);
        assertNull(VigoUserPerceptionConfig.getConfig());
    }

    @Test
    public void pollAllowedOncePerPeriodWhileInQuota() throws Exception {
        fetch("svc", 60000, true);
        VigoUserPerceptionConfig config = VigoUserPerceptionConfig.getConfig();
        assertTrue(config.isAllowed(app));
        config.setLastPerceptionPollTimeInMillis();
        assertFalse(config.isAllowed(app));
        // The period is 30 days in milliseconds divided by freqPerMonth: 2,592,000,000 / 3400 =
        // 762,352 ms, about 12.7 minutes.
        long period = 30L * 24 * 60 * 60 * 1000 / 3400;
        // Moves the stored last poll time back by one period plus a second, so the next check
        // allows a poll again.
        vigo.sdk.config.storage.getSharedPreferences().edit()
                .putLong("last_update", System.currentTimeMillis() - period - 1000).apply();
        assertTrue(config.isAllowed(app));
        // With isInQuota false, polls are refused even though the last poll time is long past.
        fetch("spent", 60000, false);
        assertFalse(VigoUserPerceptionConfig.getConfig().isAllowed(app));
    }

    private SelectAnswersFragment show(SelectAnswersFragment fragment) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its view exists on return; the tag q finds
        // it again after recreation.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "q").commitNow();
        return fragment;
    }

    private static List<CheckBox> boxes(Fragment fragment) {
        LinearLayout items = fragment.getView().findViewById(R.id.checkItems);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) boxes.add((CheckBox) items.getChildAt(i));
        return boxes;
    }

    private static String states(List<CheckBox> boxes) {
        String states = "";
        // 1 for checked, 0 otherwise; for example, "011" means the first box is clear and the
        // other two are checked.
        for (CheckBox b : boxes) states += b.isChecked() ? "1" : "0";
        return states;
    }

    @Test
    public void answersAreShownCheckedRestoredAndSent() throws Exception {
        SelectAnswersFragment fragment = show(SelectAnswersFragment.newInstance(new String[]{"Sound", "Video", "None"}, false));
        List<CheckBox> boxes = boxes(fragment);
        // The answers are shown in the reverse of the array's order: None first, Sound last.
        assertEquals("None", boxes.get(0).getText().toString());
        assertEquals("Sound", boxes.get(2).getText().toString());
        boxes.get(2).setChecked(true);
        boxes.get(1).setChecked(true);
        assertEquals("011", states(boxes));
        // Checking None clears the other boxes, and checking Video afterwards clears None.
        boxes.get(0).setChecked(true);
        assertEquals("100", states(boxes));
        boxes.get(1).setChecked(true);
        assertEquals("010", states(boxes));

        // After the activity is recreated, the fragment found by its tag shows the same states.
        controller.recreate();
        fragment = (SelectAnswersFragment) controller.get().getSupportFragmentManager().findFragmentByTag("q");
        assertEquals("010", states(boxes(fragment)));
        assertEquals("None", boxes(fragment).get(0).getText().toString());
        // Back from the back stack, the new view's boxes are the ones answered.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        // Works on the view rebuilt after popping the back stack; box 1 was already checked, so
        // the state stays 010.
        boxes(fragment).get(1).setChecked(true);

        // The response is sent as comma-separated box states in view order, here 0,1,0.
        new SendResponseTask("svc", "w1", fragment.getResponse()).execute().get();
        assertEquals(List.of(Map.of("svcid", "svc", "wid", "w1", "response", "0,1,0")), backend.feedback());
    }

    @Test
    public void singleModeKeepsOneAnswer() {
        // In single mode, checking B after C leaves only B checked.
        List<CheckBox> boxes = boxes(show(SelectAnswersFragment.newInstance(new String[]{"A", "B", "C"}, true)));
        boxes.get(2).setChecked(true);
        boxes.get(1).setChecked(true);
        assertEquals("010", states(boxes));
    }

    @Test
    public void missingArgumentsOrItemsThrow() {
        // Showing a fragment with no arguments, or one with an empty argument bundle, is expected
        // to throw InvalidParameterException.
        SelectAnswersFragment noItems = new SelectAnswersFragment();
        noItems.setArguments(new android.os.Bundle());
        for (SelectAnswersFragment fragment : Arrays.asList(new SelectAnswersFragment(), noItems)) {
            assertThrows(InvalidParameterException.class, () -> show(fragment));
        }
    }
}
