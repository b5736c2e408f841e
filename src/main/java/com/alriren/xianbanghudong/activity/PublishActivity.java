/*
 * Publishing menu in which each tile runs a handler. Sell, borrow, skill and needs go through
 * publishByCategory with category ids "1" to "4". Moments opens its screen directly and passes no
 * id. publishByCategory first checks the user's verification status; unverified users are sent to
 * identity authentication and this menu closes. Verified users get the matching publish screen,
 * with the id passed as the "category_id" extra.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.util.AppConfig;

public class PublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        init();
    }

    /**
     * There are no bound fields, so binding only wires the click handlers. AppConfig.init runs
     * each time this screen is created.
     */
    private void init() {
        ButterKnife.bind(this);
        AppConfig.init();
    }

    @OnClick(R.id.publish_goods_sell_ll)
    public void publishGoodsSell() {
        publishByCategory("1");
    }

    @OnClick(R.id.publish_goods_borrow_ll)
    public void publishGoodsBorrow() {
        publishByCategory("2");
    }


    @OnClick(R.id.publish_skill_ll)
    public void publishSkill() {
        publishByCategory("3");
    }

    @OnClick(R.id.publish_moments_ll)
    public void publicMoments() {
        startActivity(new Intent(this, PublishMomentsActivity.class));
    }

    @OnClick(R.id.publish_needs_ll)
    public void publishNeeds() {
        publishByCategory("4");
    }

    @OnClick(R.id.publish_close_iv)
    public void close() {
        finish();
    }

    /**
     * Example: a verified user who taps needs passes "4", skips the redirect, and reaches case
     * "4", which starts PublishSellActivity with category_id "4". An unverified user never reaches
     * the switch.
     */
    private void publishByCategory(String categoryId) {
        // Publishing requires a verified identity ("4")
        if (!"4".equals(getUserInfo().getRzstatus())) {
            // The auth screen is opened and the toast shown before finish, so the user ends up on
            // identity auth instead of behind this menu.
            openActivity(IdentityAuthActivity.class);
            showToastShort("当前用户还未认证通过哦");
            finish();
            return;
        }

        // Only "1" to "4" are handled; any other string matches no case and opens nothing.
        switch (categoryId)  {
            case "1":
                Intent intent = new Intent(PublishActivity.this, PublishSellActivity.class);
                intent.putExtra("category_id", categoryId);
                startActivity(intent);

                break;
            case "2":
                Intent intentBorrow = new Intent(PublishActivity.this, PublishBorrowActivity.class);
                intentBorrow.putExtra("category_id", categoryId);
                startActivity(intentBorrow);
                break;
            case "3":
                // Category "3" opens no screen and only shows a toast.
                showToastShort("功能正在开发中");
                break;
            case "4":
                // Needs share PublishSellActivity with sell; only the category_id extra, "4"
                // rather than "1", tells the two apart.
                Intent intentNeeds = new Intent(PublishActivity.this, PublishSellActivity.class);
                intentNeeds.putExtra("category_id", categoryId);
                startActivity(intentNeeds);
                break;
        }

    }
}
