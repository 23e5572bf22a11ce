/*
 * Shows the mode chosen in MainActivity.selectedPosition as a bar graph, an activate button and an
 * expandable list of that mode's text lines; the button's color and label depend on the mode and
 * on unlock flags in the "prefs" preferences. loadModeTexts picks the string array, and
 * showTextLine styles and measures one line at a time, appending one ListItem per posted run until
 * the array ends. Tapping activate on a locked paid mode hands a product id to
 * MainActivity.billingProcessor; otherwise a confirmation dialog opens MovieScreen. Ads load
 * unless "removeads" is set.
 */
package com.selsanex.kingorootbooster.advanced;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.BarGraph;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class MainFragment extends android.support.v4.app.Fragment {

    private View rootView;
    private SharedPreferences prefs;
    private ItemAdapter listAdapter;
    private SpannableString text;
    private ArrayList<ListItem> items;
    private BarGraph barGraph;
    private TextView measureView;
    /**
     * Static, so it holds the button of the most recently created view; each onCreateView
     * overwrites it.
     */
    public static Button activateButton;
    AdView adView;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    MaterialDialog dialog = null;

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for positive values; 40 dp at density 1.5 gives 60.5, returned as 60.
     */
    static public int dpToPx(int dp, Context ctx) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * mode_texts is read as a typed array of array resource ids indexed by selectedPosition;
     * getResourceId yields 0 when nothing is there, and then no lines are loaded. The chosen array
     * must be non-empty, as showTextLine reads lines[0] at once. Recycling comes after the strings
     * were fetched, so the posted runs never touch the typed array.
     */
    private void loadModeTexts(final Context context) {
        TypedArray modeNames = context.getResources().obtainTypedArray(R.array.mode_texts);
        int id = modeNames.getResourceId(MainActivity.selectedPosition, 0);
        if (id > 0) {
            String[] modePlaces = context.getResources().getStringArray(id);
            showTextLine(context, modePlaces, 0);
        }
        modeNames.recycle();
    }

    // Each line is measured in the hidden text view before the next one is added to the list
    private void showTextLine(final Context context, final String[] lines, final int index) {
        // dividerLinePos is the index of the first newline; with none, or with one at index 0, it
        // stays 0 and the size and superscript spans cover an empty range. For "Speed\nBoost\nx"
        // it is 5, so "Speed" gets 1.1x size and superscript.
        int dividerLinePos = 0;
        if (lines[index].indexOf("\n") > 0)
            dividerLinePos = lines[index].indexOf("\n", 0);
        text = new SpannableString(lines[index]);
        RelativeSizeSpan span = new RelativeSizeSpan(1.1f);
        text.setSpan(span, 0, dividerLinePos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SuperscriptSpan span3 = new SuperscriptSpan();
        text.setSpan(span3, 0, dividerLinePos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The search starts after the first newline, so any match is greater than dividerLinePos
        // and -1 means no second line; in "Speed\nBoost\nx" it is 11, and from there to the end
        // the text is drawn at 0.85x.
        int dividerWithValue = lines[index].indexOf("\n", dividerLinePos + 1);
        if (dividerWithValue > dividerLinePos) {
            RelativeSizeSpan span2 = new RelativeSizeSpan(0.85f);
            text.setSpan(span2, dividerWithValue, lines[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int warnIndex = lines[index].indexOf("Warning", 0);
        // A "Warning" at the very start of the line stays uncolored, since index 0 fails this
        // check.
        if (warnIndex > 0) {
            ForegroundColorSpan span4 = new ForegroundColorSpan(Color.RED);
            text.setSpan(span4, warnIndex, lines[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        measureView.setText(text);
        // The runnable reads the text field, and the next line is started only from inside it
        // after the ListItem is built, so each item receives its own styled text rather than a
        // later line's.
        measureView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ListItem item = new ListItem(text);
                // The item is initialized with 40 dp and with 20 dp plus the height the hidden
                // view reports for this line.
                item.initialize(dpToPx(40, context), dpToPx(20, context) + measureView.getHeight(), false);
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

        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        setHasOptionsMenu(true);
        prefs = getActivity().getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        barGraph = (BarGraph) rootView
                .findViewById(R.id.bargraph);
        barGraph.setBars(DrawerIconAnimator.createBars(getActivity()));
        activateButton = (Button) rootView.findViewById(R.id.activate);
        measureView = (TextView) rootView.findViewById(R.id.measureText);
        // When "removeads" is true the ad view is never looked up, and adView stays null.
        if (!prefs.getBoolean("removeads", false)) {
            adView = (AdView) rootView.findViewById(R.id.adView);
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

        activateButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Positions 6, 7 and 8 are gated by the "speed", "battery" and "stability"
                        // flags. While a flag is false, the tap goes to the billing call with the
                        // matching product id instead of the dialog, or shows a toast when
                        // MainActivity.billingProcessor.d() is false.
                        int pos = MainActivity.selectedPosition - 1;
                        if (pos == 6 && !prefs.getBoolean("speed", false)) {
                            // Buy this mode
                            if (MainActivity.billingProcessor.d())
                                MainActivity.billingProcessor.a(getActivity(), "advancespeed");
                            else
                                Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                        } else if (pos == 7 && !prefs.getBoolean("battery", false)) {
                            // Buy this mode
                            if (MainActivity.billingProcessor.d())
                                MainActivity.billingProcessor.a(getActivity(), "advancebattery");
                            else
                                Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                        } else if (pos == 8 && !prefs.getBoolean("stability", false)) {
                            // Buy this mode
                            if (MainActivity.billingProcessor.d())
                                MainActivity.billingProcessor.a(getActivity(), "advancestability");
                            else
                                Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                        } else {
                            dialog = new MaterialDialog(getActivity())
                                    .setTitle(getActivity().getResources().getString(R.string.cont))
                                    .setMessage(getActivity().getResources().getString(R.string.setting))
                                    .setPositiveButton(getActivity().getResources().getString(R.string.yes), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), MovieScreen.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            getActivity().startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(getActivity().getResources().getString(R.string.no), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                });
        // For example, selectedPosition 7 gives pos 6: a light blue button and, while "speed" is
        // false, the unlock label. Unlocked or free modes keep the label from the layout.
        int pos = MainActivity.selectedPosition - 1;
        if (pos == 2 || pos == 6)
            activateButton.setBackgroundColor(getResources().getColor(R.color.light_blue));
        else if (pos == 3 || pos == 7)
            activateButton.setBackgroundColor(getResources().getColor(R.color.green_light));
        else
            activateButton.setBackgroundColor(getResources().getColor(R.color.purple_red));
        if (pos == 6 && !prefs.getBoolean("speed", false))
            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
        else if (pos == 7 && !prefs.getBoolean("battery", false))
            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
        else if (pos == 8 && !prefs.getBoolean("stability", false))
            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
        ListView view = (ListView)rootView.findViewById(R.id.list);
        items = new ArrayList<>();

        // items exists before loadModeTexts runs, and listAdapter is assigned on the next line.
        // This order works because showTextLine first uses the adapter inside a posted runnable,
        // which runs after onCreateView returns.
        loadModeTexts(getActivity());
        listAdapter = new ItemAdapter(getActivity(), R.layout.fragment_list_item, items);
        view.setAdapter(listAdapter);
        // The callback receives a list position and sets that item's arrow to up when it is
        // expanded and to down otherwise; item clicks reach the selector with the clicked view and
        // position.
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
        // The bar animation starts 200 ms after the view is created, with selectedPosition
        // choosing what animateBars draws.
        rootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                DrawerIconAnimator.animateBars(MainActivity.selectedPosition, 1000, barGraph, getActivity(), false);
            }
        }, 200);
        return rootView;
    }
}
