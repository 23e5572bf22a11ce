/*
 * Array adapter that shows each string of the given list as a text row drawn in a font bundled in
 * the app's assets.
 */
package com.selsanex.kingorootbooster.advanced;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

public class FontListAdapter extends ArrayAdapter<String> {
	ArrayList<String> items;
	int layoutId;
	Context context;

	public FontListAdapter(Context context, int resource, ArrayList<String> fonts) {
		super(context, resource, fonts);
		this.layoutId = resource;
		this.context = context;
        items = fonts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = ((Activity)context).getLayoutInflater().inflate(layoutId, parent, false);
        TextView tv = (TextView)v.findViewById(R.id.text);
        Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"windows_command_prompt.ttf");
        tv.setTypeface(typeFace);
		tv.setText(items.get(position));
		return v;
	}
}
