/*
 * Lets the user pick the app language from a list and saves the choice. initView reads the stored
 * language and country, builds the rows with initList and marks one of them as selected. Tapping a
 * row clears every mark, marks that row and updates current_language and current_country. Save
 * writes the follow-system flag and the language pair to shared preferences, posts a
 * SwitchLanguageEvent with the same pair on the default EventBus, and closes the screen. This
 * class does not change the locale itself.
 */
package com.branoro.air.ui.language;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.SwitchLanguageEvent;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends JBaseActivity {
    private RecyclerView recycler_view;
    private LanguageListAdapter languageListAdapter;
    /**
     * The pending choice. It is loaded from preferences, replaced by the device locale while
     * following the system, and written back only when Save is pressed.
     */
    private String current_language = "";
    private String current_country = "";
    /**
     * Rows in display order, rebuilt by initList.
     */
    private List<LanguageListBean> list = new ArrayList<>();
    /**
     * Marker placed in the language field of the first row. It is not a real language code, so a
     * tap on that row is recognised by comparing against it.
     */
    private static final String follow_system = "follow_system";

    @Override
    public int setLayout() {
        return R.layout.activity_language;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTitle(R.string.language_switch);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        // Save taps are handled in this activity's onClick.
        findViewById(R.id.layout_top_right_text).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Both preferences fall back to the empty string when nothing was saved, and initList may
        // overwrite them with the device locale.
        current_language = (String) SharedPreferencesTool.getObj(this, "STR_SET_LANGUAGE", "");
        current_country = (String) SharedPreferencesTool.getObj(this, "STR_SET_COUNTRY", "");
        // Must run before the adapter is built, so the adapter starts with the full list and one
        // row already ticked.
        initList();
        languageListAdapter = new LanguageListAdapter(this, list);
        languageListAdapter.setOnItemClickListener(new LanguageListAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                // Clearing first keeps exactly one tick after the tap.
                setAllUnSelect();
                if (list.get(position).language.equals(follow_system)){
//                    跟随系统
                    // Resources.getSystem() reports the device locale rather than the app's own
                    // configuration, so this still works after the app has switched language.
                    current_language = Resources.getSystem().getConfiguration().locale.getLanguage();
                    current_country = Resources.getSystem().getConfiguration().locale.getCountry();
                }else {
                    // The follow-system flag, language and country are all stored only on Save.
                    current_language = list.get(position).language;
                    current_country = list.get(position).country;
                }
                list.get(position).is_select = true;
                // Redraws every row, so the old tick disappears and the new one shows.
                languageListAdapter.notifyDataSetChanged();
            }
        });
        recycler_view.setAdapter(languageListAdapter);
    }

    private void initList() {
        list.clear();
        // The package name decides the set of rows: four in one case and twenty-one in the other.
        // Both sets start with the follow-system row.
        if (getPackageName().contains("com.air.iot.smartm")) {
            list.add(new LanguageListBean(follow_system, "", getString(R.string.follow_system)));
            // Locale.ENGLISH carries no country, so the English row stores an empty country.
            list.add(new LanguageListBean(Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry(), getString(R.string.english)));
            list.add(new LanguageListBean(Locale.ITALIAN.getLanguage(), "IT", getString(R.string.italiano)));
            list.add(new LanguageListBean("es", "ES", getString(R.string.spanish)));
        } else {
            list.add(new LanguageListBean(follow_system, "", getString(R.string.follow_system)));
            list.add(new LanguageListBean("ar", "SA", getString(R.string.arabic)));
            list.add(new LanguageListBean(Locale.GERMAN.getLanguage(), "DE", getString(R.string.deutsch)));
            list.add(new LanguageListBean("nl", "NL", getString(R.string.dutch)));
            list.add(new LanguageListBean(Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry(), getString(R.string.english)));
            list.add(new LanguageListBean(Locale.FRENCH.getLanguage(), "FR", getString(R.string.french)));
            list.add(new LanguageListBean("el", "GR", getString(R.string.greek)));
            list.add(new LanguageListBean("hu", "HU", getString(R.string.hungarian)));
            list.add(new LanguageListBean(Locale.ITALIAN.getLanguage(), "IT", getString(R.string.italiano)));
            list.add(new LanguageListBean(Locale.JAPANESE.getLanguage(), "JP", getString(R.string.japanese)));
            list.add(new LanguageListBean(Locale.KOREAN.getLanguage(), "KR", getString(R.string.korean)));
            list.add(new LanguageListBean("pl", "PL", getString(R.string.polish)));
            list.add(new LanguageListBean("pt", "PT", getString(R.string.portuguese)));
            list.add(new LanguageListBean("ro", "RO", getString(R.string.romanian)));
            list.add(new LanguageListBean("ru", "RU", getString(R.string.russian)));
            list.add(new LanguageListBean("sk", "SK", getString(R.string.Slovak)));
            list.add(new LanguageListBean("es", "ES", getString(R.string.spanish)));
            list.add(new LanguageListBean("sv", "SE", getString(R.string.swedish)));
            list.add(new LanguageListBean("zh", "TW", getString(R.string.traditional_chinese)));
            list.add(new LanguageListBean("tr", "TR", getString(R.string.turkish)));
            list.add(new LanguageListBean("vi", "VN", getString(R.string.vietnamese)));
        }
        // Defaults to true, so on first launch the follow-system row is ticked and the pending
        // pair is the device locale.
        boolean isFollowSystemLanguage = (boolean) SharedPreferencesTool.getObj(this, "IS_LANGUAGE_FOLLOW_SYSTEM", true);
        if (isFollowSystemLanguage) {
            current_language = Resources.getSystem().getConfiguration().locale.getLanguage();
            current_country = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        // With follow-system on, the loop ticks row 0 and stops. Otherwise it ticks the first row
        // whose language matches and ignores the country; for example, a stored "es"/"ES" ticks
        // the Spanish row. If no row matches, for instance when no language is stored, nothing is
        // ticked.
        for (int i = 0; i < list.size(); i++) {
            if (isFollowSystemLanguage) {
                list.get(i).is_select = true;
                break;
            } else {
                if (list.get(i).language.equals(current_language)) {
                    list.get(i).is_select = true;
                    break;
                }
            }
        }
    }

    private void setAllUnSelect() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).is_select = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) {
            finish();
        } else if (v.getId() == R.id.layout_top_right_text) {
            // This case happens when no row was picked and nothing was stored. Falling back to the
            // device locale keeps the saved pair from being empty.
            if (TextUtils.isEmpty(current_language) && TextUtils.isEmpty(current_country)) {
                current_language = Resources.getSystem().getConfiguration().locale.getLanguage();
                current_country = Resources.getSystem().getConfiguration().locale.getCountry();
            }
            // Row 0 is always the follow-system row.
            SharedPreferencesTool.putObj(this, "IS_LANGUAGE_FOLLOW_SYSTEM", list.get(0).is_select);
            SharedPreferencesTool.putObj(this, "STR_SET_LANGUAGE", current_language);
            SharedPreferencesTool.putObj(this, "STR_SET_COUNTRY", current_country);
            // Receivers get exactly the pair that was just stored.
            EventBus.getDefault().post(new SwitchLanguageEvent(current_language, current_country));
            finish();
        }
    }
}
