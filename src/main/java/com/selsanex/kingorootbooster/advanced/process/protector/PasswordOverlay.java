/*
 * Shows a full-screen PIN pad as a system alert window over other apps, and unlocks when the typed
 * digits equal the value stored under "myPassword" in the "prefs" preferences. The constructor
 * inflates the layout, wires the buttons and prepares the window parameters. showOverlay attaches
 * the view; hideOverlay detaches it and clears Alarm.locked. Every digit press appends to the
 * field and compares the whole text, so there is no submit step: the overlay closes as soon as the
 * text matches. The back button sends the user to the home screen and closes the overlay.
 */
package com.selsanex.kingorootbooster.advanced.process.protector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selsanex.supersu.cpu.ram.booster.R;

public class PasswordOverlay {

    private Context context;
    private View overlayView;
    private LayoutParams layoutParams;
    private Button zeroButton, oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton, removeButton;

    private EditText passwordField;
    private Vibrator vibrator;
    private ImageButton backButton;
    private WindowManager windowManager;
    private SharedPreferences preferences;

    public PasswordOverlay(Context c) {
        context = c;

        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        overlayView = View.inflate(c, R.layout.overlay, null);
        passwordField = (EditText) overlayView.findViewById(R.id.pw);
        vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);

        bindButtons();

        // TYPE_SYSTEM_ALERT places the view above other apps' windows. FLAG_NOT_FOCUSABLE keeps
        // key input and the soft keyboard away from the window, so digits arrive only through the
        // on-screen buttons. FLAG_DIM_BEHIND darkens whatever lies under it.
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER;
        // Requests portrait orientation while the overlay is attached.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void appendDigit(String digit) {
        // A 20 ms vibration gives tactile feedback for each key, and deleteDigit does the same.
        vibrator.vibrate(20);
        String current = passwordField.getText() + "";
        passwordField.setText(current + digit);
        // With "1234" stored, pressing 1, 2, 3, 4 matches on the fourth press and hides the
        // overlay. A wrong first digit such as 5 never matches until it is deleted, because later
        // digits keep appending.
        if (checkPassword()) {
            hideOverlay();
        }
    }

    private void bindButtons() {
        oneButton = (Button) overlayView.findViewById(R.id.b1);
        twoButton = (Button) overlayView.findViewById(R.id.b2);
        threeButton = (Button) overlayView.findViewById(R.id.b3);
        fourButton = (Button) overlayView.findViewById(R.id.b4);
        fiveButton = (Button) overlayView.findViewById(R.id.b5);
        sixButton = (Button) overlayView.findViewById(R.id.b6);
        sevenButton = (Button) overlayView.findViewById(R.id.b7);
        eightButton = (Button) overlayView.findViewById(R.id.b8);
        nineButton = (Button) overlayView.findViewById(R.id.b9);
        zeroButton = (Button) overlayView.findViewById(R.id.b0);
        removeButton = (Button) overlayView.findViewById(R.id.bremove);
        backButton = (ImageButton) overlayView.findViewById(R.id.bback);

        oneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("1");
            }
        });

        twoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("2");
            }
        });

        threeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("3");
            }
        });

        fourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("4");
            }
        });

        fiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("5");
            }
        });

        sixButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("6");
            }
        });

        sevenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("7");
            }
        });

        eightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("8");
            }
        });

        nineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("9");
            }
        });

        zeroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("0");
            }
        });

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
        // Activity. The overlay is then removed, and the protected app is left behind the home
        // screen.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
                hideOverlay();
            }
        });
    }

    private boolean checkPassword() {

        // When no password is stored, the fallback string is compared instead; it contains
        // letters, so digit-only input cannot equal it.
        String salt = preferences.getString("myPassword", "somethingWhichDontMatch");
        String pass = passwordField.getText() + "";
        return salt.equals(pass);

    }

    private void deleteDigit() {
        vibrator.vibrate(20);
        String current = passwordField.getText() + "";
        // On an empty field this only vibrates and changes nothing.
        if (current.length() > 0)
            passwordField.setText(current.substring(0, current.length() - 1));

    }

    public void hideOverlay() {
        Alarm.locked = false;
        windowManager.removeView(overlayView);
        // Dropping the view makes each instance single-use; Alarm builds a new PasswordOverlay for
        // each lock.
        overlayView = null;
    }

    public void showOverlay() {
        windowManager.addView(overlayView, layoutParams);
    }
}
