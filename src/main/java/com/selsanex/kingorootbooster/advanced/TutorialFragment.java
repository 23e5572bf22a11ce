/*
 * Shows the tutorial text for MainActivity.selectedPosition as an expandable list, with an ad
 * unless "removeads" is set. loadModeTexts picks the string array. showTextLine styles one line,
 * measures it in the hidden measureView and appends a ListItem from a posted run before starting
 * the next line. Lines starting with "divider" are initialized from the measured height alone.
 */
package com.selsanex.kingorootbooster.advanced;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

public class TutorialFragment extends android.support.v4.app.Fragment {

    private View rootView;
    private SharedPreferences prefs;
    private ItemAdapter listAdapter;
    private SpannableString text;
    private ArrayList<ListItem> items;
    private TextView measureView;
    AdView adView;

    private void loadModeTexts(final Context context) {
        TypedArray modeNames = context.getResources().obtainTypedArray(R.array.mode_texts);
        // The id is used without a zero check, so mode_texts must hold an array at
        // selectedPosition, otherwise getStringArray(0) throws Resources.NotFoundException. The
        // array must also be non-empty, because lines[0] is read at once.
        int id = modeNames.getResourceId(MainActivity.selectedPosition, 0);
        String[] modePlaces = context.getResources().getStringArray(id);
        showTextLine(context, modePlaces, 0);
        modeNames.recycle();
    }

    private void showTextLine(final Context context, final String[] lines, final int index) {
        int dividerLinePos = 0;
        // With no newline, dividerLinePos stays 0 and the first two spans cover the empty range 0
        // to 0. The part after a second newline is drawn at 0.8x, and no warning color is applied.
        if (lines[index].indexOf("\n") > 0)
            dividerLinePos = lines[index].indexOf("\n", 0);
        text = new SpannableString(lines[index]);
        RelativeSizeSpan span = new RelativeSizeSpan(1.1f);
        text.setSpan(span, 0, dividerLinePos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SuperscriptSpan span3 = new SuperscriptSpan();
        text.setSpan(span3, 0, dividerLinePos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dividerWithValue = lines[index].indexOf("\n", dividerLinePos + 1);
        if (dividerWithValue > dividerLinePos) {
            RelativeSizeSpan span2 = new RelativeSizeSpan(0.8f);
            text.setSpan(span2, dividerWithValue, lines[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        measureView.setText(text);
        measureView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ListItem item = new ListItem(text);
                // A line starting with "divider" gets the measured height plus 5 pixels for both
                // values, and other lines get 40 dp and 20 dp plus the measured height. The text
                // field still holds this line, because the next line starts only at the end of
                // this run.
                if (text.toString().startsWith("divider"))
                    item.initialize(measureView.getHeight() + 5, measureView.getHeight() + 5, false);
                else
                    item.initialize(MainFragment.dpToPx(40, context), MainFragment.dpToPx(20, context) + measureView.getHeight(), false);
                items.add(item);
                listAdapter.notifyDataSetChanged();
                if (index < lines.length - 1)
                    showTextLine(context, lines, index + 1);
            }
        }, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tutorial, container,
                false);

        measureView = (TextView)rootView.findViewById(R.id.measureText);
        prefs = getActivity().getSharedPreferences("prefs",
                Context.MODE_PRIVATE);

        ListView view = (ListView)rootView.findViewById(R.id.list);
        items = new ArrayList<>();

        loadModeTexts(getActivity());
        listAdapter = new ItemAdapter(getActivity(), R.layout.fragment_list_item, items);
        view.setAdapter(listAdapter);
        // The callback sets the item's arrow to up when it is expanded and to down otherwise; item
        // clicks reach the selector with the clicked view and position.
        final com.d.a.a.a_2 selector = new com.d.a.a.a_2(true, 200, items, view, listAdapter, new com.d.a.a.b() {
            @Override
            public void a(int position) {
                ListItem item = items.get(position);
                item.setDrawable(item.isExpanded() ? R.drawable.up : R.drawable.down);
            }
        });
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selector.a(view, position);
            }
        });
        if (!prefs.getBoolean("removeads", false)) {
            adView = (AdView) rootView.findViewById(R.id.adView5);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }

        return rootView;
    }
}
