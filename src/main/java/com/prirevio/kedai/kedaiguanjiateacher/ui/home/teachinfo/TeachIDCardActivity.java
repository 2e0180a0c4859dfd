/*
 * Shows a comma-separated list of image references from the "url" extra in a grid, and opens the
 * pager viewer at the tapped image. onCreate splits the extra once into list_pic. The adapter and
 * the click handler share that list, so a grid position and a list index always refer to the same
 * image. The pager gets the whole list plus the tapped position under "index".
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.TeacherIDCardAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;

import java.util.ArrayList;

/**
 * Description :身份证
 */

public class TeachIDCardActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private GridView gridView;
    private TeacherIDCardAdapter teacherIDCardAdapter;
    private ArrayList<String> list_pic;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_id_card);
        Intent intent = getIntent();
        String ivStr = intent.getStringExtra("url");
        backActivity();
        setPageTitle("身份证");
        gridView = (GridView) findViewById(R.id.grid);
        // The "url" extra must be present, since split is called on it directly. String.split
        // drops trailing empty pieces, so "a.jpg,b.jpg," gives two entries, while "a.jpg" with no
        // comma gives one.
        String[] split = ivStr.split(",");
        list_pic = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            list_pic.add(split[i]);
        }
        teacherIDCardAdapter = new TeacherIDCardAdapter(this, list_pic);
        gridView.setAdapter(teacherIDCardAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list_pic.size()>0){
            // The pager gets the same list the grid was built from, so the clicked position can be
            // passed straight through as the start index.
            startActivity(new Intent(this, Pager_PicActivity.class).putStringArrayListExtra("list",list_pic).putExtra("index",position));
        }else {
            Toast.makeText(this,"还未加载网络图片，请重试。",Toast.LENGTH_LONG).show();
        }
    }
}
