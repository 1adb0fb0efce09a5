/*
 * Shows only TitleFragment's title bar, labelled with the file list string.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 文件列表界面 */
public class FileListFragment extends TitleFragment {
    public FileListFragment() {
        super(R.string.title_file_list);
    }
}
