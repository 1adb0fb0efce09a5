/*
 * Update-check reply: whether a new version exists, plus its version, text, url and a forced flag.
 * The fields are only read through getters, so they are filled by deserialization, and booleans
 * that are never set read as false.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/** 升级检查结果 */
public class UpdateResultDto {
    private boolean hasNewVersion;
    private String version;
    private String text;
    private String url;
    private boolean forced;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForced() {
        return forced;
    }
}
