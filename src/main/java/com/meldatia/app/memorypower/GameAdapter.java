/*
 * Supplies image views for a grid of Card objects and picks each cell's look from the card's
 * status. Status 0 is face down with a question mark, 1 is face up showing the drawable named "a"
 * plus the card number, and 2 is a hidden cell that still holds its place. The Card array is held
 * by reference. setCardStatus changes a card and then asks the attached grid to redraw, which
 * calls getView again.
 */
package com.meldatia.app.memorypower;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GameAdapter extends BaseAdapter {
    private Context context;
    private int card_width;
    private int card_height;
    private int text_size;
    private Card[] cards;
    private String package_name;
    /**
     * One white SRC_ATOP filter is shared by all cells; it paints the opaque pixels of each
     * foreground image white and keeps its shape.
     */
    private PorterDuffColorFilter cf;

    public GameAdapter(
    		Context context, 
    		Card[] cards, 
    		int card_width,
    		int card_height,
    		int text_size)  {
        this.context = context;
        this.cards = cards;
        this.card_width = card_width;
        this.card_height = card_height;
        this.text_size = text_size;
        this.package_name = context.getPackageName();
        this.cf = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    public int getCount() {
        return cards.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    // create or reuse a card view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        Card c = cards[position];
        
    	if (convertView == null) {
            convertView = new ImageView(context);
            
        	// Padding is one eighth of the card width on every side, so width 80 gives 10 px. It
        	// is set only on creation because a recycled view keeps it.
        	int p = card_width/8;
            convertView.setPadding(p, p, p, p);
        	((ImageView) convertView).setColorFilter(cf);
        }

        ImageView b = (ImageView) convertView;

        int status = c.getStatus();
        
        // A status other than 0, 1 or 2 leaves whatever look the recycled view last had.
        if (status == 0) {
        	b.setVisibility(View.VISIBLE);
            b.setBackgroundResource(R.drawable.closed);
            b.setImageResource(R.drawable.question);
    	}
        else if (status == 1) {
        	b.setVisibility(View.VISIBLE);
            b.setBackgroundResource(R.drawable.opened_lite);
            // Card number 7 looks up the drawable named a7; getIdentifier returns 0 when no such
            // resource exists.
            b.setImageResource(
            		context.getResources().getIdentifier(
            				"a"+c.getNumber(), 
            				"drawable", 
            				package_name));
        }
        else if (status == 2) {// Invisible Card!
        	// INVISIBLE, unlike GONE, keeps the cell's slot so the grid does not shift.
        	b.setVisibility(View.INVISIBLE);
            b.setBackgroundResource(R.drawable.revealed);
        }

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                card_width, 
                card_height);
        b.setLayoutParams(new AbsListView.LayoutParams(p));
        return convertView;
    }
    
    void setCardStatus (int idx, int status) {
    	cards[idx].setStatus(status);
    	notifyDataSetChanged();// Informs associated view that data have changed
    }
}
