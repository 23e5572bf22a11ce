package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.j;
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

/**
 * appAdapter is static and is replaced on every showApps. MainFragment.loadAndShow reads its items
 * from here.
 */
public class ProcessListFragment2 extends j {
    private static ListView appListView;

    public static SwipeRefreshLayout refreshLayout;

    private View rootView;
    public static AppListAdapter appAdapter;

    private SharedPreferences prefs;


    /**
     * Each call builds a new adapter over the given list. appListView must already be set by this
     * fragment's a().
     */
    public static void showApps(Context context, ArrayList<AppInfo> processes) {
        appAdapter = new AppListAdapter(context, R.layout.main_item, processes, false);
        appListView.setAdapter(appAdapter);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment, null);
        appListView = (ListView) rootView.findViewById(R.id.list);

        // Adds a blank one-line footer, so the last app row is followed by a small empty row.
        TextView footer = new TextView(g());
        footer.setLines(1);
        footer.setTextSize(5);
        appListView.addFooterView(footer, null, true);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.a(h().getColor(R.color.best_blue), h().getColor(R.color.green_light),
                h().getColor(R.color.best_blue), h().getColor(R.color.red));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b() {
            @Override
            public void a() {

                // Every pull starts a new ContinueTask.
                refreshLayout.setRefreshing(true);
                new ContinueTask(g()).execute("");
            }
        });

        final Handler handler = new Handler();
        final ContinueTask firstLoad = new ContinueTask(g());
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

        prefs = g().getSharedPreferences("prefs", Context.MODE_PRIVATE);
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
