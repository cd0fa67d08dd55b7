/*
 * Displays the signed-in user's avatar, display name and account, and has a button that opens the
 * export screen. Data comes from Content.userInfo and from the "userLogin" preference. The display
 * name is the nickname, or the stored login when the nickname is empty; either way it is cut at
 * the first "@", so a login of the form name@domain shows only name.
 */
package com.branoro.air.ui.security;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.CircleImageView;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class PersonalInfoActivity extends JBaseActivity {
    private CircleImageView mHeadIcon;
    private TextView mName;
    private TextView mAccount;

    @Override
    public int setLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initBar() {
        initTitle(R.string.personal_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.export_btn).setOnClickListener(this);
        mHeadIcon = findViewById(R.id.head_icon);
        mName = findViewById(R.id.name);
        mAccount = findViewById(R.id.account);
        if(StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())){
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }

        String newName = null;
        String nickname = Content.userInfo.getNickName();
        if(StringUtils.isNullOrEmpty(nickname)){
            // With no nickname, the stored login is used, with "0" passed as the default value.
            nickname = SharedPreferencesTool.getStringBySharedPreferences(PersonalInfoActivity.this, "userLogin", "0");
            newName = nickname;
            if(newName.contains("@")){
                // Keeps only the text before the first "@"; a value without "@" is shown whole.
                newName = newName.substring(0, newName.indexOf("@"));
            }
        }else{
            newName = nickname;
            if(!StringUtils.isNullOrEmpty(newName)){
                if(newName.contains("@")){
                    newName = newName.substring(0, newName.indexOf("@"));
                }
            }
        }

        // 用户名
        mName.setText(newName);
        // 用户账号
        String userAccount = SharedPreferencesTool.getStringBySharedPreferences(PersonalInfoActivity.this, "userLogin", "0");
        // The account line shows the full stored login, unlike the name line, which is cut at "@".
        mAccount.setText(userAccount);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.export_btn) {
            navigate(PersonalInfoExportActivity.class);
        }
    }

    /**
     * Loads the avatar through Glide with the app-wide options; an empty path is ignored and any
     * exception is printed instead of being thrown.
     */
    public void updatePhoto(String avatarPath) {
        try {
            if (StringUtils.isNotEmpty(avatarPath)) {
                Glide.with(this)
                        .load(avatarPath)
                        .apply(App.getInstance().mGlideOptions)
                        .into(mHeadIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
