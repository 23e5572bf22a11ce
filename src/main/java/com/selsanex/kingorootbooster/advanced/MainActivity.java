/*
 * Runs one screen area that holds either the navigation list or the fragments of the picked entry.
 * showScreen swaps the fragments in one transaction and, for the task manager, adds action bar
 * tabs; the tab listener shows one of the three fragments and sets protectMode. The options menu
 * then offers the task manager's commands, which go to ProcessTerminal. selectedPosition and
 * protectMode are static so that other classes read them, and onProductPurchased stores an unlock
 * flag, refreshes the widgets and rebuilds an open mode screen.
 */
package com.selsanex.kingorootbooster.advanced;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.billing.BillingProcessor;
import com.google.android.gms.ads.InterstitialAd;
import com.selsanex.kingorootbooster.advanced.process.ProcessListFragment;
import com.selsanex.kingorootbooster.advanced.process.ProcessListFragment2;
import com.selsanex.kingorootbooster.advanced.process.ProcessTerminal;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Starts on the navigation list. Picking an entry shows its screen below the action bar; the home
 * button or back brings the list back.
 */
public class MainActivity extends FragmentActivity implements BillingProcessor.Handler, ActionBar.TabListener {

    // navigation entries that are not modes
    static final int TASK_MANAGER = 0;
    static final int TUTORIAL = 1;
    static final int ABOUT = 2;
    // ProcessTerminal's commands from the options menu: kill, uninstall, clear, disable, protect
    private static final int FIRST_COMMAND = 3;

    /**
     * The index into navigation_drawer_items_array of the last picked entry; MovieScreen reads it,
     * and TransparentActivity sets it without going through showScreen.
     */
    public static int selectedPosition = 0;
    /** True while the task manager shows the installed apps, whose checks the commands then take. */
    public static boolean protectMode = false;
    public static BillingProcessor billingProcessor;
    public static InterstitialAd interstitialAd = new InterstitialAd();
    /**
     * The last created activity, which the static showUnlockDialog uses as its context and for
     * resources; it is null until onCreate has run.
     */
    private static MainActivity instance;

    private ListView navList;
    /**
     * The fragments now in R.id.container, in tab order for the task manager; showScreen removes
     * them all before adding new ones.
     */
    private final ArrayList<Fragment> screens = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        billingProcessor = new BillingProcessor(this, this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        navList = (ListView) findViewById(R.id.navList);
        navList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.navigation_drawer_items_array)));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScreen(position);
            }
        });
    }

    private void showScreen(int position) {
        selectedPosition = position;
        // Every new screen starts out of protect mode; only selecting the third task manager tab
        // turns it on.
        protectMode = false;
        navList.setVisibility(View.GONE);
        ActionBar bar = getActionBar();
        // Clearing the tabs first means a screen other than the task manager never keeps the
        // previous tabs.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.removeAllTabs();
        bar.setTitle(getResources().getStringArray(R.array.navigation_drawer_items_array)[position]);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment screen : screens)
            transaction.remove(screen);
        screens.clear();
        // Positions 0 to 2 are fixed screens; any other position is a mode and gets a new
        // MainFragment.
        if (position == TASK_MANAGER) {
            // The three call one another through static fields, so all their views are made; the
            // tabs show one at a time. The boost screen comes first: the running list's loader
            // reports to it.
            screens.add(new com.selsanex.kingorootbooster.advanced.process.MainFragment());
            screens.add(new ProcessListFragment2());
            screens.add(new ProcessListFragment());
        } else if (position == TUTORIAL) {
            screens.add(new TutorialFragment());
        } else if (position == ABOUT) {
            screens.add(new AboutFragment());
        } else {
            screens.add(new MainFragment());
        }
        for (Fragment screen : screens)
            transaction.add(R.id.container, screen);
        transaction.commit();
        // Running the transaction now makes the fragments exist before the tabs are added, because
        // adding the first tab selects it and calls onTabSelected, which shows or hides them.
        getSupportFragmentManager().executePendingTransactions();
        if (position == TASK_MANAGER) {
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            for (String title : getResources().getStringArray(R.array.task_manager_tabs))
                bar.addTab(bar.newTab().setText(title).setTabListener(this));
        }
        // Asks for onCreateOptionsMenu again, so the commands appear or vanish with the task
        // manager.
        invalidateOptionsMenu();
    }

    private void showNavigation() {
        navList.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the list; from a screen it just brings the list back,
        // without removing that screen's fragments.
        if (navList.getVisibility() == View.VISIBLE)
            super.onBackPressed();
        else
            showNavigation();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction unused) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Shows the tab's fragment and hides the others, which relies on screens holding the three
        // task manager fragments in tab order.
        for (int i = 0; i < screens.size(); i++) {
            if (i == tab.getPosition())
                transaction.show(screens.get(i));
            else
                transaction.hide(screens.get(i));
        }
        transaction.commit();
        // Tab 2 is the installed apps list (ProcessListFragment), whose checks the commands then
        // take.
        protectMode = tab.getPosition() == 2;
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the task manager, while on screen, gets commands. The i-th command gets the id
        // FIRST_COMMAND + i, so five commands run from 3 ("Kill") to 7 ("Protect").
        if (selectedPosition == TASK_MANAGER && navList.getVisibility() != View.VISIBLE) {
            String[] commands = getResources().getStringArray(R.array.commands);
            for (int i = 0; i < commands.length; i++)
                menu.add(Menu.NONE, FIRST_COMMAND + i, i, commands[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showNavigation();
            return true;
        }
        // android.R.id.home must be tested first: it is a large positive framework id and would
        // otherwise pass this test as a command.
        if (item.getItemId() >= FIRST_COMMAND) {
            ProcessTerminal.runCommand(this, item.getItemId(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Offers the purchase that unlocks hibernate. */
    public static void showUnlockDialog() {
        // Needs a MainActivity to have been created, since instance supplies the dialog's context
        // and strings.
        final MaterialDialog dialog = new MaterialDialog(instance);
        dialog.setTitle(instance.getResources().getString(R.string.unlock_mode))
                .setMessage(instance.getResources().getString(R.string.unlock_pro))
                .setPositiveButton(instance.getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (billingProcessor.d())
                            billingProcessor.a(instance, "pro");
                        else
                            Toast.makeText(instance, "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                        // The dialog closes whichever branch ran.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(instance.getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * "advancespeed", "advancebattery" and "advancestability" unlock the flags "speed", "battery"
     * and "stability" that the mode screen and the widget read; "pro" unlocks hibernate.
     */
    @Override
    public void onProductPurchased(String productId) {
        // Removing "advance" turns "advancespeed" into the key "speed"; an id without it, such as
        // "pro", is stored as it is. commit finishes writing before the widgets are refreshed.
        getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean(productId.replace("advance", ""), true).commit();
        ModeWidgetProvider.updateAll(this);
        // A single MainFragment means a mode screen is open. It is rebuilt at the same position so
        // its activate button reflects the new flag, while the task manager, tutorial and about
        // screens are left alone.
        if (screens.size() == 1 && screens.get(0) instanceof MainFragment)
            showScreen(selectedPosition);
    }
}
