/*
 * Middle step of manual log entry: collects the maximum depth in the unit chosen in the "length"
 * preference. The input is checked against a range that depends on that unit. On Next, the value
 * goes into FormDataHolder and AddLogDurationActivity opens. A failed check shows a toast worded
 * for the current unit.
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
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;

public class AddLogMaxDepthActivity extends BaseActivity {

    private final static String TAG = "AddLogMaxDepthActivity";

    /**
     * Holder value copied on each resume. 0 means no depth yet, which leaves the field empty and
     * focused.
     */
    private int maxDepth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_log_max_depth);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.maxDepth);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        TextView promptDepth = (TextView)findViewById(R.id.lblPromptMaxDepth);
        // The prompt's unit suffix comes from the "length" preference, defaulting to "1", so the
        // label and the validation below follow the same setting.
        String depthUnit = DivingUtil.getLengthUnit(this, PreferenceUtil.getString("length", "1"));
        promptDepth.setText(this.getResources().getString(R.string.enterMaxDepth) + "(" + depthUnit +")");

        TextView btnNextTextView = (TextView)findViewById(R.id.btnNext);

        btnNextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // This local shadows the field until it is assigned on the next line.
        int maxDepth = FormDataHolder.getInstance().getMaxDepth();

        this.maxDepth = maxDepth;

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
            inputNumber = Integer.parseInt(inputText.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }

        // Inclusive ranges: 6 to 300 in meters, 20 to 999 otherwise. For example, 400 fails in
        // meters but passes in the other unit.
        if (DivingUtil.isUnitLengthSetToMeter()) {
            if (inputNumber < 6 || inputNumber > 300)
                result = false;
        }
        else {
            if (inputNumber < 20 || inputNumber > 999)
                result = false;
        }

        return result;
    }

    private void setVal() {

        EditText depthEditText = (EditText)findViewById(R.id.txtInput);

        if (maxDepth != 0)
        {
            depthEditText.setText(String.format("%d", maxDepth));
        }
        else {
            depthEditText.setText("");
            // Focus goes to the field only when it is blank, so the user can type straight away.
            depthEditText.requestFocus();
        }
    }

    public void doNext() {
        if (verifyInput())
        {

            EditText inputText = (EditText)findViewById(R.id.txtInput);
            // This parse cannot throw, since verifyInput accepted the same text.
            int maxDepth = Integer.parseInt(inputText.getText().toString());

            FormDataHolder formDataHolder = FormDataHolder.getInstance();
            if (formDataHolder != null)
            {
                // Stored before moving on. The duration step's save later hands the whole holder,
                // including this depth, to the log builder.
                formDataHolder.setMaxDepth(maxDepth);
            }

            Intent intent = new Intent();
            intent.setClass(this, AddLogDurationActivity.class);
            // SINGLE_TOP reuses an AddLogDurationActivity already on top rather than stacking a
            // duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else {
            String prompt = null;
            // The toast names the range for the active unit, matching the check in verifyInput.
            if (DivingUtil.isUnitLengthSetToMeter()) {
                prompt = this.getResources().getString(R.string.promptDepthInputRangeMetric);
            }
            else {
                prompt= this.getResources().getString(R.string.promptDepthInputRangeImperial);
            }
            AppToast.makeToast(this, prompt);
        }
    }
}
