/*
 * Builds a full-width dialog at the bottom of the screen that shows a list, set up through chained
 * calls. The constructor stores the context. addListItems and setCanceledOnTouchOutside supply
 * values that builder() reads when it inflates the layout, wires the adapter and listeners and
 * creates the Dialog. setTitle and show use objects that builder() creates. The dialog, its
 * adapter and notifySelectedUpdate all share the same item list, so a tap marks one ListItem as
 * selected, refreshes the rows, reports the item to the listener and closes the dialog. Each row
 * picks its background from its position and from whether a title is shown.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.air.ui.R;

import java.util.List;

public class BottomDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private Button mBtnCancel;
    /**
     * Read only inside builder(), so setCanceledOnTouchOutside takes effect only when it is called
     * before builder().
     */
    private boolean mCanceledOnTouchOutside = true;
    private ListView mListItems;
    /**
     * This is the same list instance the adapter wraps, and notifySelectedUpdate edits its items
     * in place, so the caller's ListItem objects also carry the selection flags.
     */
    private List<ListItem> mItems;
    /**
     * When false, notifySelectedUpdate clears every item's flag and sets none, so no row shows the
     * check image.
     */
    private boolean mNeedSelectionFlag = false;
    private int mCurrentSelectedPosition = 0;
    /**
     * Set by setTitle and read by the adapter when it chooses row backgrounds.
     */
    private Boolean mIsShowTitle = false;
    private View mTitleBotLine;
    private OnItemSelectedListener mItemSelectedListener;

    public ListView getmListItems() {
        return mListItems;
    }

    /**
     * Receives the tapped ListItem after its selection flag has been updated and before the dialog
     * closes.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ListItem item);
    }

    public BottomDialog(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Must run before setTitle and show, which use the views and Dialog created here. The items
     * and the outside-touch option must already be set, because the adapter and the Dialog read
     * them here.
     */
    @SuppressWarnings("deprecation")
    public BottomDialog builder() {
        View view = View.inflate(mContext, R.layout.layout_bot_dialog, null);

        mTvTitle = (TextView) view.findViewById(R.id.tv_bot_dialog_title);

        mListItems = (ListView) view.findViewById(R.id.lv_bot_dialog_items);
        // Default list background for a dialog with no title; setTitle replaces it.
        mListItems.setBackgroundResource(R.drawable.bg_cancel_edit_room);

        mBtnCancel = (Button) view.findViewById(R.id.btn_bot_dialog_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the item listener.
                mDialog.dismiss();
            }
        });

        mTitleBotLine = view
                .findViewById(R.id.bot_dialog_title_line);

        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        // Resource id 0 is passed because getView inflates its own row layout instead of using one
        // from the adapter.
        ItemsAdapter adapter = new ItemsAdapter(mContext, 0, mItems);
        mListItems.setAdapter(adapter);

        if (mListItems != null) {
            mListItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Selection flags and the row refresh come first, so the listener already
                        // sees the new state. The adapter item is the same object as
                        // mItems.get(position).
                        notifySelectedUpdate(position);
                        if (mItemSelectedListener != null) {
                            mItemSelectedListener.onItemSelected((ListItem) mListItems.getAdapter().getItem(position));
                        }
                        // A tap closes the dialog after the listener returns. If the listener
                        // throws, the exception is only printed and the dialog stays open.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        Window window = mDialog.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // screen width at the bottom edge, with its height set by its content.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return this;
    }

    /**
     * Shows the title and its divider line and swaps the list background. builder() must have run
     * first, because these views are assigned there.
     */
    public BottomDialog setTitle(String title) {
        mIsShowTitle = true;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mListItems.setBackgroundResource(R.drawable.bg_bot_dialog_end);
        mTitleBotLine.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomDialog setCanceledOnTouchOutside(boolean cancel) {
        this.mCanceledOnTouchOutside = cancel;
        return this;
    }

    public BottomDialog addListItems(List<ListItem> items) {
        mItems = items;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Does nothing when builder() has not run or when the dialog is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Row model. A text color of 0 means unset, so for that state the row keeps the button's
     * current text color.
     */
    public static class ListItem {

        private String strName;
        private int selectedTextColor = 0;
        private int unSelectedTextColor = 0;
        private boolean isSelected = false;

        public ListItem(String name) {
            this.strName = name;
        }

        public ListItem(String name, int selectedTextColor) {
            this.strName = name;
            this.selectedTextColor = selectedTextColor;
        }

        public String getStrName() {
            return strName;
        }

        public int getSelectedTextColor() {
            return selectedTextColor;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public int getUnSelectedTextColor() {
            return unSelectedTextColor;
        }

        public void setUnSelectedTextColor(int unSelectedTextColor) {
            this.unSelectedTextColor = unSelectedTextColor;
        }

    }

    public BottomDialog setOnItemClickListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
        return this;
    }

    private class ItemsAdapter extends ArrayAdapter<ListItem> {

        public ItemsAdapter(Context context, int resId, List<ListItem> objects) {
            super(context, resId, objects);
        }

        /**
         * Reads the row model from mItems rather than getItem, which relies on both being the same
         * list. A nonzero selected color is applied first. An unselected row with a nonzero
         * unselected color then overrides it, so an item that has only a selected color shows that
         * color in both states.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItem item = mItems.get(position);
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_room_edit, null);
            }
            final View itemLayout = convertView.findViewById(R.id.itemLayout);
            Button btn = (Button) convertView.findViewById(R.id.btn_bot_dialog_item);
            ImageView imgSelect = (ImageView) convertView.findViewById(R.id.selected);

            btn.setText(item.getStrName());
            if (item.getSelectedTextColor() != 0) {
                btn.setTextColor(item.getSelectedTextColor());
            }
            if (item.isSelected()) {
                imgSelect.setVisibility(View.VISIBLE);
                if (item.getSelectedTextColor() != 0) {
                    btn.setTextColor(item.getSelectedTextColor());
                }

            } else {
                imgSelect.setVisibility(View.GONE);
                if (item.getUnSelectedTextColor() != 0) {
                    btn.setTextColor(item.getUnSelectedTextColor());
                }
            }

            // Background by position. With a title and three items, rows 0 and 1 get the plain
            // selector and row 2 the end shape. Without a title, row 0 gets the first shape
            // instead. A single item with a title is both first and last, so it gets the end
            // shape.
            if ((!mIsShowTitle) && (getCount() == 1)) {
                //去除标题 且只有一项
                itemLayout.setBackgroundResource(R.drawable.bg_cancel_edit_room);
            } else {
                //显示标题 或 有多项 对top项设置背景
                if (position == 0) {
                    if (mIsShowTitle) {
                        //显示标题
                        itemLayout.setBackgroundResource(position == (mItems.size() - 1)
                                ? R.drawable.bg_bot_dialog_end : R.drawable.bg_list_item_selector);
                    } else {
                        //不显示标题
                        itemLayout.setBackgroundResource(R.drawable.bg_bot_dialog_first);
                    }
                }
                //对bot项设置背景
                else if (position == (mItems.size() - 1)) {
                    itemLayout.setBackgroundResource(R.drawable.bg_bot_dialog_end);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.bg_list_item_selector);
                }
            }
            return convertView;
        }

    }

    /**
     * The check mark appears only if setNeedSelectionFlag(true) was called before this, since
     * notifySelectedUpdate reads the flag at this point.
     */
    public BottomDialog setCurrentSelectedPosition(int currentSelectedPosition) {
        this.mCurrentSelectedPosition = currentSelectedPosition;
        notifySelectedUpdate(currentSelectedPosition);
        return this;
    }

    public BottomDialog setNeedSelectionFlag(boolean needSelectionFlag) {
        this.mNeedSelectionFlag = needSelectionFlag;
        return this;
    }

    /**
     * Clears every item's flag and sets only currentPos, so a position outside 0..size-1 leaves no
     * item selected. Exceptions, such as the missing list view before builder(), are printed and
     * otherwise ignored.
     */
    public void notifySelectedUpdate(int currentPos) {
        try {
            if (mItems == null || mItems.isEmpty()) {
                return;
            }
            int size = mItems.size();
            for (int i = 0; i < size; i++) {
                mItems.get(i).setSelected(false);
                if (i == currentPos && mNeedSelectionFlag) {
                    mItems.get(i).setSelected(true);
                }

            }

            ((BaseAdapter) mListItems.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
