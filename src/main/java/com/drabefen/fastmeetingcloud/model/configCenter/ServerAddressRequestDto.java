package com.drabefen.fastmeetingcloud.model.configCenter;

/** 平台地址请求（空 json） */
public class ServerAddressRequestDto {
}
