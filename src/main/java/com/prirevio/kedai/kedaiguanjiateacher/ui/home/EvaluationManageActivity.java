/*
 * Shows a screen with a title and a back action, holding one list that is bound to the
 * evaluationManagerAdapter field.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.EvaluationManagerAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;

public class EvaluationManageActivity extends BaseActivity {
    private ListView listView;
    private EvaluationManagerAdapter evaluationManagerAdapter;

    private void initView() {
        backActivity();
        setPageTitle("评价管理");
        listView = (ListView) findViewById(R.id.activity_evaluation_lv);
        // This runs after setContentView in onCreate, which is why activity_evaluation_lv can be
        // found here.
        listView.setAdapter(evaluationManagerAdapter);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_manage);
        initView();
    }
}
