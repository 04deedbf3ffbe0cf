/*
 * Shows a fixed list of four colour themes and a link to the language screen. Each theme row is
 * paired with its colour read from resources as a hex string. Choosing a theme asks for
 * confirmation, saves the theme code in the session, then opens home and closes this screen. The
 * row order alone decides which code each theme saves.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ThemesAdapter;
import com.melvizo.qatar.model.Theme;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

/**
 * Theme list and the language entry. Row n stores theme code n + 1 (1 green, 2 blue, 3 grey,
 * 4 teal), the codes CommonMethods and BaseActivity read.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, ThemesAdapter.OnItemClickListener {

    private TextView changeLanguage;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        drawerSetup(findViewById(R.id.setting_toolbar));
        initializeView();
        recyclerViewSetup();

        changeLanguage.setOnClickListener(this);
    }

    private void initializeView() {
        changeLanguage = findViewById(R.id.change_language_btn);
        mRecyclerView = findViewById(R.id.theme_recycle_view);
    }

    private void recyclerViewSetup() {
        ArrayList<Theme> themes = new ArrayList<>();
        // The order of these adds fixes the stored codes, so reordering them changes which theme
        // each row saves.
        themes.add(new Theme("Green", colorString(R.color.primaryAccent_green)));
        themes.add(new Theme("Blue", colorString(R.color.appblue)));
        themes.add(new Theme("Grey", colorString(R.color.primaryColorDark_grey)));
        themes.add(new Theme("Teal", colorString(R.color.primaryColorDark_teal)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ThemesAdapter adapter = new ThemesAdapter(themes, this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private String colorString(int colorId) {
        // The mask drops the alpha byte, and %06X pads the result to six hex digits. For example,
        // 0xFF4CAF50 becomes 0x4CAF50, giving "#4CAF50".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, colorId));
    }

    @Override
    public void onItemClick(ThemesAdapter.ViewHolder item, final int position) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.want_to_change_setting))
                .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    // The list position is shifted by one to get the code. For example, tapping
                    // row 0 (Green) stores 1, and row 3 (Teal) stores 4.
                    LASession.getInstance().setTheme(this, position + 1);
                    // The theme is saved before home is opened, and this screen is finished so
                    // back does not return to it.
                    openHome();
                    finish();
                })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.cancel())
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the language button is wired to this listener, so other ids fall through with no
        // effect.
        if (id == R.id.change_language_btn) {
            startActivity(new Intent(this, ChangeLanguageActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens home and then closes the settings screen.
        openHome();
        finish();
    }
}
