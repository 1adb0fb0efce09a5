/*
 * Shows the attendees' names in a vertical list under the title. The list starts from UserModel's
 * current attendee array and is redrawn whenever the registered user-state listener fires. The
 * listener is added when the view is created and removed when it is destroyed. Each view lifetime
 * therefore has exactly one registration, and no update touches a discarded layout.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

/** 参会人员界面：列出与会者（含本地用户）的名字，随用户状态变化更新 */
public class UserFragment extends TitleFragment {
    private LinearLayout names;
    private final UserHelper.UserStateUpdateListener userListener =
            new UserHelper.UserStateUpdateListener(96, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
                @Override
                public void onUserStateUpdate(int event, BaseUser user, BaseUser[] attendees) {
                    showNames(attendees);
                }
            };

    public UserFragment() {
        super(R.string.title_user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        names = new LinearLayout(getContext());
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(32, 16, 32, 16);
        // Draws the current attendees before registering, so the list is filled even if no event
        // ever arrives.
        showNames(UserModel.getInstance().getAttendees());
        UserModel.getInstance().addUserStateUpdateListener(userListener);
        return titleWith(names);
    }

    @Override
    public void onDestroyView() {
        UserModel.getInstance().removeUserStateUpdateListener(userListener);
        super.onDestroyView();
    }

    private void showNames(BaseUser[] attendees) {
        // Each call rebuilds the list from scratch, so a user who left disappears and no name is
        // shown twice.
        names.removeAllViews();
        for (BaseUser user : attendees) {
            TextView name = new TextView(getContext());
            name.setText(user.getUserName());
            name.setTextSize(16);
            names.addView(name);
        }
    }
}
