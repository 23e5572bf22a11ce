/*
 * Hosts the swipe-to-refresh app list whose adapter MainFragment reads in loadAndShow.
 * onCreateView binds the list and the spinner into static fields, starts one ContinueTask at once
 * and a new one on each swipe. showApps replaces the static adapter with one built from the given
 * list. An ad banner is requested unless the removeads pref is true, and is made visible when it
 * loads.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class ProcessListFragment2 extends Fragment {
    /**
     * Static so that showApps can reach the list view of the last created fragment.
     */
    private static ListView appListView;

    public static SwipeRefreshLayout refreshLayout;

    private View rootView;
    /**
     * Replaced on each showApps call; MainFragment.loadAndShow reads its items, so it is null
     * until the first showApps.
     */
    public static AppListAdapter appAdapter;

    private SharedPreferences prefs;


    /**
     * Each call builds a new adapter over the given list. appListView must already be set by this
     * fragment's onCreateView().
     */
    public static void showApps(Context context, ArrayList<AppInfo> processes) {
        appAdapter = new AppListAdapter(context, R.layout.main_item, processes, false);
        appListView.setAdapter(appAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment, null);
        appListView = (ListView) rootView.findViewById(R.id.list);

        // A one-line footer with tiny text adds a little space after the last row.
        TextView footer = new TextView(getActivity());
        footer.setLines(1);
        footer.setTextSize(5);
        appListView.addFooterView(footer, null, true);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The spinner cycles through these four colours while refreshing.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.best_blue), getResources().getColor(R.color.green_light),
                getResources().getColor(R.color.best_blue), getResources().getColor(R.color.red));

        // Each swipe starts a new ContinueTask, since an AsyncTask instance can be executed only
        // once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshLayout.setRefreshing(true);
                new ContinueTask(getActivity()).execute("");
            }
        });

        final Handler handler = new Handler();
        final ContinueTask firstLoad = new ContinueTask(getActivity());
        // The spinner is switched on one second after the view is built, if the load below, which
        // starts at once, still runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (firstLoad.getStatus() != AsyncTask.Status.FINISHED)
                   refreshLayout.setRefreshing(true);
            }
        }, 1000);
        firstLoad.execute("");

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("removeads", false)) {
            final AdView adView2 = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adView2.loadAd(adRequest2);

            adView2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView2.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }

        return rootView;
    }
}
