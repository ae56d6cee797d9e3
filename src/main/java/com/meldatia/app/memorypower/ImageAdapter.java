/*
 * Fills grid cells with per-level results taken by position from parallel arrays: a label, a star
 * icon resource, a score percentage with its pie bitmap, a trend graph bitmap and a stats string.
 * getCount uses texts alone, so every other array needs at least that many entries. Each cell
 * inflates grid_cell once and keeps its child views in a ViewHolder stored as the view's tag. A
 * score of 0 hides the chart parts. All sizes derive from icon_size and text_size in pixels.
 */
package com.meldatia.app.memorypower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	
	private int text_size;
	private int icon_size;
	
	private int[] icons;
	private int[] scores;
	private Bitmap[] pies;
	private Bitmap[] graphs;
	private String[] texts;
	private String[] stats;
	
	public ImageAdapter(
			Context context, 
			String[] texts, 
			int[] icons, 
			int[] scores,
			Bitmap[] pies,
			Bitmap[] graphs,
			String[] stats,
			int icon_size,
			int text_size) {
		this.context = context;
		this.texts = texts;
		this.icons = icons;
		this.scores = scores;
		this.icon_size = icon_size;
		this.text_size = text_size;
		this.pies = pies;
		this.graphs = graphs;
		this.stats = stats;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches the cell's child views so findViewById runs only when a cell is first inflated.
	 */
	public class ViewHolder {
		ImageView imgGraph;
		ImageView imgStars;
		TextView txtPie;
		TextView txtLevel;
		TextView txtStats;
		TextView txtGraphTitle;
		TextView txtPieTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_cell, null);
			holder = new ViewHolder();
			holder.imgGraph = (ImageView) convertView.findViewById(R.id.imgGraph);
			holder.imgStars = (ImageView) convertView.findViewById(R.id.imgStars);
			holder.txtPie   = (TextView) convertView.findViewById(R.id.txtPie);
			holder.txtLevel = (TextView) convertView.findViewById(R.id.txtLevel);
			holder.txtStats = (TextView) convertView.findViewById(R.id.txtStats);
			holder.txtGraphTitle = (TextView) convertView.findViewById(R.id.txtGraphTitle);
			holder.txtPieTitle   = (TextView) convertView.findViewById(R.id.txtPieTitle);
			// These sizes do not depend on position, so they are set once. text_size 60 gives 60
			// px for the level, 20 for stats, and 30 for the pie text and both titles.
			holder.txtLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
			holder.txtStats.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size/3);
			holder.txtPie.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size/2);
			holder.txtGraphTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size/2);
			holder.txtPieTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size/2);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtLevel.setText(texts[position]);
		// Converts the score percent to degrees with integer math: 25 gives 90 and 33 gives 118.
		// Only a score of 0 yields 0.
		int angle = scores[position]*360/100;
		
		// The chart unit is three quarters of icon_size, so 80 gives 60.
		int chart_unit = icon_size*3/4;

	    Utils.setBackground(this.context, holder.txtPie, pies[position]);
	    
		if (angle == 0) {
			// The graph bitmap is cleared as well as hidden, so a recycled cell drops the previous
			// level's image.
			holder.imgGraph.setImageBitmap(null);
			holder.imgGraph.setVisibility(View.GONE);
			holder.txtStats.setVisibility(View.GONE);
			holder.txtPie.setVisibility(View.GONE);
			holder.txtGraphTitle.setVisibility(View.GONE);
			holder.txtPieTitle.setVisibility(View.GONE);
		}
		else {
			holder.imgGraph.setImageBitmap(graphs[position]);
			holder.imgGraph.setVisibility(View.VISIBLE);
			holder.txtPie.setVisibility(View.VISIBLE);
			holder.txtStats.setVisibility(View.VISIBLE);
			holder.txtStats.setText((stats[position]==null) ? "" : stats[position]);
			holder.txtPie.setText(scores[position]+"%");
			holder.txtGraphTitle.setVisibility(View.VISIBLE);
			holder.txtPieTitle.setVisibility(View.VISIBLE);
		}
		
		holder.imgStars.setImageResource(icons[position]);
		
		// With chart_unit 60, the stars become 60 by 30, the pie 60 by 60, the pie title 60 wide
		// and the graph title 120 wide. A zero height keeps the layout's own height.
		resizeView(holder.imgStars, chart_unit, chart_unit/2, 0);
		resizeView(holder.txtPie, chart_unit, chart_unit, 0);
		resizeView(holder.txtPieTitle, chart_unit, 0, 0);
		resizeView(holder.txtGraphTitle, 2*chart_unit, 0, 0);

		return convertView;
	}
	
	@SuppressLint("NewApi")
	Drawable getDrawable (int id) {
		if (Build.VERSION.SDK_INT >= 21) {
			return context.getDrawable(id);
		}
		else {
			return context.getResources().getDrawable(id);
		}
	}
	
	/**
	 * Only positive sizes replace the layout's values, so 0 keeps that axis as inflated.
	 */
	void resizeView (View v, int w, int h, int p) {
		ViewGroup.LayoutParams l = v.getLayoutParams();
		if (w > 0) l.width  = w;
		if (h > 0) l.height = h;
		v.setLayoutParams(l);
	}

}
