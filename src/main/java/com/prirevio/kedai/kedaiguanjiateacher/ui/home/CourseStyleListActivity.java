/*
 * Shows a paged list of the signed-in user's courses inside a pull-to-refresh frame, and opens a
 * detail screen when a row is tapped. initView ties the ListView to an adapter that shares
 * courseStyleModelList, then startLoad requests the page held in page and appends the results to
 * that list. Pulling down resets page to 1, empties the list and sets isRefresh, so the callbacks
 * also end the refresh animation. Loading more bumps page and requests again; a failed load-more
 * steps it back. Load-more is switched off once a page returns fewer than 8 items.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.CourseStyleAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseListResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class CourseStyleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {
    private ListView listView;
    private PtrFrameLayout pcf_container;
    private List<CourseModel> courseStyleModelList;
    private CourseStyleAdapter courseStyleAdapter;
    /**
     * 1-based page number sent with every request: onRefreshBegin resets it to 1, loadMore
     * increments it before loading and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Tells the shared callbacks whether the current load came from pull-to-refresh, since
     * refreshComplete must only be called in that case.
     */
    private boolean isRefresh = false;

    private void initFrameLayout() {
        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        // The header is registered as a UI handler so it receives pull progress, and it is also
        // installed as the visible header view.
        pcf_container.addPtrUIHandler(header);
        pcf_container.setHeaderView(header);
        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    private void initView() {
        setPageTitle("课堂风采");
        backActivity();
        listView = (ListView) findViewById(R.id.activity_style_lv);
        pcf_container = (PtrFrameLayout) findViewById(R.id.pcf_container);
        initFrameLayout();
        // The list is created before the adapter so the adapter and the success callback work on
        // the same instance; changes only appear after notifyDataSetChanged.
        courseStyleModelList = new ArrayList<>();
        courseStyleAdapter = new CourseStyleAdapter(this, courseStyleModelList);
        listView.setAdapter(courseStyleAdapter);
        listView.setOnItemClickListener(this);
        startLoad();
    }

    private void startLoad() {
        showLoadingView();
        // Requires UserToken to already hold a user model, because its id is read without a check.
        int id = UserToken.getInstance().getUserModel().getId();
        // Both id and page go out as strings, so page 3 is sent as "3"; bindUntilEvent drops the
        // subscription at DESTROY, so no callback reaches a destroyed activity.
        RetrofitFactory.getInstance().getCourseList("" + id, page + "")
                .compose(this.<GetCourseListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseListResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseListResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                        endFailedLoad();
                    }

                    @Override
                    protected void onRequestFailed(GetCourseListResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                        endFailedLoad();
                    }

                    @Override
                    protected void onRequestSuccess(GetCourseListResp resp) {
                        dismissLoadingView();
                        // A load-more request leaves isRefresh false, so the header animation is
                        // only ended for pull-to-refresh loads.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        }
                        List<CourseModel> getCourseModelList = resp.getCourseModelList;
                        // Rows are always appended; a refresh still replaces the old rows because
                        // onRefreshBegin cleared the list before the request.
                        courseStyleModelList.addAll(getCourseModelList);
                        courseStyleAdapter.notifyDataSetChanged();
                        // Pages appear to be 8 long: 8 returned items keep load-more on, while 5
                        // items mean the last page and switch it off.
                        if (getCourseModelList.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_style_list);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseStyleActivity.class);
        // The tapped row's id is passed to CourseStyleActivity as the string extra "id".
        intent.putExtra("id", courseStyleAdapter.getItem(position).getId() + "");
        startActivity(intent);

    }

    /**
     * Ends a load that failed: a refresh lets its header go back, and a load-more past page 1 steps
     * page back and can load more again.
     */
    private void endFailedLoad() {
        if (isRefresh) {
            pcf_container.refreshComplete();
        } else if (page > 1) {
            page--;
            pcf_container.loadMoreComplete(true);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        // The list is cleared before startLoad so that the appending success callback rebuilds it
        // from page 1.
        courseStyleModelList.clear();
        courseStyleAdapter.notifyDataSetChanged();
        isRefresh = true;
        startLoad();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets the library decide whether a pull may start, which happens only when the list is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    @Override
    public void loadMore() {
        // The page advances before the request, so the callback appends the next page after the
        // rows already shown.
        page++;
        isRefresh = false;
        startLoad();
    }
}
