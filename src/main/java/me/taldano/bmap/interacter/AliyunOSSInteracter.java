/*
 * Offers single-file and file-list upload methods, each taking a type string such as the constants
 * below; the constructor ignores its context.
 */
package me.taldano.bmap.interacter;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * 用于阿里云OSS对象存储服务交互的类
 */
public class AliyunOSSInteracter {
    public static final String TYPE_CONDITIONS = "conditions/";
    public static final String TYPE_AVATAR = "avatar/";

    public AliyunOSSInteracter(Context context) {
    }

    /**
     * Returns null for any file and type as written.
     */
    public String upload(File file, String type) {
        return null;
    }

    public List<String> upload(List<File> fileList, String type) {
        return null;
    }
}
