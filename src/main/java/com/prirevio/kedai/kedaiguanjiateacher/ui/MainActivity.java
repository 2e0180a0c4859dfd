/*
 * Sets up the tabs once in onCreate: both fragments go into one container and are then hidden or
 * shown, while the third tab is a plain panel with a ListView. selectTab keeps the fragments, the
 * panel and the tab colours in step for an index from 0 to 2. loadGroups refills the shared
 * groupList from the server and attaches each group's IM conversation.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter.RongyunGroupAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.RongyunGroupModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetRongyunGrouptListResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameFragment;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.HomeFragment;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: three bottom tabs switch between HomeFragment, ClassNameFragment and the
 * teacher's chat groups. The group list is loaded each time its tab is shown, and only with a login.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private HomeFragment homeFragment;
    private ClassNameFragment classNameFragment;
    private View groupPanel;
    private TextView[] tabs;
    /**
     * The same list object the adapter holds, so it is only cleared and refilled, never replaced.
     */
    private List<RongyunGroupModel> groupList;
    private RongyunGroupAdapter groupAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeFragment = new HomeFragment();
        classNameFragment = new ClassNameFragment();
        // Added together once; switching tabs later only hides and shows them, so each keeps its
        // view.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, homeFragment)
                .add(R.id.main_content, classNameFragment)
                .commit();
        groupPanel = findViewById(R.id.main_group_panel);
        ListView groupLv = (ListView) findViewById(R.id.main_group_lv);
        // Shown while groupList has no rows, including before the first load and when the user is
        // not logged in.
        groupLv.setEmptyView(findViewById(R.id.main_group_empty_tv));
        groupList = new ArrayList<>();
        groupAdapter = new RongyunGroupAdapter(this, groupList);
        groupLv.setAdapter(groupAdapter);
        groupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groupList directly, which matches the adapter because both use
                // the same list.
                RongyunGroupModel model = groupList.get(position);
                RongIM.getInstance().startGroupChat(MainActivity.this, model.getId(), model.getName());
            }
        });
        // Array order sets the index that selectTab uses: 0 home, 1 class name, 2 groups.
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_classname), (TextView) findViewById(R.id.main_tab_group)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a conversation: the rows show the IM client's latest state.
        if (groupPanel.getVisibility() == View.VISIBLE) {
            loadGroups();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                selectTab(0);
                break;
            case R.id.main_tab_classname:
                selectTab(1);
                break;
            case R.id.main_tab_group:
                selectTab(2);
                // Each tap on the group tab reloads the list, even if that tab is already
                // selected.
                loadGroups();
                break;
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are hidden first; index 2 then shows neither, and the group panel takes
        // their place.
        transaction.hide(homeFragment).hide(classNameFragment);
        if (index == 0) {
            transaction.show(homeFragment);
        } else if (index == 1) {
            transaction.show(classNameFragment);
        }
        transaction.commit();
        groupPanel.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index gets the highlight colour; an index outside 0..2 leaves every
            // tab grey and both fragments hidden.
            tabs[i].setTextColor(i == index ? Color.parseColor("#FFB400") : Color.parseColor("#666666"));
        }
    }

    /**
     * Lists the user's groups; each row carries the IM client's conversation of that group, if any.
     */
    private void loadGroups() {
        // Without a login nothing is sent, and the list keeps whatever rows it already had.
        if (!UserToken.getInstance().isLogin()) {
            return;
        }
        showLoadingView();
        // The numeric user id is turned into text with + "" for the request.
        RetrofitFactory.getInstance().getRongYunGroupLIST(UserToken.getInstance().getUserModel().getId() + "")
                .compose(this.<GetRongyunGrouptListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetRongyunGrouptListResp>io_main(this))
                .subscribe(new RequestCallback<GetRongyunGrouptListResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetRongyunGrouptListResp resp) {
                        dismissLoadingView();
                        // Clearing before adding means a second reply, for example after a quick
                        // second tap, replaces the first instead of doubling the rows.
                        groupList.clear();
                        for (RongyunGroupModel model : resp.getRongYunGroupModelList) {
                            // If the IM client has no conversation for the group, content stays
                            // null and the row's unread count falls back to the server's value.
                            model.setContent(RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, model.getId()));
                            groupList.add(model);
                        }
                        groupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetRongyunGrouptListResp resp) {
                        dismissLoadingView();
                        // Shows the message text from the server's reply envelope.
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        // Errors that bring no server reply show the generic error_msg string.
                        toastMessage(R.string.error_msg);
                    }
                });
    }
}
