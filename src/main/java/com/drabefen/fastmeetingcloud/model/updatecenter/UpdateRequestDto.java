/*
 * Request body for an update check, holding the app version, platform and company id; they are set
 * once in the constructor and have no getters.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/** 升级检查请求 */
public class UpdateRequestDto {
    private final String version;
    private final String platform;
    private final String companyId;

    public UpdateRequestDto(String version, String platform, String companyId) {
        this.version = version;
        this.platform = platform;
        this.companyId = companyId;
    }
}
