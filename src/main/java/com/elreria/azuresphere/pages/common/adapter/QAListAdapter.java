/*
 * Shows each QAItem's question in the list_qa_cell layout; tapping a row opens HelpActivity with a
 * relative help URL. The URL joins a language folder taken from the stored "prefLanguage"
 * preference with the item's own url, read from the data list at tap time.
 */
package com.elreria.azuresphere.pages.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.ListBaseAdapter;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.pages.bean.QAItem;
import com.elreria.azuresphere.pages.common.HelpActivity;
import com.elreria.azuresphere.utils.Language;
import com.elreria.azuresphere.utils.PreferenceUtil;

public class QAListAdapter extends ListBaseAdapter<QAItem> {
    private static final String TAG = QAListAdapter.class.getSimpleName();
    
    public QAListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final View itemView = holder.getView(R.id.swipe_content);
        TextView questionTV = (TextView) holder.getView(R.id.question);
        // 显示数据
        questionTV.setText(getDataList().get(position).getQuestion());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder stays empty when the preference matches neither Language.EN nor
                // Language.ZH_CN, which yields a path such as "/aqua/qa//html/...".
                String countryCode = "";

                // The default "1" is used only when no language preference has been stored.
                String currentLanguage = PreferenceUtil.getString("prefLanguage", "1");
                if (currentLanguage.equals(Language.EN.getVal()))
                    countryCode = "en";
                else if (currentLanguage.equals(Language.ZH_CN.getVal())) {
                    countryCode = "cn";
                }
                Intent intent = new Intent();
                intent.setClass(mContext, HelpActivity.class);
                // For example, with English selected and an item url of "a.html", the extra
                // becomes "/aqua/qa/en/html/a.html".
                intent.putExtra("url", "/aqua/qa/" + countryCode + "/html/" + getDataList().get(position).getUrl());
                // SINGLE_TOP reuses a HelpActivity already at the top of the task instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
                Log.d("TAG", "onClick() called with: v = [" + v + "]");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_qa_cell;
    }
}
