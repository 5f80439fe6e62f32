/*
 * Lets the user edit the name stored on a single User row, found by the "uid" intent extra.
 * onCreate looks the row up through the greenDAO session and fills the text field with its name.
 * The save button writes the field back to that same row and then closes the screen. Saving also
 * raises an application-wide flag so that screens showing the profile know to reload it. Taps on
 * the empty background containers dismiss the soft keyboard.
 */
package com.elreria.azuresphere.pages.diving.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.UserDao;
import com.elreria.azuresphere.models.entity.User;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.CommonUtils;

import org.greenrobot.greendao.query.QueryBuilder;

public class ProfileNameEditingActivity extends BaseActivity {
    private final static String TAG = ProfileNameEditingActivity.class.getSimpleName();

    /**
     * Loaded in onCreate and reused by saveName; stays null when no row has the requested uid,
     * which is why the save button checks it.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_name_editing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.name);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        }

        setupDatabase();

        ViewGroup viewGroup = findViewById(R.id.activity_profile_name_settings);
        // Tapping the outer layout outside the text field hides the soft keyboard; the inner
        // container below does the same, so both background areas dismiss it.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.activity_profile_name_settings) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });

        viewGroup = findViewById(R.id.viewContainer);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.viewContainer) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });

        EditText txtName = findViewById(R.id.txtName);
        // -1 is returned when the caller passed no "uid" extra.
        long uid = getIntent().getLongExtra("uid", -1);
        if (uid >= -1) {
            QueryBuilder<User> qb = getDaoSession().getUserDao().queryBuilder();
            qb.where(UserDao.Properties.Uid.eq(uid));
            // greenDAO's unique() yields null when no row matches, which leaves the field empty.
            user = qb.unique();
            if (user != null) {
                txtName.setText(CommonUtils.null2Empty(user.getName()));
            }
        }

        TextView btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first, so the row update and the refresh flag are in place before
                // returning to the previous screen. Without a user row there is nothing to save.
                if (user != null)
                    saveName();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow closes the screen without saving, so edits are discarded.
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }

    private void saveName() {
        EditText txtName = findViewById(R.id.txtName);
        // The text is stored exactly as typed, with no trimming, so an empty field saves an empty
        // name.
        String strName = txtName.getText().toString();
        user.setName(strName);
        getDaoSession().getUserDao().update(user);
        // Set after the update, so the flag is raised only once the new name has been written to
        // the database.
        AzureSphereApplication.getInstance().setNeedUpdateUserProfile(true);
    }
}
