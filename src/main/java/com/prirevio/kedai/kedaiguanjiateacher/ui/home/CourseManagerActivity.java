/*
 * Shows the logged-in teacher's courses in a ListView with pull-to-refresh and load-more paging.
 * onRefreshBegin and loadMore set page and isRefresh, then call startLoad. startLoad requests that
 * page for the user's id and appends the results to modelList, the list the adapter is bound to. A
 * short batch switches load-more off.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.CourseManagerAdapter;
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

public class CourseManagerActivity extends BaseActivity implements OnLoadMoreListener, PtrHandler{

    private PtrFrameLayout pcf_container;
    private ListView listView;
    private CourseManagerAdapter courseManagerAdapter;
    private List<CourseModel> modelList;
    /**
     * The page number sent to the server; a refresh resets it to 1, and loadMore raises it before
     * requesting and a failed load-more lowers it again.
     */
    private int page=1;
    /**
     * Tells the callbacks whether a pull-to-refresh is in progress, so that only then is the header
     * told to finish.
     */
    private boolean isRefresh=false;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_course_manager);
        initView();

    }

    /**
     * The MaterialHeader is registered both as a UI handler, so it animates with the pull, and as
     * the header view. This activity serves as both the load-more listener and the refresh
     * handler.
     */
    private void initFrameLayout() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(header);
        pcf_container.setHeaderView(header);
        DefaultLoadMoreViewFooter footer = new DefaultLoadMoreViewFooter();
        pcf_container.setFooterView(footer);
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);
    }

    private void initView() {
        setPageTitle("课程管理");
        backActivity();

        pcf_container= (PtrFrameLayout) findViewById(R.id.pcf_container);
        listView= (ListView) findViewById(R.id.course_manager_lv);
        modelList=new ArrayList<>();
        // The adapter shares modelList, so adding to it and calling notifyDataSetChanged updates
        // the list.
        courseManagerAdapter=new CourseManagerAdapter(this,modelList);
        listView.setAdapter(courseManagerAdapter);
        // Must run after pcf_container is looked up, because it configures that view.
        initFrameLayout();
        startLoad();

    }

    private void startLoad() {
        showLoadingView();
        int userId= UserToken.getInstance().getUserModel().getId();
        // The user id and page go out as strings; bindUntilEvent(DESTROY) stops the callbacks once
        // the activity is destroyed.
        RetrofitFactory.getInstance().getCourseList(userId+"",page+"")
                .compose(this.<GetCourseListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseListResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseListResp>(this) {
                    @Override
                    protected void onRequestError( Throwable t ) {
                        dismissLoadingView();
                        endFailedLoad();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed( GetCourseListResp getCourseListResp ) {
                        dismissLoadingView();
                        endFailedLoad();
                        toastMessage(getCourseListResp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess( GetCourseListResp getCourseListResp ) {
                        dismissLoadingView();
                        if(isRefresh){
                            pcf_container.refreshComplete();
                        }
                        List<CourseModel> courseModels=getCourseListResp.getCourseModelList;
                        // Results are appended, so paging grows the list; a refresh has already
                        // cleared it in onRefreshBegin.
                        modelList.addAll(courseModels);
                        courseManagerAdapter.notifyDataSetChanged();
                        // A batch shorter than 8 is treated as the last page: 5 items give
                        // loadMoreComplete(false), while 8 items keep load-more enabled.
                        if(courseModels.size()<8){
                            pcf_container.loadMoreComplete(false);
                        }else{
                            pcf_container.loadMoreComplete(true);
                        }
                    }
                });
    }

    /**
     * Ends a load that failed: a refresh lets its header go back, a load-more steps page back, and
     * either way the list can load more again.
     */
    private void endFailedLoad() {
        if(isRefresh){
            pcf_container.refreshComplete();
        }else{
            page--;
        }
        pcf_container.loadMoreComplete(true);
    }

    @Override
    public void onRefreshBegin( PtrFrameLayout frame ) {
        page=1;
        // Clearing before the request makes the reloaded first page replace the list instead of
        // adding to it.
        modelList.clear();
        courseManagerAdapter.notifyDataSetChanged();
        isRefresh=true;
        startLoad();
    }

    @Override
    public boolean checkCanDoRefresh( PtrFrameLayout frame, View content, View header ) {
        // A refresh is allowed only when the ListView is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container,listView,header);
    }

    @Override
    public void loadMore() {
        // page advances before the request, so each load-more asks for the following page.
        page++;
        isRefresh=false;
        startLoad();
    }
}
