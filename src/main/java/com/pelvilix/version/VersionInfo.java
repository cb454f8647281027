/*
 * Read-only holder for the server's description of the newest version. Nothing in the class sets
 * the fields, so they keep 0 or null until something outside fills them.
 */
package com.pelvilix.version;

/**
 * 服务器返回的版本信息
 */
public class VersionInfo {
    private int version;          // 版本号
    private String version_info;  // 版本名
    private String info;          // 更新说明
    private int is_update;        // 1 强制更新
    private String url;           // 安装包地址
    private String qq;            // 客服QQ

    public int getVersion() {
        return version;
    }

    public String getVersion_info() {
        return version_info;
    }

    public String getInfo() {
        return info;
    }

    public int getIs_update() {
        return is_update;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }
}
