/*
 * Text version of the card grid, where each TextView cell depends on the card's status. Status 0
 * shows "?" on the closed background, status 1 shows the card number on the opened background, and
 * status 2 is an empty hidden cell that keeps its space. setCardStatus updates the shared Card
 * array and triggers a redraw.
 */
package com.meldatia.app.memorypower;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameAdapterText extends BaseAdapter {
    private Context context;
    private int card_width;
    private int card_height;
    private int text_size;
    private Card[] cards;

    public GameAdapterText(Context context, Card[] cards, 
    		int card_width, int card_height, int text_size)  {
        this.context = context;
        this.cards = cards;
        this.card_width = card_width;
        this.card_height = card_height;
        this.text_size = text_size;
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
            convertView = new TextView(context);
    	}

        TextView b = (TextView) convertView;

        b.setGravity(Gravity.CENTER);
        // Statuses 0 and 2 overwrite this number. It stays only for status 1 or for any other
        // value, and then the recycled view's old background also stays.
        b.setText(""+c.getNumber());
        // Text size is in raw pixels, not scaled units.
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        int status = c.getStatus();
        if (status == 0) {
            b.setVisibility(View.VISIBLE);
            b.setText("?");
            b.setBackgroundResource(R.drawable.closed);
            b.setTextColor(Color.WHITE);
    	}
        else if (status == 1) {
        	b.setVisibility(View.VISIBLE);
        	b.setText(""+c.getNumber());
            b.setBackgroundResource(R.drawable.opened);
            b.setTextColor(Color.WHITE);
        }
        else if (status == 2) {// Invisible Card!
        	b.setVisibility(View.INVISIBLE);
        	b.setText("");
            b.setBackgroundResource(R.drawable.revealed);
        }

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                card_width, 
                card_height);
        b.setLayoutParams(new AbsListView.LayoutParams(p));
        // Padding is cleared so the centered text uses the whole card size.
        b.setPadding(0, 0, 0, 0);
        return convertView;
    }
    
    void setCardStatus (int idx, int status) {
    	cards[idx].setStatus(status);
    	// notifyDataSetChanged makes the grid rebind its visible cells through getView.
    	notifyDataSetChanged();// Informs associated view that data have changed
    }
}
