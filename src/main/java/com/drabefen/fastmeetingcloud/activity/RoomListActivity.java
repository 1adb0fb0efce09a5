/*
 * Lists rooms fetched from the server and starts LoadingActivity to enter one, either by tapping a
 * row or by typing a room number to search or join. The fetched rooms are kept in RoomListManager
 * and mirrored as text rows in the adapter. A tapped row's position is used as an index into that
 * cached list, so both must be filled in the same order. Every entry path ends in startLoading,
 * which sends an action-only intent to LoadingActivity with request code 1; error codes returned
 * as the activity result are shown as toasts.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

/** 房间列表（登录后）：点一个房间进入，或按房间号搜索、加入 */
public class RoomListActivity extends AppCompatActivity {
    private static final String TAG = "RoomListActivity";
    private EditText edtRoomNumber;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_room_list);
        edtRoomNumber = findViewById(R.id.et_room_number);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_rooms);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Relies on showRooms adding rooms to the cache and to the adapter in the same order,
            // so position n in the list view is element n of the cache.
            PreRoomInfo room = RoomListManager.getRooms().get(position);
            startLoading(new Intent("INTENT_ACTION_ROOM_LIST").putExtra("roomId", room.getRoomId())
                    .putExtra("roomNodeId", room.getRoomNodeId()));
        });
        findViewById(R.id.btn_search).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                // Search and join read the same room number field. They differ only in the intent
                // action and, for join, the nickname extra.
                enterByNumber(new Intent("INTENT_ACTION_SEARCH_ROOM"));
            }
        });
        findViewById(R.id.btn_join).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                CurrentUserInfo user = GlobalData.getCurrentUserInfo();
                // When GlobalData holds no user info, the nickname extra is put as null rather
                // than left out.
                enterByNumber(new Intent("INTENT_ACTION_ROOM_LIST_JOIN_MEETING")
                        .putExtra("nickname", user == null ? null : user.getUserName()));
            }
        });
        // The request starts on every onCreate, so a recreated activity fetches the list again.
        new HttpRequest(this).getRoomList(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // The body is expected to be a JSON array of rooms; a read error or malformed
                    // JSON lands in the catch below.
                    PreRoomInfo[] rooms = new Gson().fromJson(response.body().string(), PreRoomInfo[].class);
                    // The adapter backs a view, so rows are added on the UI thread.
                    runOnUiThread(() -> showRooms(rooms));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    // Sends any parsing failure down the same toast path as a network failure,
                    // using code 2001.
                    fail(call, 2001);
                }
            }

            @Override
            public void fail(Call call, int code) {
                // fail can be reached from the HTTP callback or from success above; both post the
                // toast to the UI thread.
                runOnUiThread(() -> ToastUtils.shortToast(ProtocolError.switchResult(RoomListActivity.this, code)));
            }
        });
    }

    private void showRooms(PreRoomInfo[] rooms) {
        // Clearing first keeps rooms from an earlier fetch out of the cache, which would otherwise
        // shift the row indexes.
        RoomListManager.clearAll();
        RoomListManager.getRooms().addAll(Arrays.asList(rooms));
        for (PreRoomInfo room : rooms) {
            // Each row's text is the room_list_item string formatted with the room name and room
            // id.
            adapter.add(getString(R.string.room_list_item, room.getRoomName(), room.getRoomId()));
        }
    }

    private void enterByNumber(Intent intent) {
        String roomNumber = edtRoomNumber.getText().toString().trim();
        if (TextUtils.isEmpty(roomNumber)) {
            ToastUtils.shortToast(R.string.input_empty);
            return;
        }
        // The trimmed text is parsed as a long and sent as the roomId extra; the only check made
        // beforehand is for empty input.
        startLoading(intent.putExtra("roomId", Long.parseLong(roomNumber)));
    }

    private void startLoading(Intent intent) {
        // setClass turns the action-only intents built above into explicit intents for
        // LoadingActivity.
        startActivityForResult(intent.setClass(this, LoadingActivity.class), 1);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 加载界面以错误码作为结果返回
        if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }
    }
}
