/*
 * Keeps a context and shows a given message as a long toast through it; show and showMessage do
 * the same thing.
 */
package org.garletra.top.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message to the user. It is built with the application context too, so it is a toast,
 * which needs no activity window.
 */
public class MessageDialog {

    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        // LENGTH_LONG keeps the text up for the longer of the two toast durations.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The same message under the name some screens use. */
    public void showMessage(String message) {
        show(message);
    }
}
