/*
 * Drives the main boost screen: a centre circle with up to three app icons and a summary, three
 * mode buttons (boost, hibernate, kill) and a confirm button that runs the chosen action on the
 * loaded task list. All views live in static fields that bindViews fills from the inflated layout.
 * The public static methods therefore act on the views of the most recently created fragment.
 * showLoading blocks the buttons by clearing loaded. loadAndShow takes the current list from
 * ProcessListFragment2's adapter, computes the count and total size, re-enables the buttons and
 * draws boost mode through showMode, which ends in updateProgressViews.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsanex.kingorootbooster.advanced.MainActivity;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    static TextView text1Title;
    static TextView text1;
    static TextView text2Title;
    static TextView text2;
    static TextView text3Title;
    static TextView text3;

    static LinearLayout infoLayout;
    static LinearLayout settingsLayout;
    static LinearLayout confirmLayout;
    static LinearLayout controlLayout;
    static LinearLayout textsLayout;
    static LinearLayout moreLayout;

    static RelativeLayout progressLayout1;
    static RelativeLayout progressLayout2;
    static RelativeLayout progressLayout3;

    static ImageView progressImage1;
    static ImageView progressImage2;
    static ImageView progressImage3;

    public static ProgressWheel progressWheel1;
    public static ProgressWheel progressWheel2;
    public static ProgressWheel progressWheel3;

    public static Button boostButton;
    public static Button killButton;
    public static Button hibernateButton;
    public static Button mainButton;
    public static Button settingsButton;
    static ImageButton settingsBackButton;

    static TextView cText1;
    static TextView cText2;
    static TextView cText3;
    static TextView cText4;

    static ImageButton button1;
    static ImageButton button2;
    static ImageButton button3;
    static ImageButton button4;

    static TextView circleText;
    static TextView selectText;

    static TextView progressText3;

    /**
     * Gate for the mode buttons and the confirm action: false while a list is loading
     * (showLoading), true once loadAndShow has a list.
     */
    public static Boolean loaded = false;

    /**
     * Action code passed to ProcessTerminal.runCommand, set by the mode button handlers: 1 boost,
     * 2 hibernate, 3 kill.
     */
    private static int selectedAction = 1;
    static String totalSizeText;

    /**
     * Number of entries in processList, set in loadAndShow and read by updateProgressViews and
     * showMode.
     */
    static int taskCount = 0;
    private View rootView;

    /**
     * Taken from ProcessListFragment2's adapter in loadAndShow; null until then.
     */
    static ArrayList<AppInfo> processList;
    private SharedPreferences prefs;

    /**
     * Shows one to three icon slots and, past three tasks, replaces the third icon with a count of
     * the rest. Example: 5 tasks show icons in slots 1 and 2 and "+3" in slot 3, since taskCount -
     * 2 = 3 covers the third task and the two after it. With 0 tasks the first slot shows the tick
     * and the no-tasks message. Slots 2 and 3 are hidden at the top, so each call starts from the
     * same state.
     */
    public static void updateProgressViews() {
        progressLayout2.setVisibility(View.GONE);
        progressLayout3.setVisibility(View.GONE);
        progressImage3.setVisibility(View.VISIBLE);
        progressText3.setVisibility(View.INVISIBLE);
        if (taskCount == 0) {
            circleText.setText("100% optimized\nNo user tasks running...");
            progressImage1.setImageResource(R.drawable.tick);
        } else if (taskCount == 1) {
            //nothing to do here
        } else if (taskCount == 2) {
            progressLayout2.setVisibility(View.VISIBLE);
        } else if (taskCount == 3) {
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
        } else {
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
            progressImage3.setVisibility(View.INVISIBLE);
            progressText3.setVisibility(View.VISIBLE);
            progressText3.setText("+" + (taskCount - 2));
        }

        // Puts the icons of the first three apps into the slots in list order, and later apps are
        // ignored. With an empty list nothing is set, so the tick from the zero-task case stays.
        // Above three tasks the third image still gets an icon but stays hidden behind the count
        // text.
        int count = 0;
        for (AppInfo appInfo : processList) {
            if (count == 0) {
                progressImage1.setImageDrawable(appInfo.getIcon());
            } else if (count == 1) {
                progressImage2.setImageDrawable(appInfo.getIcon());
            } else if (count == 2) {
                progressImage3.setImageDrawable(appInfo.getIcon());
            }
            count++;
        }
    }

    /**
     * Sums the sizes in an int. When sizes have fractions, the compound assignment narrows each
     * partial sum to int, so 1.6 and 1.6 give "2 MB", not "3 MB".
     */
    private static String formatTotalSize() {
        int total = 0;
        for (AppInfo appInfo : processList) {
            total += appInfo.getSize();
        }
        return total + " MB";
    }



    /**
     * Fills the static view fields that the other static methods here rely on, then wires the
     * buttons. Each mode handler ignores clicks until loaded is true.
     */
    private void bindViews() {
        circleText = (TextView) rootView.findViewById(R.id.circleText);
        progressText3 = (TextView) rootView.findViewById(R.id.progres_text3);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.infoLayout);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.controlLayout);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.confirmLayout);
        textsLayout = (LinearLayout) rootView.findViewById(R.id.texts);


        progressWheel1 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel1);
        progressWheel2 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel2);
        progressWheel3 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel3);

        progressImage1 = (ImageView) rootView.findViewById(R.id.progress_image1);
        progressImage2 = (ImageView) rootView.findViewById(R.id.progress_image2);
        progressImage3 = (ImageView) rootView.findViewById(R.id.progress_image3);

        progressLayout1 = (RelativeLayout) rootView.findViewById(R.id.progress_layout1);
        progressLayout2 = (RelativeLayout) rootView.findViewById(R.id.progress_layout2);
        progressLayout3 = (RelativeLayout) rootView.findViewById(R.id.progress_layout3);


        text1Title = (TextView) rootView.findViewById(R.id.text1title);
        text2Title = (TextView) rootView.findViewById(R.id.text2title);
        text3Title = (TextView) rootView.findViewById(R.id.text3title);

        text1 = (TextView) rootView.findViewById(R.id.text1);
        text2 = (TextView) rootView.findViewById(R.id.text2);
        text3 = (TextView) rootView.findViewById(R.id.text3);

        selectText = (TextView) rootView.findViewById(R.id.selectText);

        cText1 = (TextView) rootView.findViewById(R.id.cText1);
        cText2 = (TextView) rootView.findViewById(R.id.cText2);
        cText3 = (TextView) rootView.findViewById(R.id.cText3);
        cText4 = (TextView) rootView.findViewById(R.id.cText4);

        button1 = (ImageButton) rootView.findViewById(R.id.button1);
        button2 = (ImageButton) rootView.findViewById(R.id.button2);
        button3 = (ImageButton) rootView.findViewById(R.id.button3);
        button4 = (ImageButton) rootView.findViewById(R.id.button4);

        moreLayout = (LinearLayout) rootView.findViewById(R.id.moreLay);
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.settingsLayout);

        boostButton = (Button) rootView.findViewById(R.id.btnBoost);
        killButton = (Button) rootView.findViewById(R.id.btnKill);
        hibernateButton = (Button) rootView.findViewById(R.id.btnHiber);
        mainButton = (Button) rootView.findViewById(R.id.mainButton);
        settingsButton = (Button) rootView.findViewById(R.id.settingsButton);
        settingsBackButton = (ImageButton) rootView.findViewById(R.id.settingsBack);

        boostButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (loaded) {

                    showMode("boost", getActivity());
                    selectedAction = 1;
                }


            }
        });

        hibernateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (loaded) {

                    showMode("hibernate", getActivity());
                    selectedAction = 2;
                }


            }
        });

        killButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (loaded) {

                    showMode("kill", getActivity());
                    selectedAction = 3;
                }


            }
        });

        mainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The checks run in order. Hibernate without the pro flag opens the unlock dialog,
                // even while still loading. A loaded, non-empty list runs the action. Otherwise a
                // toast says whether the list is still loading or empty.
                SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
                //if action is hibernate
                if (selectedAction == 2 && !prefs.getBoolean("pro", false)) {
                    MainActivity.showUnlockDialog();
                } else if (processList != null && processList.size() > 0 && loaded) {

                    ProcessTerminal.runCommand(getActivity(), selectedAction, processList);

                } else if (!loaded) {

                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();

                } else if (processList.size() == 0) {

                    Toast.makeText(getActivity(), "No user tasks running...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                 showSettings(getActivity());

            }
        });

        settingsBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                hideSettings(getActivity());

            }
        });

    }

    /**
     * Puts the screen into its loading state: clears loaded so each button handler ignores clicks,
     * resets the wheels without progress, and shows only the first slot, with no icon and a
     * loading message.
     */
    public static void showLoading() {
        loaded = false;
        resetProgressWheels(false);

        circleText.setText("Loading...");
        progressLayout1.setVisibility(View.VISIBLE);
        progressLayout2.setVisibility(View.GONE);
        progressLayout3.setVisibility(View.GONE);
        progressImage1.setImageBitmap(null);

    }

    /**
     * Requires ProcessListFragment2.appAdapter to exist, which showApps creates. taskCount and
     * totalSizeText are computed from the adapter's items once here, and the view always switches
     * to boost mode.
     */
    public static void loadAndShow(Context context) {
        loaded = true;
        processList = ProcessListFragment2.appAdapter.getItems();
        taskCount = processList.size();
        totalSizeText = formatTotalSize();

        showMode("boost", context);

    }

    /**
     * Each wheel is null-checked, so this can run before bindViews has bound them. With
     * setProgress true, each wheel is set to 10.0 after the reset.
     */
    public static void resetProgressWheels(boolean setProgress) {

        if (progressWheel1 != null)
            progressWheel1.reset();
        if (progressWheel2 != null)
            progressWheel2.reset();
        if (progressWheel3 != null)
            progressWheel3.reset();

        if (setProgress) {
            if (progressWheel1 != null)
                progressWheel1.setProgress(10.0f);
            if (progressWheel2 != null)
                progressWheel2.setProgress(10.0f);
            if (progressWheel3 != null)
                progressWheel3.setProgress(10.0f);
        }
    }

    /**
     * Applies the mode colour to the three wheels and the three title texts, then resets the
     * wheels with their progress at 10.0.
     */
    private static void applyModeColor(int color) {
        progressWheel1.setBarColor(color);
        progressWheel2.setBarColor(color);
        progressWheel3.setBarColor(color);
        text1Title.setTextColor(color);
        text2Title.setTextColor(color);
        text3Title.setTextColor(color);
        resetProgressWheels(true);
    }

    /**
     * Resets all three mode buttons to white, highlights the chosen one, recolours the wheels and
     * titles, and fills the three text lines from the mode's string array, which must have at
     * least three entries. Example with 3 tasks and "45 MB": boost shows "Boost\n All 3 user
     * tasks, 45 MB". With 1 task the singular wording gives "Boost\n 1 user task, 45 MB".
     */
    private static void showMode(String mode, Context context) {
        String[] modeText = null;
        int color;
        String tasksText = " All ";
        String from = " user tasks, ";

        if (taskCount == 1) {
            tasksText = " ";
            from = " user task, ";
        }
        mainButton.setText("CONFIRM");
        boostButton.setTextColor(context.getResources().getColor(R.color.white));
        killButton.setTextColor(context.getResources().getColor(R.color.white));
        hibernateButton.setTextColor(context.getResources().getColor(R.color.white));

        if (mode.equals("boost")) {
            color = context.getResources().getColor(R.color.best_blue);
            applyModeColor(color);

            modeText = context.getResources().getStringArray(R.array.boost);

            circleText.setText("Boost\n" + tasksText + taskCount + from +
                    totalSizeText);

            boostButton.setTextColor(context.getResources().getColor(R.color.light_blue));
            mainButton.setBackgroundResource(R.drawable.material_button_blue);

        } else if (mode.equals("hibernate")) {
            color = context.getResources().getColor(R.color.green_light);
            applyModeColor(color);

            modeText = context.getResources().getStringArray(
                    R.array.hibernate);

            circleText.setText("Hibernate\n" + tasksText + taskCount
                    + from + totalSizeText);

            hibernateButton.setTextColor(context.getResources().getColor(R.color.green_light));
            mainButton.setBackgroundResource(R.drawable.material_button_green);

        } else if (mode.equals("kill")) {
            color = context.getResources().getColor(R.color.red);
            applyModeColor(color);

            modeText = context.getResources().getStringArray(R.array.kill);

            circleText.setText("Kill\n" + tasksText + taskCount
                    + from + totalSizeText);

            killButton.setTextColor(context.getResources().getColor(R.color.red));
            mainButton.setBackgroundResource(R.drawable.material_button_red);

        }
        text1.setText(modeText[0]);
        text2.setText(modeText[1]);
        text3.setText(modeText[2]);
        // An empty third line also blanks its title, so the changes heading appears only when the
        // mode has a third description.
        if (modeText[2].equals("")) {
            text3Title.setText("");
        } else {
            text3Title.setText(context.getResources().getString(
                    R.string.changes));
        }

        // Runs last, so the slot layout and icons match taskCount after each mode switch.
        updateProgressViews();
    }

    /**
     * The layout is hidden only in onAnimationEnd, so it stays visible while it slides out.
     */
    private static void hideSettings(Context context) {

        Animation animation = AnimationUtils.loadAnimation(
                context,
                R.anim.up_bottom_total);
        settingsLayout
                .startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(
                    Animation animation) {

            }

            @Override
            public void onAnimationEnd(
                    Animation animation) {
                settingsLayout
                        .setVisibility(View.GONE);
            }
        });

    }

    /**
     * Unlike hideSettings, the layout is made visible at once so the slide-in animation can be
     * seen.
     */
    private static void showSettings(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.bottom_up_total);
        settingsLayout
                .startAnimation(animation);
        settingsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.main_fragment, null);

        // Fills the static view fields before anything else in this fragment uses them.
        bindViews();

        PasswordSetupDialog.setup(getActivity(), rootView);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The ad is requested only when "removeads" is false. It becomes visible only when the
        // listener's onAdLoaded() callback runs.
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
