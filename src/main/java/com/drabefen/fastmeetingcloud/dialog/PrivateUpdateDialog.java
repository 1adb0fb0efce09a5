/*
 * Shows an update notice whose title and text come from an UpdateResultDto. The update button
 * opens the download URL in a viewer activity, and the later button closes the dialog. Both
 * buttons go through onClose, which subclasses override to react to the choice. setUpdateResponse
 * or setUpdate must run before the update button is usable, because the click reads update. The
 * optional DialogDismissCallback is called on every dismissal, however it happens.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.log.Logger;

/** 私有云升级提示；“更新”用浏览器打开下载地址 */
public class PrivateUpdateDialog extends Dialog {

    private static final String TAG = "UpdateDialog";

    public interface DialogDismissCallback {
        void dismiss();
    }

    protected UpdateResultDto update;
    protected final Button laterButton;

    public PrivateUpdateDialog(Context context, int style) {
        this(context, style, null);
    }

    public PrivateUpdateDialog(Context context, int style, DialogDismissCallback callback) {
        super(context, style);
        setContentView(R.layout.dialog_update);
        laterButton = findViewById(R.id.btn_update_later);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            try {
                // If no activity can open the URL, the error is only logged and the dialog still
                // closes through onClose(true).
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, e);
            }
            onClose(true);
        });
        laterButton.setOnClickListener(v -> onClose(false));
        if (callback != null) {
            // Registered as the dismiss listener, so it also fires when a cancelable dialog is
            // closed with back.
            setOnDismissListener(dialog -> callback.dismiss());
        }
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        // An UpdateResponse is accepted where setUpdate takes an UpdateResultDto, so it is a
        // subtype of UpdateResultDto.
        setUpdate(updateResponse);
        // A forced update makes the dialog non-cancelable and hides the later button, leaving
        // update as the only way out.
        setCancelable(!update.isForced());
        laterButton.setVisibility(update.isForced() ? View.GONE : View.VISIBLE);
    }

    protected void setUpdate(UpdateResultDto update) {
        this.update = update;
        ((TextView) findViewById(R.id.tv_update_title)).setText(
                getContext().getString(R.string.dlg_update_title, update.getVersion()));
        ((TextView) findViewById(R.id.tv_update_text)).setText(update.getText());
    }

    /** 按钮关闭，updating 为是否选择了更新 */
    protected void onClose(boolean updating) {
        dismiss();
    }
}
