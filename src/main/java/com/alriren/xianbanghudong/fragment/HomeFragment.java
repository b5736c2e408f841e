/*
 * Shows the app's home screen: a pull-to-refresh list of goods whose header holds a banner
 * carousel, a single advert, three picture slots, a category strip with its own scroll indicator,
 * recommended users and recommended goods. initView builds the header, attaches GoodsAdapter3 and
 * calls loadAll, which sends requests for the header data, the recommended goods and one page of
 * goods. Goods paging is driven by pageNo, hasMore, loading and resets. RefreshHandler fetches the
 * next page when asked, while pull-to-refresh and two local broadcasts clear the list and reload
 * from page one. The host activity must be a BaseActivity, since every request is made through it.
 */
package com.alriren.xianbanghudong.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.activity.CityActivity;
import com.alriren.xianbanghudong.activity.GoodsActivity;
import com.alriren.xianbanghudong.activity.PublishSellActivity;
import com.alriren.xianbanghudong.activity.SearchGoodsActivity;
import com.alriren.xianbanghudong.activity.SkillAuthActivity;
import com.alriren.xianbanghudong.activity.WebViewActivity;
import com.alriren.xianbanghudong.adapter.BannerViewPagerAdapter;
import com.alriren.xianbanghudong.adapter.HomeCategoryAdapter;
import com.alriren.xianbanghudong.adapter.HomeMenuAdapter;
import com.alriren.xianbanghudong.adapter.GoodsAdapter3;
import com.alriren.xianbanghudong.adapter.RecommendAdapter;
import com.alriren.xianbanghudong.adapter.RecommendUserAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.Category;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.HomeData;
import com.alriren.xianbanghudong.model.Item;
import com.alriren.xianbanghudong.model.Picture;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.ui.mzbanner.MZBannerView;
import com.alriren.xianbanghudong.ui.mzbanner.holder.MZHolderCreator;
import com.alriren.xianbanghudong.ui.mzbanner.holder.MZViewHolder;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description：首页视图
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.home_rv)
    RecyclerView home_rv;
    /**
     * Shows goodsList with headerView as its list header; it also receives refreshHandler, whose
     * what-1 messages fetch the next page.
     */
    GoodsAdapter3 goodsAdapter;
    private View headerView;
    private MZBannerView bannerView;
    private ArrayList<Goods> goodsList;
    /**
     * Host captured in onAttach; used as the context for every view, intent and request, and cast
     * to BaseActivity in each loader, so any other host type fails with a ClassCastException.
     */
    private Activity activity;
    private ImageView active1Iv, active2Iv, active3Iv, singleBannerIv;
    private RelativeLayout active1Rl, active2Rl, active3Rl;
    private RecyclerView recommendUserRv, categoryRv;
    private View scrollBarBgView, scrollBarView;
    private RecommendAdapter recommendAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    /**
     * Next page number to request; loadGoods sends the current value and then increments it, and a
     * failed reply decrements it back.
     */
    private int pageNo = 1;//默认显示第一页
    /**
     * True when the last accepted page had at least one item; RefreshHandler only fetches more
     * while it is true, and resetList clears it.
     */
    private boolean hasMore = false;
    /**
     * Set while a goods request is in flight so RefreshHandler does not start a second one; failed
     * banner and recommendation requests also clear it.
     */
    private boolean loading = false;
    /**
     * Counts resetList calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    /**
     * 排序
     */
    private String sortType = "";

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first: city_tv, read just below, and refresh_srl and home_rv are
        // filled in by it.
        ButterKnife.bind(this, view);
        //intent
        IntentFilter filter = new IntentFilter();
        filter.addAction("select_city");
        filter.addAction("edit_goods");
        // Registered here and removed in onDestroyView, so the receiver lives exactly as long as
        // the view.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // initMenu must run before initHeader, which hands menuList to HomeMenuAdapter; initHeader
        // must run before the adapter is built, because the adapter takes headerView.
        initMenu();
        initHeader();
        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsAdapter3(activity, headerView, goodsList, refreshHandler);
        home_rv.setLayoutManager(new LinearLayoutManager(activity));
        home_rv.setAdapter(goodsAdapter);
        refresh_srl.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                //刷新
                resetList();
                // Pull-to-refresh empties the list and bumps resets before reloading, so a goods
                // page still in flight from before is discarded when it arrives.
                loadAll();
            }
        });
        // A cached city is shown before loadAll because every request reads its city from
        // city_tv's text.
        String city = UserCache.getCity();
        if (!TextUtils.isEmpty(city)) {
            city_tv.setText(city);
        }
        //加载数据
        loadAll();
    }

    /**
     * Created with the fragment and handed to GoodsAdapter3 in initView.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    private void resetList() {
        // Paging restarts at page one with an empty list.
        pageNo = 1;
        // Toggles the sort between "2" and "1" on each reset; from the initial "" the first reset
        // gives "2", the next "1", then "2" again.
        sortType = sortType.equals("2") ? "1" : "2";
        hasMore = false;
        // Any goods reply requested before this point now fails the resets check in loadGoods and
        // is ignored.
        resets++;
        goodsList.clear();
        // Pushes the now-empty list to the adapter so the old rows disappear before the new page
        // arrives.
        goodsAdapter.setGoodsList(goodsList);
    }

    /**
     * 选择城市
     */
    @OnClick(R.id.city_tv)
    public void citySelect() {
        startActivity(new Intent(activity, CityActivity.class));
    }

    /**
     * 搜索商品
     */
    @OnClick(R.id.home_search_tv)
    public void searchGoods() {
        startActivity(new Intent(activity, SearchGoodsActivity.class));
    }

    /**
     * 发布
     */
    @OnClick(R.id.home_title_right_tv)
    public void publish() {
        showPublishSheet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-play stops while the fragment is paused and is restarted in onResume.
        bannerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerView.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /**
     * 菜单
     */
    private ArrayList<Item> menuList;

    /**
     * 创建Header
     */
    private void initHeader() {
        // Inflated without a parent because GoodsAdapter3 places it as the list header.
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_home_header, null);
        bannerView = (MZBannerView) headerView.findViewById(R.id.banner);
        singleBannerIv = (ImageView) headerView.findViewById(R.id.home_single_banner_iv);
        active1Iv = (ImageView) headerView.findViewById(R.id.home_active1_iv);
        active2Iv = (ImageView) headerView.findViewById(R.id.home_active2_iv);
        active3Iv = (ImageView) headerView.findViewById(R.id.home_active3_iv);
        active1Rl = (RelativeLayout) headerView.findViewById(R.id.home_active1_rl);
        active2Rl = (RelativeLayout) headerView.findViewById(R.id.home_active2_rl);
        active3Rl = (RelativeLayout) headerView.findViewById(R.id.home_active3_rl);
        recommendUserRv = (RecyclerView) headerView.findViewById(R.id.home_recommend_user_rv);

        scrollBarBgView = headerView.findViewById(R.id.scroll_bar_bg_v);
        scrollBarView = headerView.findViewById(R.id.scroll_bar_v);
        RecyclerView menuRecycler = (RecyclerView) headerView.findViewById(R.id.home_menu_rv);
        RecyclerView recommendRecycler = (RecyclerView) headerView.findViewById(R.id.home_recommend_rv);
        categoryRv = (RecyclerView) headerView.findViewById(R.id.home_category_rv);
        // Two rows scrolling sideways; its scroll position drives scrollBarView in showCategories.
        categoryRv.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));

        menuRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        // menuList must already be filled by initMenu at this point.
        menuRecycler.setAdapter(new HomeMenuAdapter(activity, menuList, itemClickListener));

        recommendRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no data; loadRecommend fills it later through setRecommendList.
        recommendAdapter = new RecommendAdapter(activity, null, null);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * 显示广告Banner
     */
    private void showBanners(final ArrayList<Banner> bannerList) {
        // A null list leaves the banner as it was; an empty list is still passed on to setPages.
        if (bannerList == null) {
            return;
        }
        //不显示指示器
        bannerView.setIndicatorVisible(false);
        // A tapped page opens its url in WebViewActivity; banners with an empty url do nothing.
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {

            @Override
            public void onPageClick(View view, int position) {
                if (!TextUtils.isEmpty(bannerList.get(position).getUrl())) {
                    Intent intent1 = new Intent(activity, WebViewActivity.class);
                    intent1.putExtra("url", bannerList.get(position).getUrl());
                    startActivity(intent1);
                }
            }
        });
        bannerView.setPages(bannerList, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // Auto-play restarts each time a new set of pages is applied.
        bannerView.start();
    }

    /**
     * Opens GoodsActivity for the tapped menu item, passing its id ("1" or "3" from initMenu) and
     * name as the category.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback<Item> itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback<Item>() {
        @Override
        public void onResult(Item item, int position, String e) {
            Intent intent = new Intent(activity, GoodsActivity.class);
            intent.putExtra("cate_id", item.getId());
            intent.putExtra("cate_name", item.getName());
            startActivity(intent);
        }
    };

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // These ids are category ids sent to GoodsActivity as cate_id; the same "1" and "3" are
        // used as category_id in showPublishSheet.
        menuList = new ArrayList<>();
        menuList.add(new Item("1", "二手物品", R.mipmap.ic_menu_goods));
        menuList.add(new Item("3", "共享技能", R.mipmap.ic_menu_skill));
    }

    /*
    * 展示分类信息
    * */
    private void showCategories(ArrayList<Category> categories) {
        // Pages of ten: totalPages is the ceiling of size / 10, so 23 categories give 2 + 1 = 3
        // pages covering indexes 0–10, 10–20 and 20–23.
        int totalPages;
        totalPages = categories.size() / 10;
        if (categories.size() % 10 != 0) {
            totalPages += 1;
        }
        ArrayList<View> viewPagerList = new ArrayList<>();
        for (int page = 0; page < totalPages; page++) {
            int fromIndex = page * 10;
            int toIndex = fromIndex + 10;
            if (toIndex > categories.size()) {
                // Clamps toIndex to categories.size(); the expression reduces to exactly that
                // value.
                toIndex = toIndex - (toIndex - categories.size());
            }
            if (fromIndex > toIndex) {
                break;
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.view_recycler, null);
            RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Each page is a 5-column grid, so ten categories fill two rows of five.
            list.setLayoutManager(new GridLayoutManager(activity, 5));
            list.setAdapter(new HomeCategoryAdapter(activity, categories.subList(fromIndex, toIndex)));
            viewPagerList.add(view);
        }
        new BannerViewPagerAdapter(viewPagerList);
        // The strip itself shows the full list in the two-row horizontal grid set up in
        // initHeader.
        categoryRv.setAdapter(new HomeCategoryAdapter(activity, categories));
        categoryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Moves the indicator in step with the scroll: offset / (range − extent) gives the
                // fraction scrolled, which is multiplied by the track's free width. For example,
                // range 1000, extent 400 and offset 300, with a 200-px track and a 50-px bar, give
                // 300/600 × 150 = 75 px of left margin.
                int totalScrollDistance = view.computeHorizontalScrollRange() - view.computeHorizontalScrollExtent();
                int viewWidth = scrollBarBgView.getWidth() - scrollBarView.getWidth();
                double adjustDistance = (double) view.computeHorizontalScrollOffset() / totalScrollDistance * viewWidth;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollBarView.getLayoutParams();
                layoutParams.setMargins((int) adjustDistance, 0, 0, 0);
                scrollBarView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Type "1" opens the picture's url in WebViewActivity; type "2" opens GoodsActivity with its
     * big id, small id and small name; any other type does nothing.
     */
    private void onPictureClick(Picture picture) {
        //1H5链接，2表示商品
        if ("1".equals(picture.getType())) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", picture.getUrl());
            startActivity(intent);
        } else if ("2".equals(picture.getType())) {
            //商品
            Intent intent = new Intent(activity, GoodsActivity.class);
            intent.putExtra("cate_id", picture.getBigid());
            intent.putExtra("cate_name", picture.getSmallName());
            intent.putExtra("subId", picture.getSmallid());
            activity.startActivity(intent);
        }
    }

    /**
     * 获取广告信息
     */
    private void loadBanner() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<HomeData>>() {
            @Override
            public void onSuccess(String tag, final ApiResponse<HomeData> response) {
                // Nothing in the header changes when the response carries no data.
                if (response.getData() != null) {
                    showBanners(response.getData().getBanner());
                    //单个单个广告位
                    if (response.getData().getAdvert() != null && response.getData().getAdvert().size() > 0) {
                        // Only the first advert is shown, and tapping it opens its url when that
                        // url is non-empty.
                        final Banner advert = response.getData().getAdvert().get(0);
                        Picasso.with(activity).load(advert.getImage_url()).into(singleBannerIv);
                        singleBannerIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(advert.getUrl())) {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("url", advert.getUrl());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // The category strip is fed from getClass1.
                    showCategories(response.getData().getClass1());
                    //显示图片广告位
                    ArrayList<Picture> pictureList = response.getData().getPicture();//三张广告图片
                    // Pictures fill the three slots in order and any beyond the third are skipped;
                    // a slot with no picture keeps its earlier image and click handler.
                    for (int i = 0; i < pictureList.size(); i++) {
                        final Picture picture = pictureList.get(i);
                        if (i == 0) {
                            Picasso.with(activity).load(picture.getImage()).into(active1Iv);
                            active1Rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onPictureClick(picture);
                                }
                            });
                        } else if (i == 1) {
                            Picasso.with(activity).load(pictureList.get(i).getImage()).into(active2Iv);
                            active2Rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onPictureClick(picture);
                                }
                            });
                        } else if (i == 2) {
                            Picasso.with(activity).load(pictureList.get(i).getImage()).into(active3Iv);
                            active3Rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onPictureClick(picture);
                                }
                            });
                        }
                    }
                    //显示推荐用户列表
                    recommendUserRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    // A new adapter replaces the old one on every load, so the user row always
                    // reflects the latest response.
                    recommendUserRv.setAdapter(new RecommendUserAdapter(activity, response.getData().getUser()));
                }
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                // A failed header load leaves every header view unchanged.
                loading = false;
            }
        }, new TypeToken<ApiResponse<HomeData>>() {
        }.getType(), null, false).getHomeData(city_tv.getText().toString());
    }

    /**
     * 加载推荐的商品信息
     */
    private void loadRecommend() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<ArrayList<Goods>> response) {
                // The response data is handed to the adapter as it is, including a null list.
                recommendAdapter.setRecommendList(response.getData());
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                loading = false;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), null, false).getRecommendGoods(city_tv.getText().toString());
    }

    /**
     * 获取商品信息
     */
    private void loadGoods() {
        // Marks a goods request as in flight; the call below sends pageNo and then increments it,
        // so page 1 is sent while pageNo becomes 2.
        loading = true;
        // Captures the reset count at send time; a reply is applied only if no resetList has run
        // since.
        final int reset = resets;
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<ArrayList<Goods>> response) {
                // A stale reply changes nothing, not even loading, so the newer request's own
                // reply is what clears the flag.
                if (reset != resets) {
                    return;
                }
                loading = false;
                // A null or empty page ends paging until the next reset.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    // Pages are appended, so goodsList grows across pages: a first page of 10
                    // items and a second of 10 give 20 rows.
                    goodsList.addAll(response.getData());
                }
                goodsAdapter.setGoodsList(goodsList);
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Undoes the increment made when the request was sent, so the next attempt asks
                // for the same page again.
                pageNo--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, false)
                .getGoodsList(city_tv.getText().toString(), "", "", String.valueOf(pageNo++), sortType);
    }

    /**
     * Both a bound field and, through citySelect, a click target; its text is the city sent with
     * every request.
     */
    @BindView(R.id.city_tv)
    TextView city_tv;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On select_city, the city is saved and shown and everything reloads only while no
            // city is cached; once one is stored, later select_city broadcasts are ignored here.
            if ("select_city".equals(intent.getAction())) {
                //更新城市
                if (TextUtils.isEmpty(UserCache.getCity())) {
                    String city = intent.getStringExtra("city");
                    UserCache.saveCity(city);//保存位置
                    city_tv.setText(city);
                    resetList();
                    loadAll();
                }
            } else if ("edit_goods".equals(intent.getAction())) {
                //来自编辑界面的更新
                resetList();
                loadAll();
            }
        }
    };

    /**
     * 加载下一页商品
     */
    private static class RefreshHandler extends Handler {

        /**
         * Held weakly so that pending messages do not keep the fragment reachable; once the
         * fragment is collected, messages do nothing.
         */
        private final WeakReference<HomeFragment> fragmentRef;

        public RefreshHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment fragment = fragmentRef.get();
            // Only what 1 asks for the next page, and only when the last page had items and no
            // goods request is in flight.
            if (msg.what == 1 && fragment != null && fragment.hasMore && !fragment.loading) {
                fragment.loadGoods();//加载商品信息
            }
        }
    }

    /**
     * Starts the header, recommendation and goods requests; only the goods reply is checked
     * against resets, and only that request is given refresh_srl.
     */
    private void loadAll() {
        //加载广告
        loadBanner();
        //推荐商品信息
        loadRecommend();
        //获取商品信息
        loadGoods();
    }

    /**
     * One holder per banner page: createView builds a rectangular, center-cropped image view, and
     * onBind loads that banner's image_url into it.
     */
    public static class BannerViewHolder implements MZViewHolder<Banner> {
        private RoundedImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new RoundedImageView(context);
            imageView.setOval(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            Picasso.with(context).load(data.getImage_url()).into(imageView);

        }
    }


    /**
     * 发布bottom sheet
     */
    public void showPublishSheet() {
        // Opens a bottom sheet listing the two SheetAdapter labels. Row 0 opens
        // PublishSellActivity for category "1". Row 1 opens it for category "3" only when the
        // cached user's skillstatus is "4"; otherwise it opens SkillAuthActivity and shows a
        // toast.
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.recycler_view, null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        SheetAdapter adapter = new SheetAdapter();
        recyclerView.setAdapter(adapter);
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(recyclerView);
        sheet.show();
        // bindTextHolder reads this listener at the moment each row is bound.
        adapter.setItemSelectListener(new SheetAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String data) {
                if (position == 0) {
                    //发布闲置物品
                    Intent intent1 = new Intent(activity, PublishSellActivity.class);
                    intent1.putExtra("category_id", "1");
                    startActivity(intent1);
                } else if (position == 1) {
                    //技能共享
                    if (UserCache.getUserInfo() != null && "4".equals(UserCache.getUserInfo().getSkillstatus())) {
                        Intent intent1 = new Intent(activity, PublishSellActivity.class);
                        intent1.putExtra("category_id", "3");
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(activity, SkillAuthActivity.class);
                        startActivity(intent1);
                        Toast.makeText(activity, "当前用户还未通过技能认证哦", Toast.LENGTH_SHORT).show();
                    }
                }
                // The sheet closes after any row is tapped, whichever branch ran.
                sheet.dismiss();
            }
        });
    }

    /**
     * Fixed two-row list for the publish sheet; its row order must match the position checks in
     * showPublishSheet.
     */
    static class SheetAdapter extends RecyclerView.Adapter {
        private ArrayList<String> items;
        private ItemSelectListener itemSelectListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTextHolder((TextHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTextHolder(parent, viewType);
        }


        public SheetAdapter() {
            items = new ArrayList<>();
            items.add("二手物品");
            items.add("共享技能");
        }

        public void setItemSelectListener(ItemSelectListener listener) {
            this.itemSelectListener = listener;
        }

        public TextHolder createTextHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_text, parent, false);
            return new TextHolder(view);
        }

        public void bindTextHolder(final TextHolder holder, int position) {
            holder.label.setText(items.get(position));
            // A click handler is attached only if a listener is already set when the row is bound.
            if (itemSelectListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the row's current layout position and its label text.
                        itemSelectListener.onItemSelected(holder.getLayoutPosition(), holder.label.getText().toString());
                    }

                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        class TextHolder extends RecyclerView.ViewHolder {

            TextView label;

            public TextHolder(View itemView) {
                super(itemView);
                // label is the view with id text inside item_text.
                label = (TextView) itemView.findViewById(R.id.text);
            }
        }

        interface ItemSelectListener {
            void onItemSelected(int position, String data);
        }
    }
}
