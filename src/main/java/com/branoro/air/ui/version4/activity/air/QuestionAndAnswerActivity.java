/*
 * Shows the Q&A screen: it sets the title and back icon, then fills the content view from a string
 * template.
 */
package com.branoro.air.ui.version4.activity.air;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class QuestionAndAnswerActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_aircondition_question;
    }

    @Override
    public void initBar() {
        initTitle(R.string.q_a);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        TextView tv_content = (TextView) findViewById(R.id.content);
        // The contact email string is put into the template's format placeholder before the text
        // is set.
        String format_content = String.format(getString(R.string.aircondition_question_and_answer_content),
                getString(R.string.contact_us_email));
        tv_content.setText(format_content);
    }

    @Override
    public void loadData() {

    }
}
