/*
 * Checks three view helpers outside any Activity, using the Robolectric application as the
 * Context: the menu adapter with icons, the text card adapter, and the bitmap builders in Utils.
 * Each test builds its input by hand, asks for views or bitmaps directly, and compares text,
 * sizes, visibility or background colours.
 */
package com.meldatia.app.memorypower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's solid background colour; a background that is not a ColorDrawable throws
     * ClassCastException, which fails the colour checks.
     */
    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void menuRowsShowHtmlLabelSizedIconAndHighlightTheSelectedRow() {
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(context, new String[] {"<b>Easy</b>", "Hard"},
                new Integer[] {R.drawable.star1, R.drawable.star3}, 40, 50, 1);
        View plain = adapter.getView(0, null, null);
        TextView label = plain.findViewById(R.id.txtMenuRow);
        ImageView icon = plain.findViewById(R.id.imgMenuRow);
        // The label is read as HTML, so the bold tags are not part of the shown text.
        assertEquals("Easy", label.getText().toString());
        assertEquals(50, icon.getLayoutParams().width);
        assertEquals(50, icon.getLayoutParams().height);
        assertEquals(0xFF666666, colour(icon));

        // Passing the first row back as convertView checks that reuse replaces the plain row's
        // grey rather than keeping it.
        View selected = adapter.getView(1, plain, null); // a recycled row takes the new colours
        assertEquals(0xFF009900, colour(selected.findViewById(R.id.imgMenuRow)));
        assertEquals(0xFFEEFFEE, colour(selected.findViewById(R.id.txtMenuRow)));
    }

    @Test
    public void textCardsShowMarkNumberOrNothingAndFollowSetCardStatus() {
        // Cards 0 and 1 share number 7, one face down and one face up; card 2 has status 2 and is
        // removed.
        Card[] cards = {new Card(0, 7, 0), new Card(1, 7, 1), new Card(2, 3, 2)};
        GameAdapterText adapter = new GameAdapterText(context, cards, 80, 100, 30);
        assertEquals("?", ((TextView) adapter.getView(0, null, null)).getText().toString());
        assertEquals("7", ((TextView) adapter.getView(1, null, null)).getText().toString());
        TextView removed = (TextView) adapter.getView(2, null, null);
        assertEquals(View.INVISIBLE, removed.getVisibility());
        assertEquals("", removed.getText().toString());

        // setCardStatus writes into the same Card array given to the constructor, so a newly built
        // view of card 0 shows its number.
        adapter.setCardStatus(0, 1);
        assertEquals(1, cards[0].getStatus());
        assertEquals("7", ((TextView) adapter.getView(0, null, null)).getText().toString());
    }

    @Test
    public void pieIsNullForZeroAndTrendChartTrimsWidthOrIsNullWithoutTries() {
        // A value of 0 gives no pie at all, while 90 gives a bitmap as wide as the requested 100.
        assertNull(Utils.getPieBitmap(100, 0));
        assertEquals(100, Utils.getPieBitmap(100, 90).getWidth());

        Bitmap chart = Utils.getTrendChart(300, 100, 7, new int[] {50, 100}, 0xffffcccc);
        // With two tries the chart is expected 6 pixels narrower than the 300 asked for; ten tries
        // keep the full 300, and an empty or null array gives null.
        assertEquals(294, chart.getWidth());
        assertEquals(100, chart.getHeight());
        assertEquals(300, Utils.getTrendChart(300, 100, 7, new int[10], 0xffffcccc).getWidth());
        assertNull(Utils.getTrendChart(300, 100, 7, new int[0], 0xffffcccc));
        assertNull(Utils.getTrendChart(300, 100, 7, null, 0xffffcccc));
    }
}
