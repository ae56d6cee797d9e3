/*
 * Drives MainActivity through Robolectric: it seeds default SharedPreferences, starts the
 * activity, taps level rows and grid cards, presses Back and advances the paused main looper so
 * delayed tasks such as turning cards back, the idle timeout and the Back window can run. Game
 * state is read from the private cards field by reflection and from preference keys such as
 * LOCKED_LEVEL_START, BEST_n, TREND_n, RIGHT_n and WRONG_n, where n is the level and row 0 is
 * level 3. Preferences written before start() shape the screen that setup builds; the view and
 * card helpers need start() to have run first.
 */
package com.meldatia.app.memorypower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The store the activity reads and writes, so tests can seed it before start() and check it
     * afterwards.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the activity up to the resumed state; a second call replaces both fields, so a test can
     * restart with new preferences.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Moves the paused main-looper clock forward by d and runs every task due in that time;
     * delayed posts fire only through calls like this.
     */
    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The array the activity is playing with, so later status changes show without fetching it
     * again, until a new puzzle replaces it.
     */
    private Card[] cards() {
        return ReflectionHelpers.getField(activity, "cards");
    }

    private void tapRow(int position) {
        ListView list = view(R.id.listLevel);
        // No row view is passed; the activity is expected to act on the position alone.
        list.performItemClick(null, position, 0);
    }

    private void tapPair(int a, int b) {
        GridView grid = view(R.id.gridGame);
        grid.performItemClick(null, a, 0);
        grid.performItemClick(null, b, 0);
        // The 600 ms wait lets the pair be turned back or removed before the next tap; before this
        // wait both cards are still face up.
        idle(Duration.ofMillis(600));
    }

    /** The first card other than a and skip whose number differs from card a's. */
    private int other(int a, int skip) {
        Card[] cards = cards();
        for (int j = 0; j < cards.length; j++) {
            // Picks a card that is sure to miss against card a; it throws if every card other than
            // a and skip has a's number.
            if (j != a && j != skip && cards[j].getNumber() != cards[a].getNumber()) return j;
        }
        throw new AssertionError("no other number");
    }

    private void clearBoard() {
        Card[] cards = cards();
        for (int i = 0; i < cards.length; i++) {
            // The inner loop stops once card i is removed, so cards are paired in index order:
            // with numbers 1,2,1,2 it taps 0 with 2, then 1 with 3, and the emptied board runs the
            // win flow.
            for (int j = i + 1; j < cards.length && cards[i].getStatus() != 2; j++) {
                if (cards[j].getStatus() != 2 && cards[j].getNumber() == cards[i].getNumber()) tapPair(i, j);
            }
        }
    }

    private void pressBack() {
        // A full press: key down then key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(Duration.ZERO);
    }

    /** Runs r, which must reach System.exit; the exit is stopped so the test JVM lives on. */
    private void expectExit(Runnable r) {
        // The replacement allows every permission, including putting the old manager back, and
        // turns System.exit into a SecurityException that ends r.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            r.run();
            // Reached only if r returns without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // The activity must also have been finished.
        assertTrue(activity.isFinishing());
    }

    private int resId(ImageView v) {
        // Robolectric records which resource a drawable was loaded from, so images are compared by
        // resource id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private View row(int position, View convertView) {
        ListView list = view(R.id.listLevel);
        // Asks the level adapter for a row directly; a non-null convertView tests how a recycled
        // row is redrawn.
        return list.getAdapter().getView(position, convertView, list);
    }

    @Test
    public void startShowsLevelListWithOnlyLevelOneOpen() {
        start();
        assertEquals("Memory Power", text(R.id.txtTitle));
        assertEquals(R.drawable.ic_launcher, resId(view(R.id.imgIcon)));
        ListView list = view(R.id.listLevel);
        // Twelve rows, for levels 3 to 14.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Level 1", ((TextView) row(0, null).findViewById(R.id.txtLevel)).getText());
        assertEquals("Level 12", ((TextView) row(11, null).findViewById(R.id.txtLevel)).getText());
        assertEquals(R.drawable.unlocked, resId(row(0, null).findViewById(R.id.imgStars)));
        assertEquals(R.drawable.locked, resId(row(1, null).findViewById(R.id.imgStars)));
        // With no scores stored, the memory badge is hidden.
        assertEquals(View.GONE, view(R.id.txtMemory).getVisibility());

        // the badge averages the open levels only
        prefs().edit().putInt("LOCKED_LEVEL_START", 5).putInt("BEST_3", 80).putString("TREND_3", "80")
                .putInt("BEST_4", 61).putString("TREND_4", "61").putInt("BEST_5", 10).putString("TREND_5", "10").commit();
        // LOCKED_LEVEL_START 5 opens levels 3 and 4 only; their best scores 80 and 61 average to
        // 70%, and level 5's 10 is ignored.
        start();
        assertEquals(View.VISIBLE, view(R.id.txtMemory).getVisibility());
        assertEquals("70%", text(R.id.txtMemory));
    }

    @Test
    public void levelRowsShowStarsPieTrendAndStats() {
        // LOCKED_LEVEL_START 7 opens levels 3 to 6, rows 0 to 3; level 3 has two tries, 60 then
        // 95.
        prefs().edit().putInt("LOCKED_LEVEL_START", 7)
                .putInt("BEST_3", 95).putString("TREND_3", "60,95")
                .putInt("BEST_4", 70).putString("TREND_4", "70")
                .putInt("BEST_5", 69).putString("TREND_5", "69").commit();
        start();
        View first = row(0, null);
        assertEquals(R.drawable.star3, resId(first.findViewById(R.id.imgStars)));
        assertEquals("95%", ((TextView) first.findViewById(R.id.txtPie)).getText());
        // The pie shows the best score, 95; the two tries 60 and 95 average 77.5, shown as 77%.
        assertEquals("Tries: 2    Average Memory Power: 77%",
                ((TextView) first.findViewById(R.id.txtStats)).getText());
        assertTrue(((ImageView) first.findViewById(R.id.imgGraph)).getDrawable() != null);
        // A best of 70 earns two stars and 69 earns one, at the thresholds tested in
        // starsStartAtSeventyAndNinety.
        assertEquals(R.drawable.star2, resId(row(1, null).findViewById(R.id.imgStars)));
        assertEquals(R.drawable.star1, resId(row(2, null).findViewById(R.id.imgStars)));
        assertEquals(R.drawable.locked, resId(row(4, null).findViewById(R.id.imgStars)));

        // an open level with no score, drawn into the recycled row of a scored one
        View empty = row(3, first);
        assertEquals(R.drawable.unlocked, resId(empty.findViewById(R.id.imgStars)));
        for (int id : new int[] {R.id.txtPie, R.id.txtPieTitle, R.id.imgGraph, R.id.txtGraphTitle, R.id.txtStats}) {
            assertEquals(View.GONE, empty.findViewById(id).getVisibility());
        }
    }

    @Test
    public void starsStartAtSeventyAndNinety() {
        start();
        // Each pair is a score and its expected star count, taken at the edges: 0 gives none, 1 to
        // 69 one, 70 to 89 two, 90 and up three.
        int[][] cases = {{0, 0}, {1, 1}, {69, 1}, {70, 2}, {89, 2}, {90, 3}, {100, 3}};
        for (int[] c : cases) assertEquals("score " + c[0], c[1], activity.getStarCount(c[0]));
    }

    @Test
    public void tappingOpenRowDealsItsCardsAndLockedRowDoesNothing() {
        start();
        // Row 1 is locked on a first start, so the tap shows no grid and stores no SELECTED_LEVEL.
        tapRow(1);
        assertEquals(View.GONE, view(R.id.gridGame).getVisibility());
        assertFalse(prefs().contains("SELECTED_LEVEL"));

        tapRow(0);
        assertEquals(3, prefs().getInt("SELECTED_LEVEL", 0));
        assertEquals(View.VISIBLE, view(R.id.gridGame).getVisibility());
        assertEquals(View.GONE, view(R.id.listLevel).getVisibility());
        // Level 3 has 3 × 3 = 9 places, cut to 8 cards so that all can pair.
        assertEquals(8, ((GridView) view(R.id.gridGame)).getAdapter().getCount());
    }

    @Test
    public void puzzleOfEveryLevelPairsAllCardsInItsGroups() {
        start();
        // How many numbers occur four, six and eight times for levels 3 to 14, indexed by level
        // minus 3; e.g. level 8 has 64 cards: five groups of 4, two of 6 and one of 8 take 40
        // cards, leaving 12 pairs.
        int[] fours = {0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9, 10};
        int[] sixes = {0, 0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 6};
        int[] eights = {0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 3};
        for (int level = 3; level <= 14; level++) {
            activity.generatePuzzle(level);
            Card[] cards = cards();
            // Integer division drops the odd card: level 5 gives 25 / 2 * 2 = 24.
            assertEquals(level * level / 2 * 2, cards.length);
            Map<Integer, Integer> counts = new HashMap<>();
            for (Card c : cards) {
                assertTrue(c.getNumber() >= 1 && c.getNumber() <= cards.length / 2);
                counts.merge(c.getNumber(), 1, Integer::sum);
            }
            // Room for group sizes up to 8; a number used more often throws out of bounds and
            // fails the test.
            int[] groups = new int[9];
            for (int n : counts.values()) {
                assertEquals(0, n % 2);
                groups[n]++;
            }
            assertEquals("level " + level, fours[level - 3], groups[4]);
            assertEquals("level " + level, sixes[level - 3], groups[6]);
            assertEquals("level " + level, eights[level - 3], groups[8]);
        }
    }

    @Test
    public void playTurnsCardsAndCountsMemoryPower() {
        start();
        tapRow(0);
        assertEquals("LEVEL 1", text(R.id.txtTitle));
        Card[] cards = cards();
        // Card b has a different number, so this pair is a miss.
        int b = other(0, -1);
        GridView grid = view(R.id.gridGame);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, b, 0);
        assertEquals(1, cards[0].getStatus());
        assertEquals(1, cards[b].getStatus());
        idle(Duration.ofMillis(600));
        assertEquals(0, cards[0].getStatus());
        assertEquals(0, cards[b].getStatus());
        // A miss on cards never opened before is not counted, so memory power stays at 100%.
        assertEquals("100%", text(R.id.txtMemory));

        // both cards were seen before, so this miss counts
        tapPair(0, b);
        assertEquals(1, prefs().getInt("WRONG_3", 0));
        // One counted miss with no match brings the badge to 50%.
        assertEquals("50%", text(R.id.txtMemory));
        for (int i = 0; i < 99; i++) tapPair(0, b);
        assertEquals(100, prefs().getInt("WRONG_3", 0));
        assertEquals("LEVEL 1", text(R.id.txtTitle)); // memory power 1/101 rounds to 0
        // When memory power is 0 the badge is hidden, as on a fresh start.
        assertEquals(View.GONE, view(R.id.txtMemory).getVisibility());

        // Level 3 deals only pairs, so a single tap pair removes card 0; later matches with card 0
        // are skipped by status.
        for (int j = 1; j < cards.length; j++) {
            if (cards[j].getNumber() == cards[0].getNumber()) tapPair(0, j);
        }
        assertEquals(2, cards[0].getStatus());
        assertEquals(2, prefs().getInt("RIGHT_3", 0));
        // After the match RIGHT_3 is 2 and the badge shows again, at 1%.
        assertEquals("1%", text(R.id.txtMemory));
    }

    @Test
    public void missCountsOnlyOnceBothCardsWereOpenedMinCountsTimes() {
        // Opens levels 3 to 6 so that row 3 can be played.
        prefs().edit().putInt("LOCKED_LEVEL_START", 7).commit();
        start();
        tapRow(3); // level 6: a miss counts from the third opening
        int b = other(0, -1);
        int c = other(0, b);
        // After two misses with b, cards 0 and b have each been opened twice.
        tapPair(0, b);
        tapPair(0, b);
        tapPair(0, c); // card c is new
        // Card 0 is at its third opening but c at its first, so no miss is counted; the -1 default
        // proves the key is stored as 0.
        assertEquals(0, prefs().getInt("WRONG_6", -1));
        tapPair(0, b);
        // Now b is also at its third opening, so the miss counts.
        assertEquals(1, prefs().getInt("WRONG_6", -1));
    }

    @Test
    public void winStoresScoreUnlocksAndOffersNext() {
        start();
        tapRow(0);
        clearBoard();
        // A board cleared with no misses stores one try of 100.
        assertEquals("100", prefs().getString("TREND_3", ""));
        assertEquals(100, prefs().getInt("BEST_3", 0));
        // A three-star win at the highest open level moves LOCKED_LEVEL_START from 4 to 5, opening
        // level 4.
        assertEquals(5, prefs().getInt("LOCKED_LEVEL_START", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LEVEL 1", ((TextView) dialog.findViewById(R.id.txtLevelTitle)).getText().toString());
        assertEquals(R.drawable.star3, resId(dialog.findViewById(R.id.imgStars)));
        assertTrue(((TextView) dialog.findViewById(R.id.txtLevelMessage)).getText().toString()
                .contains("New level unlocked!"));
        assertEquals("TRIES: 1   AVERAGE: 100%   BEST: 100%",
                ((TextView) dialog.findViewById(R.id.txtGraphSubtitle)).getText().toString());
        assertEquals("HOME", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("REPLAY", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The negative button goes to the next level: level 4, with 16 cards.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, prefs().getInt("SELECTED_LEVEL", 0));
        assertEquals(16, cards().length);
    }

    @Test
    public void unlockOnlyFromHighestOpenLevelWithTwoStarsAndNotPastTheLast() {
        // one star at the highest open level
        start();
        tapRow(0);
        int b = other(0, -1);
        for (int i = 0; i < 4; i++) tapPair(0, b);
        clearBoard();
        // The four misses bring the score to 62, one star, so nothing unlocks.
        assertEquals("62", prefs().getString("TREND_3", ""));
        assertEquals(4, prefs().getInt("LOCKED_LEVEL_START", 4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txtLevelMessage)).getText().toString()
                .contains("You need to get 2 stars"));
        // Without an unlocked next level the negative button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // a lower level unlocks nothing, but the next level is open already
        prefs().edit().putInt("LOCKED_LEVEL_START", 6).commit();
        start();
        tapRow(0);
        clearBoard();
        // Level 3 is below the highest open level, 5, so LOCKED_LEVEL_START stays at 6, yet the
        // next button shows because level 4 is open.
        assertEquals(6, prefs().getInt("LOCKED_LEVEL_START", 0));
        assertEquals(View.VISIBLE,
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // the last level
        prefs().edit().putInt("LOCKED_LEVEL_START", 15).commit();
        start();
        // Row 11 is level 14, the last; winning it leaves LOCKED_LEVEL_START at 15 and no next
        // level to offer.
        tapRow(11);
        clearBoard();
        assertEquals(15, prefs().getInt("LOCKED_LEVEL_START", 0));
        assertEquals(View.GONE,
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void titleIconShowsHelpOnlyDuringGame() {
        start();
        view(R.id.imgIcon).performClick();
        // On the level list the icon opens nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tapRow(0);
        // During a game the title icon turns into the help image.
        assertEquals(R.drawable.help, resId(view(R.id.imgIcon)));
        view(R.id.imgIcon).performClick();
        assertEquals("Memory Power Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void backQuitsGameOrAsksTwiceBeforeExit() {
        start();
        tapRow(0);
        pressBack(); // fresh board
        // Back on an untouched board goes straight to the list without asking.
        assertEquals(View.VISIBLE, view(R.id.listLevel).getVisibility());

        tapRow(0);
        Card[] cards = cards();
        for (int j = 1; j < cards.length; j++) {
            if (cards[j].getNumber() == cards[0].getNumber()) tapPair(0, j);
        }
        // With a pair removed, Back asks before quitting.
        pressBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit Game?", shadowOf(dialog).getTitle());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, view(R.id.listLevel).getVisibility());

        pressBack();
        // The first Back on the list only warns.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the second press fall outside the exit window.
        idle(Duration.ofMillis(2100));
        pressBack(); // too late: asks again
        assertFalse(activity.isFinishing());
        // A second press straight after the warning exits, and the activity is finished.
        expectExit(this::pressBack);
    }

    @Test
    public void ratePromptFromSecondRunRatesAndExits() {
        // A stored run count of 1 makes this start a later run, so the rate prompt may show.
        prefs().edit().putInt("APP_RUN_COUNT", 1).commit();
        start();
        pressBack();
        // The second quick Back, which would exit, shows the rate prompt instead.
        pressBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Memory Power App?", shadowOf(dialog).getTitle());
        // Accepting stores RATED, starts a VIEW intent for rate_url and exits.
        expectExit(() -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("RATED", prefs().getString("PROMPT_STATUS", ""));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.rate_url), intent.getDataString());
    }

    @Test
    public void rateFailureShowsErrorToast() {
        prefs().edit().putInt("APP_RUN_COUNT", 1).commit();
        start();
        // Robolectric then throws when no activity can take an intent, so the rate intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(activity.rateAppCheck());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        expectExit(() -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        // The failure shows the error toast, and the app still exits.
        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePromptWaitsTenRunsAndSevenDaysAfterLaterAndStopsAfterNeverOrRated() {
        start();
        assertFalse(activity.rateAppCheck()); // first run
        // The second run prompts and stores LATER.
        assertTrue(activity.rateAppCheck());
        assertEquals("LATER", prefs().getString("PROMPT_STATUS", ""));
        for (int run = 3; run <= 12; run++) {
            assertFalse("run " + run, activity.rateAppCheck()); // run 12 is ten runs on, but the same day
        }
        long prompted = prefs().getLong("LAST_PROMPT_TIME", 0);
        // Moving the last prompt back by 7 days of milliseconds, 604800000, makes the prompt due
        // again.
        prefs().edit().putLong("LAST_PROMPT_TIME", prompted - 7L * 24 * 60 * 60 * 1000).commit();
        assertTrue(activity.rateAppCheck());

        for (String status : new String[] {"NEVER", "RATED"}) {
            prefs().edit().putString("PROMPT_STATUS", status).commit();
            // Either stored status stops the prompt for good.
            assertFalse(activity.rateAppCheck());
        }
    }

    @Test
    public void screenStaysOnWhileUsedAndIsLetGoWhenIdle() {
        start();
        View content = activity.findViewById(android.R.id.content);
        assertTrue(content.getKeepScreenOn());
        // Keep-screen-on still holds after 170 s and is cleared by 190 s, so the idle timeout
        // falls in between.
        idle(Duration.ofSeconds(170));
        assertTrue(content.getKeepScreenOn());
        idle(Duration.ofSeconds(20));
        assertFalse(content.getKeepScreenOn());

        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A touch, a click or a resume each turn it back on and restart the timer; 190 s of idle
        // would otherwise have cleared it.
        assertTrue(content.getKeepScreenOn());
        idle(Duration.ofSeconds(190));
        view(R.id.txtTitle).performClick();
        assertTrue(content.getKeepScreenOn());
        idle(Duration.ofSeconds(190));
        controller.pause().resume();
        assertTrue(content.getKeepScreenOn());

        controller.pause().stop().destroy(); // the idle poll ends with the Activity
        shadowOf(Looper.getMainLooper()).idle();
        // No task is left on the looper once the activity is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void adBannerIsPutInItsContainerAndRemovedOnDestroy() {
        start();
        ViewGroup container = view(R.id.adViewContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The container is sized to the smart banner height for this display before the banner
        // loads.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), container.getLayoutParams().height);
        controller.pause().stop().destroy();
        // Destroying the activity takes the banner out of its container.
        assertEquals(0, container.getChildCount());
    }
}
