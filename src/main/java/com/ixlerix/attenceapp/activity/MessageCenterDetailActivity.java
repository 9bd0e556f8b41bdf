/*
 * Loads apply records and lists them: the user's own applications when the position extra is 0,
 * otherwise the records the user approves. Loading is a chain of requests. initData asks for
 * status 0, and dealWithGetApply parses, sorts and adds each reply to allTempList before it
 * requests the next status; the last reply copies everything into allList, and setList shows it.
 * Replies arrive through chainHandler, which passes them to handler only while it is still the
 * current round's handler. The refresh button and an OK result from the approval detail screen
 * start a new round, and tapping a row opens the matching detail or commit screen.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MessageCenterDetailAdapter;
import com.ixlerix.attenceapp.adapter.MessageCenterDetailTwoAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.ApplyMyApplyImpl;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 消息中心详情界面
 *
 */
public class MessageCenterDetailActivity extends RootBaseActivity implements View.OnClickListener {
    // 界面展示
    private LinearLayout back;
    private TextView tvTitle;
    // 数据展示
    private ListView mListView;
    // 界面刷新
    private TextView tvFresh;
    // 业务类
    private ApplyMyApplyImpl applyImpl;
    private MyApplyedImpl myApplyedImpl;
    // 数据集合
    private List<UserApplyBean> allList = new ArrayList<UserApplyBean>();
    /**
     * Collects the parsed batches of the current round. allList, the list given to the adapter, is
     * refilled from it only once the last reply is in, so the shown rows stay as they were while a
     * round runs.
     */
    private List<UserApplyBean> allTempList = new ArrayList<UserApplyBean>();
    // 状态利于数据加载完全
    private int applyFlag;
    /**
     * Counts the approval round: 1 while the status 0 reply is awaited, 2 while the status 1 reply
     * is awaited, and 0 once the list has been shown. applyFlag does the same for the three
     * application requests.
     */
    private int applyedFlag;
    // 本轮请求的回复由它接收；刷新后，上一轮还在路上的回复不再处理
    private Handler chainHandler;
    // 自定义适配器
    private MessageCenterDetailAdapter detailAdapter;
    private MessageCenterDetailTwoAdapter detailTwoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_detail_activity);
        // initView runs first so that mListView is found before any reply can reach setList.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // 清空临时数据后重新开始请求
        if (allTempList.size() != 0) {
            allTempList.clear();
        }
        // A new handler is made for each round, so replies posted to an earlier round's handler
        // fail the identity check below and are dropped, because the field now points at this one.
        chainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (this == chainHandler) {
                    handler.handleMessage(msg);
                }
            }
        };
        // Both request objects are rebuilt on each round so that this round's requests are bound
        // to this round's handler.
        applyImpl = new ApplyMyApplyImpl(ctx, chainHandler);
        myApplyedImpl = new MyApplyedImpl(ctx, chainHandler);
        // The flag starts at 1 here, also on a refresh after a chain that stalled on a failed
        // request or while one still runs. dealWithGetApply reads it to decide which status to
        // ask for next.
        if (getIntent().getIntExtra("position", 0) == 0) {
            applyFlag = 1;
            // 我的申请的三个状态序列 0 2 -1
            applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().
                    getStringValue("userId", ""), 0);

        } else {
            applyedFlag = 1;
            // 我的审批的两个状态序列 0 1
            myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil().
                    getStringValue("userId", ""), 0);
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        back = (LinearLayout) findViewById(R.id.layout_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvFresh = (TextView) findViewById(R.id.tv_fresh);
        back.setOnClickListener(this);
        tvFresh.setOnClickListener(this);
        if (getIntent().getIntExtra("position", 0) == 0) {
            tvTitle.setText("我的申请");
        } else {
            tvTitle.setText("我的审批");
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List row p maps to allList index p - 1, so tapping row 1 opens allList element
                // 0. Records of type 4 open the commit screens, and all other types open the
                // detail screens.
                if (allList.get(position - 1).getType() != 4) {
                    if (getIntent().getIntExtra("position", 0) == 0) {
                        Intent intent = new Intent(MessageCenterDetailActivity.this,
                                MineApplyGetDetailActivity.class);
                        intent.putExtra("apply", (Serializable) allList.get(position - 1));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MessageCenterDetailActivity.this,
                                MineApplyedGetDetailActivity.class);
                        intent.putExtra("applyed", (Serializable) allList.get(position - 1));
                        // A status of 0 is passed on as 0, and any other status as 1.
                        if (allList.get(position - 1).getStatus() == 0) {
                            intent.putExtra("applyedStatus", 0);
                        } else {
                            intent.putExtra("applyedStatus", 1);
                        }
                        intent.putExtra("center", "center");
                        // Request code 1 matches onActivityResult, which reloads the whole list
                        // when this screen returns RESULT_OK; the application detail screen is
                        // started without a result.
                        startActivityForResult(intent, 1);
                    }
                } else {
                    if (getIntent().getIntExtra("position", 0) == 0) {
                        // 申请界面获得
                        Intent intent = new Intent(MessageCenterDetailActivity.this,
                                MineApplyCommitActivity.class);
                        intent.putExtra("apply", (Serializable) allList.get(position - 1));
                        startActivity(intent);
                    } else {
                        // 被申请界面获得
                        Intent intent = new Intent(MessageCenterDetailActivity.this,
                                MineApplyedCommitActivity.class);
                        intent.putExtra("applyed", (Serializable) allList.get(position - 1));
                        // Same mapping as above under the key status: 0 stays 0, and anything else
                        // becomes 1.
                        if (allList.get(position - 1).getStatus() == 0) {
                            intent.putExtra("status", 0);
                        } else {
                            intent.putExtra("status", 1);
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();// 结束活动
                break;
            case R.id.tv_fresh:
                // Starts a new round from status 0; chainHandler drops any replies still pending
                // from the previous round.
                initData();
                break;
        }
    }

    /**
     * Receives the messages that chainHandler lets through. Both reply kinds go to
     * dealWithGetApply, where the mode extra, not msg.what, decides which request follows. A reply
     * with a null obj is skipped and does not advance the chain.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApplyMyApplyImpl.MSG_WHAT_GET_APPLY:
                    if (msg.obj != null) {
                        LogUtil.i("查询用户申请的审批信息 = " + msg.obj.toString());
                        dealWithGetApply(msg.obj);
                    }
                    break;
                case MyApplyedImpl.MSG_WHAT_GET_APPLYED:
                    if (msg.obj != null) {
                        LogUtil.i("查询我审批的信息 = " + msg.obj.toString());
                        dealWithGetApply(msg.obj);
                    }
                    break;
                // Message 32 only shows a toast and sends no further request, so the round stays
                // unfinished until a refresh starts a new one.
                case 32:
                    ToastUtil.showShortToast(ctx, "网络请求失败");
                    break;
                default:
                    break;
            }
        }
    };

    private void dealWithGetApply(Object obj) {
        // 申请集合
        List<UserApplyBean> list = new ArrayList<UserApplyBean>();
        JSONArray jsonArray;
        try {
            // 非空
            if (obj.toString().length() > 16) {
                jsonArray = new JSONArray(obj.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserApplyBean userApplyBean = new UserApplyBean();
                    userApplyBean.JsonToField(jsonArray.getJSONObject(i));
                    list.add(userApplyBean);
                }
                // 降序排列
                Collections.sort(list, new Comparator<UserApplyBean>() {
                    public int compare(UserApplyBean o1, UserApplyBean o2) {
                        // Slashes are turned into dashes before each time is handed to
                        // DateUtils.stringToDate.
                        Date date1 = DateUtils.stringToDate(o1.getCreateTime()
                                .replace("/", "-"));
                        Date date2 = DateUtils.stringToDate(o2.getCreateTime()
                                .replace("/", "-"));
                        // Sorts newest first. Equal times give 0 and keep their order.
                        return date1.before(date2) ? 1 : date1.equals(date2) ? 0 : -1;
                    }
                });
                // The batch is added only after the whole array has been parsed and sorted. If any
                // element throws, the whole batch is dropped, and the chain still moves on after
                // the catch.
                allTempList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent().getIntExtra("position", 0) == 0) {
            switch (applyFlag) {
                case 1:
                    // 状态递增，准备进入下一个请求界面
                    applyFlag++;
                    applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().
                            getStringValue("userId", ""), 2);
                    break;
                case 2:
                    applyFlag++;
                    applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().
                            getStringValue("userId", ""), -1);
                    break;
                default:
                    // allList (the adapter's list) takes the merged batches only here, where the
                    // adapter is notified; initData clears allTempList alone.
                    allList.clear();
                    allList.addAll(allTempList);
                    setList();
                    // 刷新状态
                    applyFlag = 0;
                    break;
            }
        } else {
            switch (applyedFlag) {
                case 1:
                    // Approvals need two replies: status 0, then status 1 requested from here,
                    // after which the next reply reaches default.
                    applyedFlag++;
                    myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil().
                            getStringValue("userId", ""), 1);
                    break;
                default:
                    allList.clear();
                    allList.addAll(allTempList);
                    setList();
                    applyedFlag = 0;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the mode's adapter over allList on the first call and only notifies it on later
     * calls, so each round must refill the same allList object rather than replace it.
     */
    public void setList() {
        if (getIntent().getIntExtra("position", 0) == 0) {
            // 如果适配器不存在，则新建适配器并设置，否则更新适配器
            if (detailAdapter == null) {
                detailAdapter = new MessageCenterDetailAdapter(ctx, allList);
                mListView.setAdapter(detailAdapter);
            } else {
                detailAdapter.notifyDataSetChanged();
            }
        } else {
            if (detailTwoAdapter == null) {
                detailTwoAdapter = new MessageCenterDetailTwoAdapter(ctx, allList);
                mListView.setAdapter(detailTwoAdapter);
            } else {
                detailTwoAdapter.notifyDataSetChanged();
            }
        }
    }
}
