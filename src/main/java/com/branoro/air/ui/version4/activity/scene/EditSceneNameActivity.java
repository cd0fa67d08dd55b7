/*
 * Lets the user edit a scene name received in the "name" extra and returns the trimmed result in a
 * "name" extra with RESULT_OK. initView fills the field, puts the cursor at the end and asks for
 * the soft keyboard, and a delete icon clears the field. The done action in the top bar checks the
 * length first. A name that fails the check shows a failure dialog and leaves the screen open.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;

/**
 * 修改场景名称
 */
public class EditSceneNameActivity extends JBaseActivity {
    private ImageView iv_delect;

    private EditText et_name;

    public static final int ON_EDITSCENENAMEACTIVITY_RESULT = 1020;

    private String name;

    @Override
    public int setLayout() {
        return R.layout.activity_edit_scene_name;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.str_edit_scene_name);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.done);
    }

    @Override
    public void initView() {

        name = getIntent().getStringExtra("name");

        et_name = findViewById(R.id.et_name);

        iv_delect = findViewById(R.id.iv_delect);

        iv_delect.setOnClickListener(v -> {

            et_name.setText("");

        });

        et_name.setText(name);

        // Placing the selection at the text length puts the cursor after the last character, so
        // typing adds to the existing name.
        et_name.setSelection(name.length());

        showSoftInputFromWindow(this, et_name);

    }

    /**
     * 弹出输入法
     */
    public static void showSoftInputFromWindow(Activity context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the keyboard whenever it gets focus, not only on
        // the first focus.
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_top_right_text) {
            // Limits apply to the trimmed text. Only names of 4 to 30 characters after trimming
            // get past both checks. For example, "  Home  " becomes "Home", which has 4 characters
            // and is accepted.
            String name = et_name.getText().toString().trim();
            if (name.length() > 30) {
                showErrorDialog(getString(R.string.please_input_less_than_30_characters_for_the_scenario_name));
                return;
            }
            if (name.length() <= 3) {
                showErrorDialog(getString(R.string.please_input_more_than_3_characters_for_the_scene_name));
                return;
            }
            // A fresh Intent is used, so the result carries only the trimmed "name" extra.
            Intent intent = new Intent();
            intent.putExtra("name", name);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Builds a failure dialog with the given reason; its OK button only cancels the dialog, so the
     * user stays on this screen to correct the name.
     */
    private void showErrorDialog(String reason) {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(reason);
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> {
            dialog.cancel();
        });
        builder.create().show();
    }
}
