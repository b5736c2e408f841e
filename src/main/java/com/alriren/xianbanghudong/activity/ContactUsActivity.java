/*
 * Contact screen with two rows. One places a phone call to the number in R.string.app_phone; the
 * other opens a QQ chat with the account in R.string.app_qq through the mqqwpa URI scheme.
 */
package com.alriren.xianbanghudong.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alriren.xianbanghudong.R;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        onCreateToolbar(getString(R.string.contactInfo));
        findViewById(R.id.phone_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials straight away and needs CALL_PHONE at runtime. Without that
                // permission, the tap only asks for it with request code 1, so the user has to tap
                // again after granting it.
                if (!(ActivityCompat.checkSelfPermission(ContactUsActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                    getPermission(android.Manifest.permission.CALL_PHONE, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + getString(R.string.app_phone)));
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.qq_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app handles the mqqwpa URI, the user is asked to install QQ.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.app_qq);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToastShort("请先安装QQ");
                }
            }
        });
    }
}
