// Stand-in for the material dialog library, under the names the app's files use: a title, a
// message and two buttons whose View listeners run on tap. It hands on to android.app.AlertDialog;
// the buttons leave the dialog open, so their listeners close it with b().
package a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class a_2 {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener positive;
    private View.OnClickListener negative;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public a_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** Message. */
    public a_2 b(String message) {
        builder.setMessage(message);
        return this;
    }

    /** Positive button. */
    public a_2 a(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, null);
        positive = listener;
        return this;
    }

    /** Negative button. */
    public a_2 b(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negative = listener;
        return this;
    }

    /** Shows the dialog. */
    public void a() {
        dialog = builder.show();
        if (positive != null)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positive);
        if (negative != null)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negative);
    }

    /** Dismisses the dialog. */
    public void b() {
        dialog.dismiss();
    }
}
