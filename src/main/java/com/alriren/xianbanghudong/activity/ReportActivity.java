/*
 * Runs a complaint screen for the item whose id arrives in the "id" extra. It lists five fixed
 * reasons in a RecyclerView. The adapter reports the chosen reason through typeListener, which
 * stores it in type. Submit sends the current user's id, that id, the reason and the trimmed text.
 * On success it shows the server message and closes.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.ReportTypeAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {

    private String reportId;
    /**
     * Starts empty, but loadReportTypes sets it to the first reason, so a report sent without a
     * selection uses that reason.
     */
    private String type = "";

    @BindView(R.id.content_et)
    EditText content_et;
    @BindView(R.id.report_type_rv)
    RecyclerView report_type_rv;

    /**
     * The fully qualified name is needed because net.ResultCallback is imported under the same
     * simple name.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback typeListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object item, int position, String extra) {
            // The chosen reason text comes through the extra argument, not through item or
            // position.
            type = extra;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        init();
    }

    private void init() {
        ButterKnife.bind(this);

        onCreateToolbar("申诉或投诉");

        reportId = getIntent().getStringExtra("id");

        report_type_rv.setLayoutManager(new LinearLayoutManager(this));
        ReportTypeAdapter adapter = new ReportTypeAdapter(this, loadReportTypes(), typeListener);
        report_type_rv.setAdapter(adapter);
    }

    @OnClick(R.id.submit_tv)
    public void submit() {
        String content = content_et.getText().toString();
        // Empty text is ignored silently, with no toast.
        if (TextUtils.isEmpty(content)){
            return;
        }
        submitReport(content.trim());
    }

    private ArrayList<String> loadReportTypes() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("发布不适当内容对我造成骚扰");
        list.add("存在欺诈骗钱行为");
        list.add("此账号可能被盗用了");
        list.add("存在侵权行为");
        list.add("发布仿冒品信息");
        // Runs during init, before the adapter exists, so the default reason is set before any
        // click can change it.
        type = list.get(0);
        return list;
    }

    private void submitReport(String content){
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleSubmitResult(message, (ApiResponse) result);
            }

            public void handleSubmitResult(String message, ApiResponse response) {
                showToastShort(message);
                finish();
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {}.getType()).report(getUserInfo().getId(), reportId, type, content);
    }

}
