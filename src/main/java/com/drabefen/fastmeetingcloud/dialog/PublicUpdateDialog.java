/*
 * Update dialog that is never cancelable. For a forced update it relabels the later button to exit
 * instead of hiding it. It reports through DismissCallback whether the caller may go on.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;

/** 公有云升级提示；拒绝强制升级时不能继续 */
public class PublicUpdateDialog extends PrivateUpdateDialog {

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }

    private DismissCallback dismissCallback;

    public PublicUpdateDialog(Context context, int style) {
        super(context, style);
        setCancelable(false);
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * This overload takes UpdateResultDto. An argument whose static type is UpdateResponse picks
     * the inherited setUpdateResponse instead, which hides the later button.
     */
    public void setUpdateResponse(UpdateResultDto updateResultDto) {
        setUpdate(updateResultDto);
        laterButton.setText(updateResultDto.isForced() ? R.string.dlg_update_exit : R.string.dlg_update_later);
    }

    @Override
    protected void onClose(boolean updating) {
        dismiss();
        if (dismissCallback != null) {
            // Example: a forced update closed with the exit button gives false. Choosing update,
            // or pressing either button on a non-forced update, gives true.
            dismissCallback.canContinueAfterDismiss(updating || !update.isForced());
        }
    }
}
