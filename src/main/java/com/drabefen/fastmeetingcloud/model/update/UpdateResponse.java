package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;

/** 私有云服务器的升级信息 */
public class UpdateResponse extends UpdateResultDto {
}
