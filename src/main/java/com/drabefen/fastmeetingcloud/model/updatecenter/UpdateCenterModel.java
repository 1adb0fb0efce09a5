/*
 * Builds the update-check request through one shared instance, from the app's version name, the
 * fixed platform "android" and the company id given by the caller.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.manager.util.AppUtils;

/** 生成升级检查请求 */
public class UpdateCenterModel {
    private static final UpdateCenterModel INSTANCE = new UpdateCenterModel();

    public static UpdateCenterModel getInstance() {
        return INSTANCE;
    }

    public UpdateRequestDto getUpdateRequestDto(String companyId) {
        return new UpdateRequestDto(AppUtils.getAppVersionName(), "android", companyId);
    }
}
