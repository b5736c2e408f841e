/*
 * A lazily created singleton passes one request at a time to JPush, either setting an alias or
 * setting tags.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sends alias and tag requests to JPush.
 */
public class PushManager {

    public static int sequence = 1;

    private static PushManager instance;

    public static class PushRequest {
        public int action;
        public String alias;
        public Set<String> tags;
        public boolean isAliasAction;

        public PushRequest() {
        }
    }

    private PushManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The sequence passed in, not the static field of the same name, is what JPush receives with
     * the request. A null request is ignored.
     */
    public void handleAction(Context context, int sequence, PushRequest request) {
        if (request == null) {
            return;
        }
        // isAliasAction picks which one is sent: the alias, or the tag set, never both.
        if (request.isAliasAction) {
            JPushInterface.setAlias(context, sequence, request.alias);
        } else {
            JPushInterface.setTags(context, sequence, request.tags);
        }
    }
}
