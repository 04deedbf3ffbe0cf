/*
 * Offers a choice between becoming a member and signing in. The title follows the "from" extra:
 * "mycbcard" shows the club card title and anything else, including a missing extra, shows sign
 * in. Both buttons open RegisterActivity with a "type" and the unchanged "from", then close this
 * screen.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.melvizo.qatar.R;

/**
 * Entry for signed-out members: become a member or sign in. The "from" extra travels on to
 * RegisterActivity, whose back returns here with it.
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener {

    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club_card);
        from = getIntent().getStringExtra("from");
        drawerSetup(findViewById(R.id.cb_crd_toolbar));
        TextView mTitle = findViewById(R.id.cb_crd_title);
        // Calling equals on the literal handles a null "from".
        mTitle.setText("mycbcard".equals(from) ? R.string.myclub_card : R.string.sign_in);

        findViewById(R.id.btn_become_member).setOnClickListener(this);
        findViewById(R.id.btn_already_registered).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_become_member || id == R.id.btn_already_registered) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("type", id == R.id.btn_become_member ? "become_member" : "already_registered");
            intent.putExtra("from", from);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The base sign-out starts a fresh MyCardActivity; finishing this one leaves only that new
     * copy.
     */
    @Override
    protected void signOut() {
        super.signOut();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes home rather than to the screen before.
        openHome();
        finish();
    }
}
