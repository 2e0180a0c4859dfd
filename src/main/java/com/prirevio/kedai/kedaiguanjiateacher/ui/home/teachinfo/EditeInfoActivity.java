/*
 * Shows one text field filled from the launching intent and hands the edited text back to the
 * caller as an activity result. The "title" and "content" extras fill the page title and the
 * field. Pressing the commit button returns the text under "editInfo" with RESULT_OK and closes
 * the page.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;

/**
 * Description :老师信息页面编辑
 */

public class EditeInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText infoEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_info);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        backActivity();
        setPageTitle(intent.getStringExtra("title"));
        infoEt = (EditText) findViewById(R.id.info_et);
        infoEt.setText(intent.getStringExtra("content"));
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn://返回老师信息
                Intent intent = new Intent();
                // An empty field still returns an empty string here, never null, because
                // getText().toString() always yields a string.
                intent.putExtra("editInfo", infoEt.getText().toString());
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

}
