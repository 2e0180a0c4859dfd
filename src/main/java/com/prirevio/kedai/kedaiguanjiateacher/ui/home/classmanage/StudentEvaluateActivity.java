/*
 * Shows a paged list of student evaluations for one course, identified by the courseId intent
 * extra, fetched for the signed-in teacher. A pull-to-refresh frame drives the paging: pulling
 * down resets pageNum to 1 and empties the list, loading more increments pageNum, and both then
 * call startLoad. Every successful response is appended to the same list the adapter reads. A page
 * shorter than 8 items switches off further load-more. pageNum and isRefresh are the only state
 * shared between the frame callbacks and the request callback.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.EvaluationManagerAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ForTeacherEvaluteModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetForTeacherEvaluateListResp;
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

public class StudentEvaluateActivity extends BaseActivity implements OnLoadMoreListener,PtrHandler{
    private ListView listView;
    private EvaluationManagerAdapter adapter;
    /**
     * Handed to the adapter by reference, so it is changed in place and the adapter is notified
     * rather than replaced.
     */
    private List<ForTeacherEvaluteModel> list = new ArrayList<>();
    private PtrFrameLayout pcf_container;
    /**
     * One-based page index sent with each request; only onRefreshBegin resets it and only loadMore
     * advances it, and a failed load-more steps it back.
     */
    private int pageNum = 1 ;
    /**
     * Set by onRefreshBegin and cleared by loadMore, so the callbacks know whether to end the
     * pull-down refresh animation.
     */
    private boolean isRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_evaluate);
        initView();

    }


    private void initFrameLayout(){
            MaterialHeader header = new MaterialHeader(this);
            header.setPadding(0, 40, 0, 40);
            pcf_container.addPtrUIHandler(header);
            pcf_container.setHeaderView(header);

            DefaultLoadMoreViewFooter defaultLoadMoreViewFooter = new DefaultLoadMoreViewFooter();
            pcf_container.setFooterView(defaultLoadMoreViewFooter);
            // Load-more starts enabled here; after each page, loadMoreComplete decides whether it
            // stays available.
            pcf_container.setLoadMoreEnable(true);
            pcf_container.setOnLoadMoreListener(this);
            pcf_container.setPtrHandler(this);


    }

    private void initView() {
        backActivity();
        setPageTitle("学生评价");
        listView = (ListView) findViewById(R.id.listview_evaluate);

        pcf_container = (PtrFrameLayout) findViewById(R.id.pcf_container);

        adapter = new EvaluationManagerAdapter(this,list);
        listView.setAdapter(adapter);

        initFrameLayout();
        // The first request runs with pageNum 1 and isRefresh false, so it only appends rows and
        // never ends a refresh.
        startLoad();

    }

    private void startLoad(){
        showLoadingView();
        RetrofitFactory.getInstance().getForTeachEvaluate(getIntent().getStringExtra("courseId"),UserToken.getInstance().getUserModel().getId()+"",pageNum)
                .compose(this.<GetForTeacherEvaluateListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetForTeacherEvaluateListResp>io_main(this))
                .subscribe(new RequestCallback<GetForTeacherEvaluateListResp>(this) {

                    @Override
                    protected void onRequestSuccess(GetForTeacherEvaluateListResp response) {
                        dismissLoadingView();
                        if (isRefresh){
                            pcf_container.refreshComplete();
                        }
                        List<ForTeacherEvaluteModel> getForteacherModelList = response.getForteacherModelList;

                        list.addAll(getForteacherModelList);
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 8 items is taken as the last one: 3 items give
                        // loadMoreComplete(false), which stops further loading, while 8 keep it
                        // on.
                        if (getForteacherModelList.size() < 8){
                            pcf_container.loadMoreComplete(false);

                        }else {
                            pcf_container.loadMoreComplete(true);
                        }

                    }

                    @Override
                    protected void onRequestFailed(GetForTeacherEvaluateListResp response) {
                        dismissLoadingView();
                        endFailedLoad();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable ex) {
                        dismissLoadingView();
                        endFailedLoad();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list is scrolled to its top, as judged by the library
        // helper.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    /**
     * Ends a load that failed: a refresh lets its header go back, a load-more steps pageNum back,
     * and either way the list can load more again.
     */
    private void endFailedLoad() {
        if (isRefresh){
            pcf_container.refreshComplete();
        }else {
            pageNum--;
        }
        pcf_container.loadMoreComplete(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageNum = 1 ;
        // Clearing before the request means the page-1 response appended in the callback replaces
        // the old rows instead of adding to them.
        list.clear();
        adapter.notifyDataSetChanged();
        isRefresh = true;
        startLoad();
    }

    @Override
    public void loadMore() {
        pageNum++;
        isRefresh = false;
        startLoad();
    }
}
