package com.alriren.xianbanghudong.entity;

import com.alriren.xianbanghudong.model.UserEntry;

/**
 * A black-list row; the same row as UserEntry.
 */
public class UserItem extends UserEntry {
}
