package com.selsanex.kingorootbooster.advanced.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

/**
 * The app lock's part of the task manager's settings panel: the PIN that PasswordOverlay asks for,
 * and the disabled and protected apps.
 */
public class PasswordSetupDialog {
    private static ListView lockedList;

    /** Binds the settings panel's views in root. */
    public static void setup(final Activity activity, View root) {
        lockedList = (ListView) root.findViewById(R.id.lockedList);
        root.findViewById(R.id.setPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(activity);
            }
        });
    }

    /** Asks for a new PIN and stores it as "myPassword". */
    public static void show(final Activity activity) {
        final EditText pinField = new EditText(activity);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.set_pin)
                .setView(pinField)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                                .putString("myPassword", pinField.getText().toString()).commit();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** Shows the disabled and protected apps, under their divider rows. */
    public static void showApps(Context context, ArrayList<AppInfo> apps) {
        lockedList.setAdapter(new AppListAdapter(context, R.layout.main_item, apps, true));
    }
}
