/*
 * Static about screen that shows the app name with a version string and opens ContactUsActivity
 * when the contact row is tapped.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;

public class AboutUsActivity extends BaseActivity {

    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        onCreateToolbar(getString(R.string.aboutUs));
        versionTv = (TextView)findViewById(R.id.version_tv);
        // The version is a literal appended to the app name, so it must be changed by hand when
        // the release changes.
        versionTv.setText(getString(R.string.app_name) + " 2.0.1");

        findViewById(R.id.contact_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this,ContactUsActivity.class));
            }
        });
    }
}
