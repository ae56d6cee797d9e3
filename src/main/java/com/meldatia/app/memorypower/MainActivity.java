/*
 * Runs a card-matching memory game. A list of levels, with board sides 3 through 14, is the home
 * screen, and picking an unlocked level builds a shuffled deck and shows it as a grid. Grid taps
 * open cards two at a time, and after a short delay checkWin compares them and updates the right
 * and wrong counts. Clearing the board records the memory-power percentage, may unlock the next
 * level, and offers HOME, REPLAY or NEXT. All progress lives in the default SharedPreferences and
 * is reread whenever either screen is rebuilt. The activity also keeps the screen awake until
 * three minutes pass without input, hosts a banner ad, and needs two back presses to exit.
 */
package com.meldatia.app.memorypower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Runnable is implemented so that the activity itself can be posted to the content view as the
 * repeating screen-timeout check.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements Runnable{

    /**
     * Usable screen size in pixels: height excludes the status bar. min_width is the shorter side
     * and serves as the unit for most text and icon sizes.
     */
    private int width;
    private int height;
    private int min_width;
    private int max_width;

    private GridView gridGame;
    private ListView listLevel;
    private Card[] cards;
    private ImageView imgIcon;
    private TextView txtMemory;
    private TextView txtTitle;

    /**
     * Number of cards on the board: level squared, rounded down to even. For example, level 3
     * gives 9, which becomes 8.
     */
    private int max_count;
    /**
     * Grid positions of the face-up cards awaiting a check; -1 means no card is open in that slot.
     */
    private int first_open_card;
    private int second_open_card;
    /**
     * Cards not yet matched. It starts at max_count and drops by 2 per match, so 0 means the board
     * is cleared.
     */
    private int cards_left;
    /**
     * Set while two cards are face up, so taps are ignored until checkWin has turned them back or
     * marked them matched.
     */
    private boolean click_disabled = false;
    /**
     * Inputs to getMemoryPower. right_count starts at 1 for each new game, so a game with no
     * counted mistakes scores 100.
     */
    private int wrong_count;
    private int right_count;

    SharedPreferences sharedPreferences;

    private View content = null;
    /**
     * The screen-timeout check runs every 10 seconds, and keep-screen-on is dropped after 180
     * seconds without user input.
     */
    private static int TIMEOUT_POLL_PERIOD = 10000;
    private static int TIMEOUT_PERIOD = 180000;
    private long lastActivity = SystemClock.uptimeMillis();

    private int selected_level;
    /**
     * Lowest level number that is still locked. With the stored default of 4, only level 3 is
     * playable.
     */
    private int locked_level_start;

    int MAX_LEVEL = 14; // Corresponds to 14x14 cells
    int MIN_LEVEL = 3; // Corresponds to 3x3 cells

    /**
     * Score thresholds for stars: 90 or more earns 3 stars, 70 to 89 earns 2, 1 to 69 earns 1, and
     * 0 earns none.
     */
    final int THREE_STAR_SCORE = 90;
    final int TWO_STAR_SCORE = 70;

    Random rand = new Random();

    private int score = 0;
    private int best_score = 0;

    AdView mAdView = null;
    AdRequest adRequest = null;
    private int mAdHeight;
    LinearLayout mAdViewContainer;

    boolean doubleBackToExitPressedOnce = false; // check 2 back presses
    protected Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before setContentView adds content, so this runs
        // ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Color the status bar on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xff663300);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before any resizeViews call, because the sizes passed there are fractions of
        // min_width.
        updateScreenSizes();

        // Initialize Ad
        mAdViewContainer = (LinearLayout)findViewById(R.id.adViewContainer);
        mAdHeight =  AdSize.SMART_BANNER.getHeightInPixels(this);

        // Resize ad view
        resizeViews(0, mAdHeight, 0, mAdViewContainer);

        // Initialize views
        gridGame = (GridView)findViewById(R.id.gridGame);
        listLevel = (ListView)findViewById(R.id.listLevel);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtMemory = (TextView)findViewById(R.id.txtMemory);
        imgIcon = (ImageView)findViewById(R.id.imgIcon);

        // Resize texts
        resizeViews(0, 0, min_width/16, txtTitle);
        resizeViews(min_width/8, min_width/8, min_width/24, txtMemory);
        resizeViews(min_width/8, min_width/8, 0, R.id.imgIcon);

        // Level dialog is main screen
        showLevelDialog();

        // Code to prevent screen timeout
        content = findViewById(android.R.id.content);
        content.setKeepScreenOn(true);
        // The first direct call starts the self-reposting poll; onDestroy removes it again.
        run(); // Start the screen timeout prevention
        showAd();
    }

    @Override
    public void run() {
        // Once the time since the last interaction exceeds TIMEOUT_PERIOD, the screen may sleep.
        // Any interaction turns keep-screen-on back on.
        if (( SystemClock.uptimeMillis() - lastActivity) > TIMEOUT_PERIOD)
        {
            content.setKeepScreenOn(false);
        }

        // Then call run() in ten seconds again
        content.postDelayed(this, TIMEOUT_POLL_PERIOD);
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event restarts the inactivity timer that run() checks.
        content.setKeepScreenOn(true);
        lastActivity = SystemClock.uptimeMillis();
        super.onUserInteraction();
    }

    /**
     * Does the same as onUserInteraction, for views that route clicks here.
     */
    public void onClick(View v) {
        content.setKeepScreenOn(true);
        lastActivity = SystemClock.uptimeMillis();
    }

    public void imgIconClicked(View v){
        // The icon is the help button only during a game, because newGame swaps it to the help
        // image. On the level list the tap does nothing.
        if(isVisible(gridGame))showHelp();
    }

    /**
     * Rebuilds the home screen from stored preferences each time. Every row gets a lock, unlock or
     * star icon, and a played level also gets a pie of its best score, a trend bar chart and an
     * average.
     */
    void showLevelDialog(){
        imgIcon.setImageResource(R.drawable.ic_launcher);
        listLevel.setSelector(new StateListDrawable());
        int num_levels = MAX_LEVEL - MIN_LEVEL + 1;
        String[] texts = new String[num_levels];
        int[] icons = new int[num_levels];
        int[] scores = new int[num_levels];
        String[] trends = new String[num_levels];
        String[] stats = new String[num_levels];

        // Read fresh each time, because checkWin may have raised it since the last rebuild.
        locked_level_start = sharedPreferences.getInt("LOCKED_LEVEL_START", 4); // Default only the first level unlocked

        for(int i=0;i<texts.length;i++){
            trends[i] = sharedPreferences.getString("TREND_" + (MIN_LEVEL + i), "");
            texts[i] = "Level " + (i+1);
            scores[i] = getBestScore(MIN_LEVEL + i);
            // Row i is level MIN_LEVEL + i. For example, with locked_level_start 5, rows 0 and 1
            // (levels 3 and 4) are open and row 2 onward show the lock.
            if(i >= locked_level_start - MIN_LEVEL)icons[i] = R.drawable.locked;
            else {
                int level = i + MIN_LEVEL;
                int star_count = getStarCount(getBestScore(level));
                if(star_count == 0){
                    icons[i] = R.drawable.unlocked;
                }else {
                    icons[i] = getStarResource(star_count);
                }
            }
        }

        Bitmap[] pies = new Bitmap[texts.length];
        Bitmap[] graphs = new Bitmap[texts.length];
        int icon_size = min_width/3;
        // All charts share one bar count so their bars line up: at least 8, or the longest try
        // history. For example, 11 stored scores gives 11 bars.
        int num_bars = 8;
        for(int i=0;i<trends.length;i++){
            String s = trends[i];
            if(s.split(",").length > num_bars) num_bars = s.split(",").length;
        }

        int chart_unit = icon_size * 3 / 4;
        for(int i=0;i<texts.length;i++){
            // Only levels with a nonzero best score have a stored history, so getTrends returns an
            // array here and percs.length is never 0.
            if(scores[i] != 0){
                // Converts a percentage to pie degrees. For example, 75 gives 75 * 360 / 100 =
                // 270.
                int angle = scores[i] * 360/100;
                pies[i] = Utils.getPieBitmap(chart_unit, angle);
                int percs[] = getTrends(MIN_LEVEL + i);
                int total = 0;
                int best = 0;
                for(int j=0;j<percs.length;j++){
                    total = total + percs[j];
                    if(percs[j] > best)best = percs[j];
                }
                stats[i] = "Tries: " + percs.length+"    Average Memory Power: " + total/percs.length + "%";
                graphs[i] = Utils.getTrendChart(chart_unit*5/2, chart_unit, num_bars, percs, 0xffffcccc);
            }
        }

        ImageAdapter adapter = new ImageAdapter(this, texts, icons, scores, pies, graphs, stats, icon_size, min_width/10);
        listLevel.setAdapter(adapter);

        listLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on locked rows are ignored. An unlocked row stores its level as
                // SELECTED_LEVEL, which newGame reads back.
                if(position < locked_level_start - MIN_LEVEL){
                    setPref("SELECTED_LEVEL",MIN_LEVEL + position );
                    newGame();
                }
            }
        });

        showViews(listLevel);
        hideViews(gridGame);
        // Called after listLevel becomes visible, so updateTitle shows the app name rather than a
        // level title.
        int avg_memory_power = getAverageMemoryPower();
        updateTitle(avg_memory_power);
        selected_level = sharedPreferences.getInt("SELECTED_LEVEL",MIN_LEVEL); // Set 3 by default
        listLevel.setSelection(selected_level-MIN_LEVEL);
    }

    /**
     * Averages the best scores of unlocked levels that have been played, using integer division.
     * For example, bests of 90 and 75 give 82. It returns 0 when no level has a score.
     */
    private int getAverageMemoryPower(){
        int score = 0;
        int count = 0;
        for(int i=MIN_LEVEL;i<locked_level_start;i++){
            int s = getBestScore(i);
            if(s > 0){
                score += s;
                count++;
            }
        }
        return count == 0? 0: score/count;
    }

    /**
     * Starts a game at the stored selected level. It deals a fresh deck through generatePuzzle,
     * sizes the grid to fit under the header and above the ad, and wires up tap handling.
     */
    void newGame(){
        imgIcon.setImageResource(R.drawable.help);
        selected_level = sharedPreferences.getInt("SELECTED_LEVEL",MIN_LEVEL);
        generatePuzzle(selected_level);

        // Show grid
        int grid_height = height - min_width/8 - mAdHeight;
        // width * grid_height / max_count is integer arithmetic before it becomes a float. For
        // example, 1080 * 1635 / 16 gives 110362, roughly the area each cell would have.
        float area = width * grid_height /max_count;
        // The rows come from the side of a square cell, then cols and rows are rounded up so that
        // rows * cols >= max_count. For example, the square side is floor(sqrt(110362)) = 332, so
        // rows = 1635 / 332 = 4, cols = ceil(16 / 4) = 4, rows = 4, and each cell is 270 by 408.
        int rows = (int)(grid_height / Math.floor(Math.sqrt(area)));
        int cols = (int)Math.ceil(max_count*1.0/rows);
        rows = (int)Math.ceil(max_count*1.0/cols);

        GameAdapter adapter = new GameAdapter(this, cards, width/cols, grid_height/rows, width/(2*cols));
        gridGame.setNumColumns(cols);
        gridGame.setAdapter(adapter);
        gridGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(click_disabled)return;

                // The first tap opens a card. A second tap on a different card opens it and locks
                // input. Tapping the already-open card again does nothing.
                if(first_open_card == -1){
                    first_open_card = position;
                    cards[position].setStatus(1);
                    ((GameAdapter)gridGame.getAdapter()).setCardStatus(position, 1);
                }else if(first_open_card != position){
                    second_open_card = position;
                    cards[position].setStatus(1);
                    ((GameAdapter)gridGame.getAdapter()).setCardStatus(position, 1);
                    click_disabled = true;
                    // Both cards stay visible for 500 ms before checkWin decides whether they
                    // match.
                    int hide_after_duration = 500;
                    gridGame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkWin();
                        }
                    },hide_after_duration);
                }
            }
        });

        showViews(gridGame);
        hideViews(listLevel);
        updateScore();
    }

    /**
     * For example, 85 gives 2 and 95 gives 3. Only an exact 0 gives no stars.
     */
    int getStarCount(int score){
        return score==0? 0: score >=THREE_STAR_SCORE? 3: score >= TWO_STAR_SCORE? 2: 1;
    }

    int getStarResource( int star_count){
        // Index 0 is never looked up for a played level, because star_count is 0 only when the
        // score is 0.
        int[] star_drawables = {0, R.drawable.star1, R.drawable.star2, R.drawable.star3};
        return star_drawables[star_count];
    }

    /**
     * Resolves the pair opened in newGame's tap handler. A match marks both cards done and may
     * finish the game. A mismatch turns both cards face down and may count a mistake. In every
     * case it then raises both cards' counts and re-enables taps.
     */
    protected void checkWin() {
        Card first_card = cards[first_open_card];
        Card second_card = cards[second_open_card];
        if(first_card.getNumber() == second_card.getNumber()){
            first_card.setStatus(2);
            ((GameAdapter)gridGame.getAdapter()).setCardStatus(first_open_card,2);
            second_card.setStatus(2);
            ((GameAdapter)gridGame.getAdapter()).setCardStatus(second_open_card,2);
            right_count++;
            updateScore();

            cards_left = cards_left - 2;
            if(cards_left == 0){ //win
                // Memory Power score
                best_score = getBestScore(selected_level);
                int score = getMemoryPower();
                String trend_key = "TREND_" + selected_level;
                String trend = sharedPreferences.getString(trend_key, "");
                // Appends this game's score to the comma-separated history for the level. For
                // example, "80,75" becomes "80,75,90".
                setPref(trend_key, trend.isEmpty()? ""+score: trend + "," + score);

                int star_count = getStarCount(score);
                int percs[] = getTrends(selected_level);
                // The chart uses 8 bars or the number of tries, whichever is larger.
                int num_bars = percs.length > 8 ? percs.length: 8;
                locked_level_start = sharedPreferences.getInt("LOCKED_LEVEL_START", 4); // Default only the first level unlocked
                boolean could_have_unlocked = false;
                boolean next_level_unlocked = false;
                if(selected_level < MAX_LEVEL){
                    // A win can unlock only the level right after the highest unlocked one, and
                    // only with 2 or more stars. Replaying an older level never unlocks anything.
                    if(selected_level == locked_level_start - 1){
                        could_have_unlocked = true;
                        if(star_count > 1){
                            locked_level_start++;
                            setPref("LOCKED_LEVEL_START", locked_level_start);
                            next_level_unlocked = true;
                        }
                    }
                }

                String message = "Your Memory Power: <b>" + score + "%</b>";
                if(could_have_unlocked){
                    if(next_level_unlocked) {
                        message = message + "<br>New level unlocked!";
                    }else{
                        message = message + "<br>You need to get 2 stars to unlock next level.";
                    }
                }

                int total = 0;
                int best = 0;
                for(int j=0;j<percs.length;j++){
                    total = total + percs[j];
                    if(percs[j] > best)best = percs[j];
                }

                if(best_score > 0){
                    if(score == best_score) {
                        message = message + "<br><br>You have performed at the same level as last time.";
                    }else if(score > best_score){
                        message = message + "<br><br>You have performed better than last time (" + best_score +"%)!";
                    }else{
                        message = message + "<br><br>You did not do as good as last time (" + best_score +"%). Try to memorize more.";
                    }
                }
                // Stores the new best if it is higher. Because this runs before the subtitle is
                // built, BEST there already includes this game.
                updateBestScore();
                message = message + "<br>";
                LayoutInflater inflater = this.getLayoutInflater();
                final ScrollView alert_layout = (ScrollView)inflater.inflate(R.layout.alert_dialog, null);
                ImageView graph_view = (ImageView)alert_layout.findViewById(R.id.imgGraph);
                graph_view.setImageBitmap(Utils.getTrendChart(min_width*3/4, min_width/4, num_bars, percs, 0xffffcccc));
                ((ImageView)alert_layout.findViewById(R.id.imgStars)).setImageResource(getStarResource(star_count));
                ((TextView)alert_layout.findViewById(R.id.txtLevelTitle)).setText("LEVEL " + (selected_level - 2));
                ((TextView)alert_layout.findViewById(R.id.txtLevelMessage)).setText(Html.fromHtml(message));
                ((TextView)alert_layout.findViewById(R.id.txtGraphSubtitle)).setText("TRIES: " + percs.length + "   AVERAGE: " + total/percs.length + "%"+ "   BEST: " + best_score + "%");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(alert_layout)
                        .setPositiveButton("HOME", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showLevelDialog();
                            }
                        })
                        .setNeutralButton("REPLAY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                newGame();
                            }
                        });

                if(selected_level < MAX_LEVEL) {
                    // NEXT appears only when the following level is already unlocked, including
                    // one unlocked by this very win.
                    if(locked_level_start > selected_level + 1) {
                        builder.setNegativeButton("NEXT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setPref("SELECTED_LEVEL", selected_level + 1);
                                newGame();
                            }
                        });
                    }
                }
                // The dialog cannot be cancelled, so the player must choose one of the buttons to
                // leave the finished board.
                builder.setCancelable(false);
                builder.show();
            }
        }else{
            //check count and add a wrong count
            int[] min_counts = {1,1,1,2,2,2,3,3,3,4,4,4};
            int level = selected_level - MIN_LEVEL;
            if(first_card.getCount() >= min_counts[level] && second_card.getCount() >= min_counts[level]) {
                wrong_count++;
            }
            updateScore();
            first_card.setStatus(0);
            ((GameAdapter)gridGame.getAdapter()).setCardStatus(first_open_card,0);
            second_card.setStatus(0);
            ((GameAdapter)gridGame.getAdapter()).setCardStatus(second_open_card,0);

        }
        // Counts go up after the check, so the threshold above compares opens made before this
        // pair.
        cards[first_open_card].incrementCount();
        cards[second_open_card].incrementCount();
        second_open_card = -1;
        first_open_card = -1;
        click_disabled = false;
    }

    protected void showHelp(){
        String msg = "A set of cards are placed face down. All " +
                "cards have a pair of the same symbol. If you open two cards with the same symbol, " +
                "both cards would be removed from the board. The objective is to clear the board by uncovering all the card pairs." +
                "<br><br>" +
                "You need to try to remember where you had seen a particular symbol and minimise the number of times you open two non-matching cards." +
                "<br><br>" +
                "<b>Scoring</b>" +
                "<br><br>" +
                "A memory power score denotes your progress. It is a scientifically calculated ratio of correct to wrong card pair flipping." +
                " You need to score 70% or over to progress to tougher levels." +
                "<br><br>" +
                "<b>Playing Tips</b>" +
                "<br><br>" +
                "<i>Make sure that there is not much disturbances around you. This will help you concentrate better.</i>" +
                "<br><br>" +
                "<i>Try to solve line by line so that you are aware of the positioning.</i>" +
                "<br><br>" +
                "<i>When you open a card, try to visualise the object or animal in your mind.</i>" +
                "<br><br>" +
                "<i>Make a concious effort to remember the card and position.</i>" +
                "<br><br>" +
                "<i>After every few cards, try to sequentially remember the previous set of cards you opened.</i>" +
                "<br><br>" +
                "<i>Try to form short forms or rhymes such as with the first letters of each card object.</i>" +
                "<br><br>" +
                "<i>You can try making a scene or story with the objects in the cards you opened.</i>" +
                "<br><br>" +
                "<i>The test is tolerant to the first few clicks but minimise the number of times you open the same card.</i>" +
                "<br><br>" +
                "<i>Always try to open a previously unopened card (or least clicked card) along with a known card.</i>" +
                "<br><br>" +
                "<i>As the number of cards increase, try to remember at least the region (2nd line, top right corner etc.) where a card is present.</i>" +
                "<br><br>" +
                "<i>Higher levels can demand a lot of patience and attention span. Take small breaks if needed. If you are determined, you surely can get to 100% memory power!</i>" +
                "<br><br>" +
                "<b>Memory Power Improvement Tips</b>" +
                "<br><br>" +
                "<i>Take breaks often. Overworking your brain tends to tire it.</i>" +
                "<br><br>" +
                "<i>Sleep well. Sleep is the time when our brain organises our memory.</i>" +
                "<br><br>" +
                "<i>Eat well. A good healthy diet helps keep our brains healthy.</i>" +
                "<br><br>" +
                "<i>Be fit. Incorporate a good exercise regime into your life for a healthy body and mind.</i>" +
                "<br><br>" +
                "<i>Meditate. Meditation and similar concentration techniques sharpen the brain.</i>" +
                "<br><br>";
        // The help text contains HTML tags, so Html.fromHtml renders the bold, italics and line
        // breaks in the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Memory Power Help")
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton("CLOSE", null).show();
    }

    /**
     * Parses the stored "TREND_<level>" list into integers. It returns null when the level has no
     * history, so callers only use it for played levels.
     */
    private int[] getTrends(int level){
        String trend_key = "TREND_" + level;
        String trend = sharedPreferences.getString(trend_key, "");
        int[] percs = null;
        if(!trend.isEmpty()) {
            String[] percentages = trend.split(",");
            percs = new int[percentages.length];
            for (int j = 0; j < percs.length; j++) {
                percs[j] = Integer.parseInt(percentages[j]);
            }
        }
        return percs;
    }

    void updateTitle(int percentage){
        // The title depends on which screen is visible, so callers must switch views first. A
        // percentage of 0 hides the memory badge, and any other value draws it as a pie of that
        // share.
        if(percentage == 0) {
            if(isVisible(listLevel))txtTitle.setText(getString(R.string.app_name));
            else txtTitle.setText("LEVEL " + (selected_level - MIN_LEVEL+1));
            hideViews(txtMemory);
        }else{
            if(isVisible(listLevel))txtTitle.setText(getString(R.string.app_name));
            else txtTitle.setText("LEVEL " + (selected_level - MIN_LEVEL+1));
            txtMemory.setText("" + percentage + "%");
            Utils.setBackground(this, txtMemory, Utils.getPieBitmap(min_width/8, percentage*360/100));
            showViews(txtMemory);
        }
    }

    /**
     * Builds the deck for a board of side level. Values are drawn from a shuffled list of pair
     * numbers, and per-level tables decide how many values appear 4, 6 or 8 times. The rest are
     * filled with pairs, and the whole deck is shuffled.
     */
    void generatePuzzle(int level) {
        selected_level = level;
        max_count = level*level;
        if(max_count % 2 == 1)max_count--;

        ArrayList<Integer> numbers = new ArrayList<>();
        for(int i=0;i<max_count/2;i++){
            numbers.add(i+1);
        }
        Collections.shuffle(numbers);

        ArrayList<Integer> list = new ArrayList<>();
        // Each table has 12 entries, one per level from 3 to 14. Repeated groups are drawn first,
        // and each takes the next unused value.
        int four_groups[] = {0,1,2,3,4,5,5,6,7,8,9,10};
        int six_groups[] = {0,0,0,1,1,2,2,3,4,4,5,6};
        int eight_groups[] = {0,0,0,0,0,0,1,1,1,2,2,3};

        int four_count = four_groups[level-MIN_LEVEL];
        int six_count = six_groups[level-MIN_LEVEL];
        int eight_count = eight_groups[level-MIN_LEVEL];

        int count = 0;
        for(int i=0;i<four_count;i++){
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            count++;
        }
        for(int i=0;i<six_count;i++){
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            count++;
        }
        for(int i=0;i<eight_count;i++){
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            count++;
        }
        // Adds one pair per pass until the deck reaches max_count. For example, level 4 (16 cards)
        // takes one group of 4 and then 6 pairs, using 7 of its 8 values. Level 3 uses 4 pairs.
        while (true){
            list.add(numbers.get(count));
            list.add(numbers.get(count));
            count++;
            if(list.size() >= max_count)break;
        }

        // Shuffling the combined list spreads the grouped copies across the board. Each card is
        // created with its grid index and a count of 0.
        Collections.shuffle(list);
        cards = new Card[list.size()];
        for(int i=0;i<list.size();i++){
            cards[i] = new Card(i, list.get(i),0);
        }

        second_open_card = -1;
        first_open_card = -1;

        cards_left = max_count;
        click_disabled = false;
        wrong_count = 0;
        // Resets state for the new board. Starting right_count at 1 makes the opening memory power
        // 100%.
        right_count = 1;
    }

    /**
     * Saves the running counts under per-level keys and redraws the header badge. It is called
     * after every checked pair and when a game starts.
     */
    void updateScore(){
        String wrong_key = "WRONG_" + selected_level;
        String right_key = "RIGHT_" + selected_level;
        setPref(wrong_key, wrong_count);
        setPref(right_key, right_count);
        updateTitle(getMemoryPower());
    }

    /**
     * The stored best for a level only ever rises. An equal or lower score leaves it unchanged.
     */
    void updateBestScore(){
        String best_key = "BEST_" + selected_level;
        best_score = sharedPreferences.getInt(best_key, 0);
        int score = getMemoryPower();
        if(score > best_score){
            setPref(best_key,score);
            best_score = score;
        }
    }

    int getBestScore(int level){
        String best_key = "BEST_" + level;
        return sharedPreferences.getInt(best_key, 0);
    }

    /**
     * Right pairs as an integer percentage of all counted pairs. For example, right 9 and wrong 3
     * gives 900 / 12 = 75.
     */
    int getMemoryPower(){
        int total = right_count + wrong_count;
        return total==0?0:right_count*100/total;
    }

    /**
     * The view is created once and reused, because destroyAd clears both fields. The software
     * layer type is applied before the ad is attached.
     */
    void showAd(){
        if (mAdView == null){
            mAdView = new AdView(this);
            mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdViewContainer.removeAllViews();
            mAdViewContainer.addView(mAdView);
        }

        if(adRequest == null){
            adRequest = new AdRequest.Builder().build();
        }
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Returning to the activity counts as activity, so the screen stays on for a fresh full
        // period.
        content.setKeepScreenOn(true);
        lastActivity = SystemClock.uptimeMillis();
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Frees the ad and clears the fields so showAd could rebuild it. Any exception during teardown
     * is ignored.
     */
    void destroyAd(){
        try {
            mAdView.destroy();
            mAdView = null;
            adRequest = null;
            mAdViewContainer.removeAllViews();
        }catch (Exception ex){}
    }

    @Override
    protected void onDestroy() {
        content.removeCallbacks(this); // stop the screen timeout polling
        destroyAd();
        super.onDestroy();
    }

    /**
     * Reads the full display metrics and subtracts the status bar, which the game layout then
     * treats as unavailable height.
     */
    void updateScreenSizes(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        height = metrics.heightPixels - getStatusBarHeight();
        min_width = Math.min(width, height);
        max_width = Math.max(width, height);
    }

    public int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Uses the system dimension when it exists. Otherwise it falls back to 25 dp. For example,
        // density 3.0 gives ceil(75) = 75 pixels.
        return (id > 0)? res.getDimensionPixelSize(id): (int) Math.ceil( 25 * res.getDisplayMetrics().density);
    }

    /**
     * Returns a string of size copies of c.
     */
    String repChar(char c, int size){
        char[] chars = new char[size];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Override
    public void onBackPressed() {
        if(isVisible(gridGame)){ // Solving the puzzle?
            // cards_left equals max_count before the first match and 0 after a win. Only a game in
            // between asks for confirmation before going home.
            if(cards_left != max_count && cards_left != 0) { // Still solving?
                new AlertDialog.Builder(this)
                        .setTitle("Quit Game?")
                        .setMessage("Do you wish to exit this game?")
                        .setPositiveButton("Yes, Quit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showLevelDialog();
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            }else{
                showLevelDialog();
            }
        }else{
            showExitDialog();
        }
    }

    /**
     * The first back press only arms the exit for 2 seconds and shows a hint. A second press
     * within that time exits, unless a rating prompt is shown, in which case closing that dialog
     * exits.
     */
    void showExitDialog(){
        if (doubleBackToExitPressedOnce) {
            if(!rateAppCheck()) {
                finish();
                System.exit(0);
            }
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        shortToast("Please click BACK again to exit");

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    boolean rateAppCheck(){
        boolean prompted = false;
        // APP_RUN_COUNT rises on every confirmed exit attempt, and prompts begin from the second
        // one.
        int run_count = sharedPreferences.getInt("APP_RUN_COUNT",0);
        run_count = run_count + 1;
        setPref("APP_RUN_COUNT",run_count);
        if(run_count >= 2){
            String status = sharedPreferences.getString("PROMPT_STATUS", "FIRST");
            // Default status FIRST prompts right away. RATED and NEVER suppress prompts for good.
            // LATER waits for both conditions below.
            if(!status.equals("NEVER") && !status.equals("RATED")){
                // Not Before 10 runs since last
                boolean show_prompt = true;
                if(status.equals("LATER")){
                    int last_prompted_run_count = sharedPreferences.getInt("LAST_PROMPT_RUN_COUNT", 0);
                    // Both 10 more counts since the last prompt and 7 days are needed. For
                    // example, a prompt at count 2 can come back no sooner than count 12.
                    if(run_count - last_prompted_run_count < 10){
                        show_prompt = false; // Less than 10 runs // Dont show prompt
                    }else{
                        // Also check if less than a week
                        long now = System.currentTimeMillis();
                        long last_prompted_time = sharedPreferences.getLong("LAST_PROMPT_TIME", 0);
                        long days = (now- last_prompted_time)/(1000*60*60*24);
                        if(days < 7){
                            show_prompt = false;
                        }
                    }
                }
                if(show_prompt){
                    // Status is set to LATER before the dialog shows, so dismissing it or tapping
                    // LATER keeps that state. RATE and NEVER overwrite it.
                    sharedPreferences.edit().putString("PROMPT_STATUS", "LATER")
                            .putInt("LAST_PROMPT_RUN_COUNT", run_count)
                            .putLong("LAST_PROMPT_TIME",System.currentTimeMillis()).commit();
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setTitle("Rate " + getString(R.string.app_name) + " App?")
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage("Hope you are enjoying this utility app.\n\nWould you like to rate it now?")
                            .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setPref("PROMPT_STATUS", "RATED");
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_url)));
                                        startActivity(i);
                                    } catch (Exception e) {
                                        shortToast(getString(R.string.error_message));
                                    }
                                }
                            })
                            .setNeutralButton("LATER", null)
                            .setNegativeButton("NEVER", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setPref("PROMPT_STATUS", "NEVER");
                                }
                            }).create();

                    // Every way of closing the prompt ends the app, because the user had already
                    // asked to exit.
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                            System.exit(0);
                        }
                    });
                    alert.show();
                    prompted = true;
                }
            }
        }
        return prompted;
    }



    void shortToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A text toast has no view from Android 11 on for targets of 30 or more; it then shows plain.
        if (toast.getView() != null) {
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            // Text is sized from the shorter screen side, in pixels, and colored yellow.
            setTextSize(v, min_width / 20);
            v.setTextColor(0xffffff00);
        }
        toast.show();
    }

    void shortToast(int string_res_id) {
        shortToast(getResources().getString(string_res_id));
    }

    /**
     * Applies the same size to each view. Values of 0 or less leave that dimension or text size as
     * it is.
     */
    void resizeViews(int width, int height, int text_size, View... views){
        for(View v: views){
            final ViewGroup.LayoutParams params = v.getLayoutParams();
            if(width > 0)params.width = width;
            if(height > 0)params.height = height;
            v.setLayoutParams(params);
            if(text_size > 0){
                setTextSize(v, text_size);
            }
        }
    }

    /**
     * Works like the View overload, but each view is looked up by resource id.
     */
    void resizeViews(int width, int height, int text_size, int... view_res_ids){
        for(int res_id: view_res_ids){
            View v = findViewById(res_id);
            final ViewGroup.LayoutParams params = v.getLayoutParams();
            if(width > 0)params.width = width;
            if(height > 0)params.height = height;
            v.setLayoutParams(params);
            if(text_size > 0){
                setTextSize(res_id, text_size);
            }
        }
    }

    void setTextSize(int view_resid, int size){
        setTextSize(findViewById(view_resid), size);
    }

    /**
     * Sets the size in pixels, not scaled units, so callers pass fractions of min_width. Views
     * that are not text-based are left unchanged.
     */
    void setTextSize(View v, int size){
        if(v instanceof  TextView){
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }else if(v instanceof  Button){
            ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }else if(v instanceof  EditText){
            ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }else if(v instanceof  AutoCompleteTextView){
            ((AutoCompleteTextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }else if(v instanceof  CheckBox){
            ((CheckBox) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Keys and values are paired by index, so value_list must be at least as long as key_list. All
     * entries are committed in one write.
     */
    void setPrefs(String[] key_list, String[] value_list){
        SharedPreferences.Editor _editor = sharedPreferences.edit();
        for(int i=0;i<key_list.length;i++){
            _editor.putString(key_list[i],value_list[i]);
        }
        _editor.commit();
    }

    /**
     * Each overload writes one value and commits at once with commit(), so a later read in the
     * same flow sees the new value.
     */
    void setPref(String key, String value){
        SharedPreferences.Editor _editor = sharedPreferences.edit();
        _editor.putString(key,value);
        _editor.commit();
    }

    void setPref(String key, long value){
        SharedPreferences.Editor _editor = sharedPreferences.edit();
        _editor.putLong(key,value);
        _editor.commit();
    }

    void setPref(String key, Boolean value){
        SharedPreferences.Editor _editor = sharedPreferences.edit();
        _editor.putBoolean(key,value);
        _editor.commit();
    }

    void setPref(String key, int value){
        SharedPreferences.Editor _editor = sharedPreferences.edit();
        _editor.putInt(key,value);
        _editor.commit();
    }

    boolean isVisible(View v){
        return (v.getVisibility() == View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the views' layout space, while hideViews uses GONE, which frees it.
     */
    void inviViews(int... view_ids){
        for(int id: view_ids){
            findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    void hideViews(int... view_ids){
        for(int id: view_ids){
            findViewById(id).setVisibility(View.GONE);
        }
    }

    void showViews(int... view_ids){
        for(int id: view_ids){
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    void inviViews(View... views){
        for(View view: views){
            view.setVisibility(View.INVISIBLE);
        }
    }

    void hideViews(View... views){
        for(View view: views){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Used with hideViews to switch between the level list and the game grid; updateTitle and
     * imgIconClicked rely on which one is visible.
     */
    void showViews(View... views){
        for(View view: views){
            view.setVisibility(View.VISIBLE);
        }
    }


}
