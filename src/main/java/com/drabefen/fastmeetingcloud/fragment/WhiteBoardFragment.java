/*
 * Shows a shared photo in place of the title page. It is registered with the default EventBus from
 * onCreate to onDestroy. Each LocalFileDto event of type 103 whose file decodes replaces the
 * board's content with an ImageView of that bitmap. Events that arrive before the view exists, or
 * whose file cannot be decoded, are ignored and leave the current content.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** 白板界面：分享的照片（103）显示在标题的位置 */
public class WhiteBoardFragment extends TitleFragment {
    private FrameLayout board;

    public WhiteBoardFragment() {
        super(R.string.title_white_board);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        board = new FrameLayout(getContext());
        board.addView(super.onCreateView(inflater, container, savedInstanceState));
        return board;
    }

    @Subscribe
    public void onEventMainThread(LocalFileDto photo) {
        // board is null until onCreateView has run, so earlier events are dropped.
        if (photo.getType() != 103 || board == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        // decodeFile returns null when the file is missing or is not a readable image.
        if (bitmap == null) {
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        image.setBackgroundColor(0xFF202020);
        // Removing all views also removes the title page, so only the latest photo stays on the
        // board.
        board.removeAllViews();
        board.addView(image);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
