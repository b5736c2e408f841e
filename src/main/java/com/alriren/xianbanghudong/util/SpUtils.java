/*
 * Wraps SharedPreferences in private mode. The string, int and long methods use the Context stored
 * by init, so init must run first. saveObject and readObject take their own Context. Objects are
 * stored by Java serialization as Base64 text, and readObject reverses that.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * 存储工具类
 */

public class SpUtils {
    /**
     * Held for the life of the process, so whatever Context is passed stays reachable.
     */
    private static Context mContext=null;

    public static void init(Context context) {
        mContext = context;
    }

    private static SharedPreferences getPrefs(String prefName) {
        return mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void putString(String prefName, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(prefName).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static String getString(String prefName, String key) {
        // A missing key reads as an empty string, not null.
        return getPrefs(prefName).getString(key, "");
    }

    public static void putInt(String prefName, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(prefName).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String prefName, String key, int def) {
        return getPrefs(prefName).getInt(key, def);
    }

    public static void putLong(String prefName, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(prefName).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 保存对象
     */
    public static <T> void saveObject(Context context,String spName,String key, T object) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            // Putting null acts as a remove, so readObject later returns null for this key.
            editor.putString(key, null);
            editor.commit();
            return;
        }
        // 创建字节输出流
        ByteArrayOutputStream baos = null;
        try {
            // 创建字节输出流
            baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符串
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, objectStr);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得保存的对象
     *
     */
    public static <T> T readObject(Context context,String spName,String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        try {
            String objectStr = sp.getString(key, "");
            if(TextUtils.isEmpty(objectStr)){
                return null;
            }
            byte[] buffer = Base64.decode(objectStr, Base64.DEFAULT);
            // 一样通过读取字节流，创建字节流输入流，写入到对象输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a wrong type fails only where the caller uses the result.
            // A stored class that no longer matches gives null.
            return (T) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
