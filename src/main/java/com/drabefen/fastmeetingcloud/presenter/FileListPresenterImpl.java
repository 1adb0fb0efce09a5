/*
 * Holds no state; the constructor only hands this presenter to the file list fragment via
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.FileListFragment;

/** 文件列表界面的展示层 */
public class FileListPresenterImpl {
    public FileListPresenterImpl(FileListFragment fragment) {
        fragment.setPresenter(this);
    }
}
