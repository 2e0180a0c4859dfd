/*
 * Shows a read-only list of the strings passed as the "list" string-array extra, under the "title"
 * extra. When the array is missing, it shows a "no data" toast and sets no adapter, so the list
 * stays empty.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.TeachSchoolAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;

/**
 * Description :课程地址,毕业院校,授课年龄
 */

public class TeachInfoSchoolActivity extends BaseActivity {
    private ListView listView;
    private String[] datalist;
    private TeachSchoolAdapter teachSchoolAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_info_school);
        listView = (ListView) findViewById(R.id.listView);
        Intent intent = getIntent();
        setPageTitle(intent.getStringExtra("title"));
        backActivity();
        // getStringArrayExtra returns null when the extra is absent. An empty array still sets an
        // adapter and shows an empty list instead of the toast.
        if (intent.getStringArrayExtra("list") != null) {
            datalist = intent.getStringArrayExtra("list");
            teachSchoolAdapter = new TeachSchoolAdapter(this, datalist);
            listView.setAdapter(teachSchoolAdapter);
        } else {
            toastMessage("暂无数据");
        }
    }
}
