/*
 * Request body for the config center, holding only the company id.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

/** 配置中心请求 */
public class ConfigNetRequestDto {
    private final String companyId;

    public ConfigNetRequestDto(String companyId) {
        this.companyId = companyId;
    }
}
