/*
 * Builds a dialog that offers take photo, choose from album, remove and cancel, and reports the
 * choice through SelectionListener. The Builder collects the listener and whether to show the
 * remove option, and create() inflates the layout, wires each row and returns the dialog without
 * showing it, so the caller must call show(). Each action notifies the listener first, when one is
 * set, and then dismisses.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;

public class PhotoSelectionDialog extends Dialog {
    public PhotoSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface SelectionListener {
        void onSelectTakePhoto();

        void onSelectChooseAlbum();

        void onSelectRemove();
    }

    /**
     * Setters return the builder so calls can be chained before create().
     */
    public static class Builder {
        private Context context;
        private SelectionListener listener;
        /**
         * Remove is shown unless the caller turns it off.
         */
        private boolean needShowRemoveOption = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNeedShowRemoveOption(boolean needShowRemoveOption) {
            this.needShowRemoveOption = needShowRemoveOption;
            return this;
        }

        public Builder setListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Every call inflates a new layout and returns a separate dialog, using the mystyle theme.
         */
        public PhotoSelectionDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PhotoSelectionDialog dialog = new PhotoSelectionDialog(context, R.style.mystyle);
            View layout = inflater.inflate(R.layout.dialog_photo_selection, null);
            // Each row notifies the listener before dismissing, the reverse of the device
            // long-click sheet, so the callback runs while the dialog is still showing.
            layout.findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectTakePhoto();
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.chooseAlbum).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectChooseAlbum();
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectRemove();
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Hides remove together with its divider, so the list closes up without an extra
            // separator line.
            if (!needShowRemoveOption) {
                layout.findViewById(R.id.remove).setVisibility(View.GONE);
                layout.findViewById(R.id.divider3).setVisibility(View.GONE);
            }
            // The layout fills the dialog's width and wraps its height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return dialog;
        }
    }
}
