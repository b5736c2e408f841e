/*
 * Runs a keyword search for goods and shows the results page by page, above a panel of past search
 * terms kept in shared preferences. A search starts from the keyboard search key, the search
 * button or a tapped history tag, and every route ends in performSearch. performSearch resets
 * paging, moves the term to the front of the history and requests the first page. Each response
 * appends to goodsList and refreshes the adapter. SearchHandler asks for the next page on message
 * 1, but only while hasMore is true and no request is in flight. The history panel and the results
 * area swap visibility depending on focus and on whether the box is empty.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alriren.xianbanghudong.adapter.GoodsAdapter2;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.PrefKeys;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.SpUtils;
import com.alriren.xianbanghudong.widget.FlowLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchGoodsActivity extends BaseActivity {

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
    @BindView(R.id.content_rl)
    RelativeLayout content_rl;
    private GoodsAdapter2 goodsAdapter;

    private String status = "";

    /**
     * The same list instance is given to the adapter. resetSearch clears it and every page
     * response appends to it, so it holds all pages fetched since the last new search.
     */
    private ArrayList<Goods> goodsList;

    /**
     * The page number to request next. searchGoods sends the current value and then increments it;
     * a failed request steps it back.
     */
    private int pageNo = 1;
    /**
     * hasMore and loading together decide whether SearchHandler may start another page request.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Counts resetSearch calls, so a reply to a request sent before the latest search is dropped.
     */
    private int resets = 0;

    private final SearchHandler handler = new SearchHandler(this);

    private ViewGroup.MarginLayoutParams itemLayoutParams;

    /**
     * The class is static and holds only a weak reference, so queued messages do not keep a
     * finished activity alive. If the activity has already been collected, the message is dropped.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchGoodsActivity> activityRef;

        public SearchHandler(SearchGoodsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchGoodsActivity activity = activityRef.get();
            if (msg.what == 1) {
                // what == 1：加载下一页
                if (activity != null && activity.hasMore && !activity.loading) {
                    // This reads the current box text, so a later page uses whatever is typed now,
                    // which is not always the keywords of the first page.
                    activity.searchGoods(activity.search_et.getText().toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        init();
    }

    private void init() {
        // The bound views are null until this call, so it must come before any use of them below.
        ButterKnife.bind(this);
        moment_rv.setLayoutManager(new LinearLayoutManager(this));
        goodsList = new ArrayList<>();
        // The adapter gets this screen's handler and the same goodsList instance that searches
        // fill.
        goodsAdapter = new GoodsAdapter2(this, handler, goodsList, null);
        moment_rv.setAdapter(goodsAdapter);

        // 历史标签的外边距
        initItemMargins();

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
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
                // Clearing the box shows history and hides results. Non-empty edits change nothing
                // until a search is submitted.
                if (TextUtils.isEmpty(s)) {
                    showHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the history panel. Losing focus hides it but does not show
                // the results area again.
                if (hasFocus) {
                    showHistory();
                } else {
                    search_history_ll.setVisibility(View.GONE);
                }
            }
        });

        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This covers taps while the box already has focus, where no focus change fires.
                showHistory();
            }
        });

        moment_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the result list hides the keyboard.
                hideKeyboard();
            }
        });
        loadHistory();
    }

    private void resetSearch() {
        pageNo = 1;
        // hasMore stays false until the first page answers, so a next-page message arriving in
        // between is ignored. The response then sets the real value.
        hasMore = false;
        resets++;
        goodsList.clear();
    }

    private void performSearch() {
        hideKeyboard();
        String keywords = search_et.getText().toString();
        // Blank input does nothing. The reset must come before searchGoods so the request asks for
        // page 1 into an empty list.
        if (!TextUtils.isEmpty(keywords)) {
            resetSearch();
            saveHistory(keywords);
            search_history_ll.setVisibility(View.GONE);
            content_rl.setVisibility(View.VISIBLE);
            searchGoods(keywords);
        }
    }

    @OnClick(R.id.back_iv)
    public void back() {
        hideKeyboard();
        finish();
    }

    @OnClick(R.id.search_tv)
    public void search() {
        performSearch();
    }

    @OnClick(R.id.search_history_clear_iv)
    public void clearHistory() {
        // Storing null makes getHistory return a fresh empty list from then on.
        SpUtils.saveObject(this, PrefKeys.appPrefName, "sp_goods_history", null);
        search_history_fl.removeAllViews();
        search_history_ll.setVisibility(View.GONE);
        search_history_rl.setVisibility(View.GONE);
    }

    //开始搜索
    @SuppressWarnings("unchecked")
    private void searchGoods(String keywords) {
        hideKeyboard();
        // loading stays true until the callback runs, whether it succeeds or fails, so
        // SearchHandler cannot start overlapping requests.
        loading = true;
        final int reset = resets;
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed as a list of Goods.
        Type type = new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String method, Object result) {
                handleResponse(method, (ApiResponse<ArrayList<Goods>>) result);
            }

            public void handleResponse(String apiMethod, ApiResponse<ArrayList<Goods>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // A null or empty page ends paging. For example, a page with 0 items sets hasMore
                // to false, and later next-page messages are ignored.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    goodsList.addAll(response.getData());
                }
                // The whole accumulated list is passed each time, not just the new page.
                goodsAdapter.setData(goodsList);
            }

            @Override
            public void onFailure(String method, Throwable t) {
                if (reset != resets) {
                    return;
                }
                // hasMore keeps its previous value and pageNo steps back, so a later next-page
                // message asks for the failed page again.
                loading = false;
                pageNo--;
            }
        };

        // pageNo++ sends the current number and then advances. After a reset, the first call sends
        // "1" and leaves pageNo at 2.
        getApiRetrofit(callback, type, null, false).searchGoodsByKeyword(UserCache.getCity(), keywords, String.valueOf(pageNo++));
    }

    private void initItemMargins() {
        itemLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These margins are raw pixels and are not scaled for screen density. Every tag shares
        // this one params object.
        itemLayoutParams.leftMargin = 14;
        itemLayoutParams.rightMargin = 14;
        itemLayoutParams.topMargin = 14;
        itemLayoutParams.bottomMargin = 14;
    }

    private void addHistoryTag(String text) {
        TextView tagView = createTagView(text, "history");
        search_history_fl.addView(tagView, itemLayoutParams);
    }

    private TextView createTagView(String text, String tag) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels: 25 on the left and right, 15 on the top and bottom.
        textView.setPadding(25, 15, 25, 15);
        textView.setBackgroundResource(R.drawable.shape_bg_f4_radius99);
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching saves the tag text again, which moves it to the front of history and
                // rebuilds the tags.
                search_et.setText(text);
                search_et.setSelection(text.length());
                performSearch();
            }
        });
        return textView;
    }

    //加载商品历史搜索信息
    private void loadHistory() {
        ArrayList<String> historyList = getHistory();
        Logger.e("historyList == " + historyList.size());
        search_history_fl.removeAllViews();
        // Both history containers are shown only when at least one term is stored.
        search_history_ll.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        search_history_rl.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        // At most 20 tags are drawn. For example, 25 stored terms show the newest 20.
        int max = historyList.size() < 20 ? historyList.size() : 20;
        for (int i = 0; i < max; i++) {
            String historyItem = historyList.get(i);
            addHistoryTag(historyItem);
        }
    }

    private void showHistory() {
        search_history_ll.setVisibility(View.VISIBLE);
        content_rl.setVisibility(View.GONE);
    }

    private void saveHistory(String keywords) {
        ArrayList<String> list = getHistory();
        // Any existing copy is removed before the term is inserted at the front. For example,
        // searching "b" with ["a","b"] stored gives ["b","a"].
        if (list.contains(keywords)) {
            list.remove(keywords);
        }
        list.add(0, keywords);
        Logger.e("list111 == " + list.size());
        SpUtils.saveObject(this, PrefKeys.appPrefName, "sp_goods_history", list);
        // Rebuilding here makes the new order visible at once.
        loadHistory();
        Logger.e("list111 == " + getHistory().size());
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> getHistory() {
        // A missing entry gives null, which is replaced by an empty list, so callers never receive
        // null.
        ArrayList<String> list = (ArrayList<String>) SpUtils.readObject(this, PrefKeys.appPrefName, "sp_goods_history");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
