/*
 * A Builder records the two button texts and listeners, then create() inflates the input layout
 * into a themed InputDialog, keeps a reference to its text field and wires both buttons. The
 * caller reads the password through the builder's getMessage(), and the clicked button's listener
 * decides whether to dismiss. Button texts must be set before create(), because create() copies
 * them into the views at that moment.
 */
package com.branoro.air.ui.activity.net.ble;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.branoro.air.ui.R;

/**
 * Asks for the home Wi-Fi password again when the device reports a wrong one: one password field
 * and OK / Cancel. The listeners receive the dialog and decide whether it closes.
 */
public class InputDialog extends Dialog {

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            this.positiveText = context.getText(text);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            this.negativeText = context.getText(text);
            this.negativeListener = listener;
            return this;
        }

        /** The text typed so far; empty before create(). */
        public String getMessage() {
            // Reads whichever field the most recent create() stored, so one builder used for two
            // dialogs reports the second dialog's text.
            return editText == null ? "" : editText.getText().toString();
        }

        public InputDialog create() {
            final InputDialog dialog = new InputDialog(context, R.style.mystyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText = layout.findViewById(R.id.message);
            bind(dialog, layout.findViewById(R.id.confirm_btn), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bind(dialog, layout.findViewById(R.id.cancel_btn), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(final InputDialog dialog, Button button, CharSequence text,
                          final OnClickListener listener, final int which) {
            // A button whose setter was never called stays hidden, so a builder with only
            // setPositiveButton shows a single OK button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // With a listener the dialog stays open until that listener dismisses it, which lets
            // it keep the dialog up for another try; without one, a tap just dismisses.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
