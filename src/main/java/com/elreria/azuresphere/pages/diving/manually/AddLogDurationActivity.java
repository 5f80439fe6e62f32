/*
 * Last step of manual log entry: reads the duration into an input field and accepts whole numbers
 * from 10 to 240. On Save, it stores the duration in FormDataHolder and passes the whole holder to
 * DivingUtil.generateDivingLogByManualInput. It then clears the holder and goes back to
 * MainActivity. Out-of-range or non-numeric input shows a toast instead.
 */
package com.elreria.azuresphere.pages.diving.manually;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.utils.AppToast;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.app.DivingUtil;

public class AddLogDurationActivity extends BaseActivity {

    private final static String TAG = "AddLogDurationActivity";
    /**
     * Copy of the holder's duration taken on each resume. 0 means none entered and leaves the
     * field empty.
     */
    private int divingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_log_duration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.diveTime);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        TextView btnSaveTextView = (TextView)findViewById(R.id.btnSave);

        btnSaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume, so setVal overwrites the field with the holder's value each time the
        // screen comes back. Text typed but not saved is replaced.
        int duration = FormDataHolder.getInstance().getDuration();

        divingTime = duration;

        setVal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private boolean verifyInput() {
        boolean result = true;

        EditText inputText = (EditText)findViewById(R.id.txtInput);
        int inputNumber;
        try {
            // Empty or non-numeric text throws here and fails validation.
            inputNumber = Integer.parseInt(inputText.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
        // Both bounds are inclusive: 10 and 240 pass, 9 and 241 fail.
        if (inputNumber < 10 || inputNumber > 240)
            result = false;

        return result;
    }

    private void setVal() {

        EditText durationEditText = (EditText)findViewById(R.id.txtInput);

        if (divingTime != 0)
        {
            durationEditText.setText(String.format("%d", divingTime));
        }
        else {
            durationEditText.setText("");
        }
    }

    private void clearFormData()
    {
        FormDataHolder.getInstance().clear();
    }


    public void doSave() {
        if (verifyInput())
        {
            EditText inputText = (EditText)findViewById(R.id.txtInput);
            // This parse cannot throw, since verifyInput just parsed the same text.
            int duration = Integer.parseInt(inputText.getText().toString());

            FormDataHolder formDataHolder = FormDataHolder.getInstance();
            formDataHolder.setDuration(duration);
            // Order matters: the duration is set before the log is generated from the holder, and
            // the holder is cleared only after generation.
            DivingUtil.generateDivingLogByManualInput(formDataHolder, DivingUtil.KEY_MANUAL_INPUT);

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity, removing the
            // earlier add-log screens. finish() then closes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            clearFormData();
            startActivity(intent);
            finish();
        }
        else {
            AppToast.makeToast(this, this.getResources().getString(R.string.promptDivingTimeInputRange));
        }
    }
}
