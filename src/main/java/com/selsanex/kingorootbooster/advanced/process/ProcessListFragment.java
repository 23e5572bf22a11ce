/*
 * Shows the running-process list in a ListView with pull-to-refresh and an optional banner ad.
 * onCreateView stores the list and the refresh layout in static fields and starts an AppLoadTask
 * on creation and again on each pull. setProcesses is static and swaps a fresh adapter onto the
 * stored list, so it works only after onCreateView has run. The ad is skipped when the "removeads"
 * preference is true.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

public class ProcessListFragment extends android.support.v4.app.Fragment {

	/**
	 * Static so ProcessTerminal can read its items to find the checked processes; each
	 * setProcesses call replaces it with a new adapter.
	 */
	public static AppListAdapter processAdapter;
	private static ListView processList;
	/**
	 * Static and shared by every instance of the fragment, so the refresh callback and the delayed
	 * check below can both turn the spinner on.
	 */
	public static SwipeRefreshLayout refreshLayout;
	private View rootView;
	private SharedPreferences prefs;

	public static void setProcesses(Context context, ArrayList<AppInfo> processes) {
		processAdapter = new AppListAdapter(context, R.layout.main_item, processes, true);
		// Throws NullPointerException if called before onCreateView has assigned processList.
		processList.setAdapter(processAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with a null parent, so the container's layout parameters are not applied and
		// the view is returned rather than attached.
		rootView = inflater.inflate(R.layout.fragment, null);
		prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

		// list of processes
		processList = (ListView) rootView.findViewById(R.id.list);
		
		// A one-line text view at size 5, added as a footer, leaves a small gap after the last
		// row.
		TextView pad = new TextView(getActivity());
		pad.setLines(1);
		pad.setTextSize(5);
		processList.addFooterView(pad, null, true);

		// Kept in a final local so the delayed runnable can check whether this first load has
		// finished.
		final AsyncTask<String, Void, String> firstLoad = new AppLoadTask(getActivity()).execute("");
		
		// pull-to-refresh reloads the list
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.best_blue), getResources().getColor(R.color.green_light), getResources().getColor(R.color.best_blue), getResources().getColor(R.color.red));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
		        refreshLayout.setRefreshing(true);
				// Each pull starts its own AppLoadTask with the fragment's current activity.
				new AppLoadTask(ProcessListFragment.this.getActivity()).execute("");
			}
		});

		// Turns the spinner on one second after the view is built, if the first load still runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A load that finishes within the 1000 ms delay never shows the spinner.
				if (firstLoad.getStatus() != AsyncTask.Status.FINISHED)
					refreshLayout.setRefreshing(true);
			}
		}, 1000);
		
		// Create an ad.
		if (!prefs.getBoolean("removeads", false)) {
        // The view is made visible only in onAdLoaded, so a load that never succeeds leaves it as
        // the layout declared it.
        final AdView adView = (AdView)rootView.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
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
