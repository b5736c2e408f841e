/*
 * Runs a keyword search over moments with paging, a status filter and a stored search history. A
 * keyword can be submitted from the keyboard's search action, the search button or a history tag.
 * Each submission resets paging, moves the keyword to the front of the list stored under
 * "sp_moments_history", swaps the history panel for the results panel and requests page 1.
 * Scrolling to the bottom posts message 1 to ActivityHandler, which asks for the next page while
 * the last reply had data and no request is pending. The two tab clicks set status and rerun the
 * search with the current text, and the resets counter makes replies from before a reset be
 * ignored.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.MomentsAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.SpUtils;
import com.alriren.xianbanghudong.prefs.PrefKeys;
import com.alriren.xianbanghudong.widget.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 说明 ： 搜索沟通页面
 */
public class SearchMomentsActivity extends BaseActivity {

    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.moments_rv)
    RecyclerView moment_rv;
    @BindView(R.id.search_history_ll)
    LinearLayout search_history_ll;
    @BindView(R.id.search_history_fl)
    FlowLayout search_history_fl;
    @BindView(R.id.search_history_rl)
    RelativeLayout search_history_rl;
    @BindView(R.id.connotation_v)
    View connotation_v;
    @BindView(R.id.commonweal_v)
    View commonweal_v;
    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;
    @BindView(R.id.content_rl)
    RelativeLayout content_rl;

    private String status = "";//状态:1内涵,2公益
    /**
     * Next page to request; loadMoments sends the current value and then increments it, so after
     * the first load it is already 2. A failed request takes it back.
     */
    private int page = 1;
    /**
     * Set by each applied reply: true only when that page held at least one moment. resetPaging
     * clears it, so no further page is requested until the next reply arrives.
     */
    private boolean hasMore = true;
    /**
     * Set when a request is sent and cleared when a reply or failure for the current reset is
     * handled; the scroll handler will not send another request while it is true.
     */
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    private MomentsAdapter adapter;
    /**
     * Results from every page of the current search, appended in arrival order; the adapter is
     * given this list after each reply, and resetPaging empties it.
     */
    private ArrayList<Moment> moments;

    /**
     * One margin object shared by every history tag; it is built in init before refreshHistory
     * adds any tag.
     */
    private ViewGroup.MarginLayoutParams tagLayoutParams;

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it alive.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_moments);
        init();
    }

    private void init(){
        // Binding comes first, because every listener and the adapter set up below use the bound
        // views.
        ButterKnife.bind(this);

        moments = new ArrayList<>();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        moment_rv.setLayoutManager(layoutManager);
        // The adapter starts with no data; it first gets the moments list in a successful reply.
        adapter = new MomentsAdapter(this, null, itemClickListener);
        moment_rv.setAdapter(adapter);

        initTagLayoutParams();

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and consumes the event; any
                // other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchMoments();
                    return true;
                }
                return false;
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field brings back the history panel and hides the results.
                if (TextUtils.isEmpty(s)){
                    showHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showHistory();
                }
                else{
                    // Losing focus hides the history panel but leaves the results panel as it was.
                    search_history_ll.setVisibility(View.GONE);
                }
            }
        });
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field when it already has focus changes no focus, so this reopens
                // history in that case.
                showHistory();
            }
        });
        moment_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideKeyboard();
                // At the end of the results the handler loads the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    // The handler checks hasMore and loading itself, so many scroll events near
                    // the bottom still send at most one request at a time.
                    handler.sendEmptyMessage(1);
                }
            }
        });

        refreshHistory();
    }

    /*接口回调*/
    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String id) {
            // The adapter passes the tapped Moment as the object; position and id are not used
            // here.
            Moment moment = (Moment)object;
            Intent intent = new Intent(SearchMomentsActivity.this, DetailsActivity.class);
            // The Moment goes to DetailsActivity as an extra under "data", so Moment must be
            // Serializable or Parcelable.
            intent.putExtra("data", moment);
            startActivity(intent);
        }
    };

    /**
     * Starts a fresh result set: page back to 1, the list emptied, and the counter raised so
     * replies to earlier requests are dropped. hasMore stays false until the next applied reply,
     * so scrolling cannot load more in between. The adapter only sees the emptied list when that
     * reply calls setData.
     */
    private void resetPaging(){
        page = 1;
        hasMore = false;
        resets++;
        moments.clear();
    }

    /**
     * An empty keyword only hides the keyboard. Otherwise paging is reset, the keyword saved, the
     * results panel shown and page 1 requested with the current status. Example: typing "tea" and
     * searching sends page "1", and page is 2 afterwards.
     */
    private void searchMoments(){
        String keyword = search_et.getText().toString();
        if (!TextUtils.isEmpty(keyword)){
            resetPaging();

            saveHistory(keyword);
            // These lines must follow saveHistory: its refreshHistory call shows the history panel
            // and hides the results, and these two lines reverse that.
            search_history_ll.setVisibility(View.GONE);
            content_rl.setVisibility(View.VISIBLE);

            Logger.e("moment_rv == " + moment_rv.getVisibility());

            loadMoments(keyword);
        }

        hideKeyboard();
    }

    private void showHistory(){
        search_history_ll.setVisibility(View.VISIBLE);
        content_rl.setVisibility(View.GONE);
    }

    /**
     * Marks the first tab, sets status "1" and reruns the search with the field's text; with an
     * empty field no request is sent.
     */
    @OnClick(R.id.connotation_rl)
    public void connotation(){
        connotation_v.setVisibility(View.VISIBLE);
        commonweal_v.setVisibility(View.INVISIBLE);
        status = "1";

        resetPaging();
        searchMoments();
    }

    /**
     * Same as connotation, but marks the second tab and sets status "2".
     */
    @OnClick(R.id.commonweal_rl)
    public void commonweal(){
        connotation_v.setVisibility(View.INVISIBLE);
        commonweal_v.setVisibility(View.VISIBLE);
        status = "2";

        resetPaging();
        searchMoments();
    }

    @OnClick(R.id.back_iv)
    public void back(){
        finish();
    }

    @OnClick(R.id.search_tv)
    public void search(){
        searchMoments();
    }

    /**
     * Stores null under the history key, so loadHistory later returns an empty list; then removes
     * every tag and hides both history containers.
     */
    @OnClick(R.id.search_history_clear_iv)
    public void clearHistory(){
        /*清空历史记录*/
        SpUtils.saveObject(this, PrefKeys.appPrefName, "sp_moments_history", null);
        search_history_fl.removeAllViews();

        search_history_ll.setVisibility(View.GONE);
        search_history_rl.setVisibility(View.GONE);
    }

    /**
     * Requests one page for keyword with the current status and page, then increments page. The
     * user id is sent only when getUserInfo returns a user; otherwise it is an empty string.
     * Example: a request sent while resets is 3 captures 3; if a tab is switched before the reply,
     * resets becomes 4 or more and the reply is ignored.
     */
    private void loadMoments(String keyword){
        loading = true;

        /*用户id(不必传)*/
        String id = "";
        if (getUserInfo() != null){
            id = getUserInfo().getId();
        }
        final int reset = resets;

        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                onData(tag, (ApiResponse<ArrayList<Moment>>)response);
            }
            public void onData(String tag, ApiResponse<ArrayList<Moment>> response){
                Logger.e("moment_rv == " + moment_rv.getVisibility());
                if (reset != resets) {
                    return;
                }

                loading = false;
                // A null or empty page ends paging, because with hasMore false the scroll handler
                // stops asking.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null){
                    // Pages are appended: after two pages of 10 items, the list holds 20.
                    moments.addAll(response.getData());
                }
                adapter.setData(moments);

                // The empty view shows only when nothing at all has been loaded for this search.
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                page--;

                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {}.getType(), null, false).searchMoments(id, keyword, status, String.valueOf(page++));
    }

    /*初始化标签布局参数*/
    private void initTagLayoutParams(){
        tagLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and the tag padding below are raw pixel values.
        tagLayoutParams.leftMargin = 14;
        tagLayoutParams.rightMargin = 14;
        tagLayoutParams.topMargin = 14;
        tagLayoutParams.bottomMargin = 14;
    }

    /*添加历史tag*/
    private void addHistoryTag(String s){
        search_history_fl.addView(createHistoryTag(s, "history"), tagLayoutParams);
    }
    /**
     * Builds a one-line, ellipsized tag. A tap puts its text in the field, moves the cursor to the
     * end and runs the search.
     */
    private TextView createHistoryTag(final String text, String type){
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(25, 15, 25, 15);
        textView.setBackgroundResource(R.drawable.shape_bg_f4_radius99);
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText(text);
                search_et.setSelection(text.length());
                searchMoments();
            }
        });

        return textView;
    }

    /**
     * Rebuilds the tag row from storage. Old tags are removed, both history containers are shown
     * only when at least one entry exists, and at most the first 20 entries are added, newest
     * first. Example: 25 stored keywords give 20 tags.
     */
    private void refreshHistory(){
        ArrayList<String> historyList = loadHistory();
        // showHistory also hides the results panel; the next lines then set the history panel's
        // visibility from the entry count.
        showHistory();
        search_history_fl.removeAllViews();
        Logger.e("historyList == " + historyList.size());
        search_history_ll.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        search_history_rl.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);

        for (int i = 0, len = historyList.size() < 20 ? historyList.size() : 20; i < len; i++) {
            addHistoryTag(historyList.get(i));
        }
    }

    /**
     * Moves the keyword to the front with no duplicate: [b, a] plus "a" becomes [a, b]. The stored
     * list has no size cap; only refreshHistory limits the display to 20. It ends by rebuilding
     * the tags.
     */
    private void saveHistory(String text){
        ArrayList<String> historyList = loadHistory();
        if (historyList.contains(text)){
            historyList.remove(text);
        }
        historyList.add(0, text);

        SpUtils.saveObject(this, PrefKeys.appPrefName, "sp_moments_history", historyList);
        refreshHistory();
    }
    /**
     * Returns a new empty list when nothing is stored, as after clearHistory; otherwise it returns
     * the stored object cast to a string list.
     */
    private ArrayList<String> loadHistory(){
        Object object = SpUtils.readObject(this, PrefKeys.appPrefName, "sp_moments_history");
        return object == null ? new ArrayList<String>() : (ArrayList<String>)object;
    }

    /**
     * Uses the looper of the thread that builds the activity, so loadMoments runs on that thread.
     */
    private static class ActivityHandler extends Handler{
        private final WeakReference<SearchMomentsActivity> activityRef;

        public ActivityHandler(SearchMomentsActivity activity) {
            activityRef = new WeakReference<SearchMomentsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchMomentsActivity activity = activityRef.get();
            switch (msg.what){
                case 1:/*加载更多*/
                    // Loads the next page for the text now in the field, only if the last reply
                    // had data and no request is pending.
                    if (activity.hasMore && !activity.loading) activity.loadMoments(activity.search_et.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }
}
