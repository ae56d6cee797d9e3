/*
 * Builds each row of a string list from the menu_text_row layout. The item string is rendered as
 * HTML beside the icon resource at the same position in images, so images needs at least as many
 * entries as items. The row whose index equals selected gets green highlight colors. Text and icon
 * sizes are raw pixels.
 */
package com.meldatia.app.memorypower;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {
 
	private List<String> items;
	private List<Integer> images;
	private int icon_size;
	private int text_size;
	private Context _context;
	/**
	 * Index of the highlighted row; a value outside the item range highlights none.
	 */
	private int selected;
	
	public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images,
			int text_size, int icon_size, int selected) {
		// getView below does not use this layout; it inflates menu_text_row itself.
		super(context, android.R.layout.select_dialog_item, items);
		this.items = items;
		this.images = images;
		this._context = context;
		this.text_size = text_size;
		this.icon_size = icon_size;
		this.selected = selected;
	}
 
	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images,
			int text_size, int icon_size, int selected) {
		super(context, android.R.layout.select_dialog_item, items);
		this.items = Arrays.asList(items);
		this.images = Arrays.asList(images);
		this._context = context;
		this.text_size = text_size;
		this.icon_size = icon_size;
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		View view = convertView;
        LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, so every text, size and color below is reset on each
        // call, not only at inflation.
        if (view == null) {
            view = mInflater.inflate(R.layout.menu_text_row, null); 
        }
        TextView tv = (TextView) view.findViewById(R.id.txtMenuRow);
        tv.setText(Html.fromHtml(items.get(position)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        // Horizontal padding is half the text size: text_size 40 gives 20 px on each side.
        tv.setPadding(text_size/2, 0, text_size/2, 0);
        
        ImageView imgView = (ImageView) view.findViewById(R.id.imgMenuRow);
        
        imgView.setImageResource(images.get(position));
        
        ViewGroup.LayoutParams p = imgView.getLayoutParams();
        p.width = p.height = icon_size;
        imgView.setLayoutParams(p);

        imgView.setBackgroundColor((position == selected) ? 0xFF009900 : 0xFF666666);
        tv.setBackgroundColor((position == selected) ? 0xFFEEFFEE : Color.WHITE);
        return view;
    }
	
}
