/*
 * Shows the user's notices in a swipe-menu list and reloads them on every resume through
 * NoticeInforImpl, whose reply comes back to handler as MSG_WHAT_GET_NOTICE. dealWithGetNotice
 * rebuilds queryData, the list the adapter shares, with the newest notice first. Swiping a row
 * shows two buttons: one moves the row to the top, the other removes it, both only in the local
 * list. Tapping a row opens NoticeDetailActivity with that notice, and the send text opens
 * NoticeSendActivity.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.CustomListNoticeAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.NoticeInforBean;
import com.ixlerix.attenceapp.impl.NoticeInforImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.Utils;
import com.ixlerix.attenceapp.widget.swipemenulistview.SwipeMenu;
import com.ixlerix.attenceapp.widget.swipemenulistview.SwipeMenuCreator;
import com.ixlerix.attenceapp.widget.swipemenulistview.SwipeMenuItem;
import com.ixlerix.attenceapp.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告界面
 */
public class NoticeActivity extends RootBaseActivity implements View.OnClickListener {

	/**
	 * 成员变量声明
	 */
	private TextView tvSendNotice;
	private LinearLayout back;

	/** 自定义listView控件 */
	private SwipeMenuListView mListView;
	private SwipeMenuCreator mCreator;
	private CustomListNoticeAdapter mAdapter;
	/**
	 * Shared with the adapter and changed only in place, so notifying the adapter is enough.
	 */
	private List<NoticeInforBean> queryData = new ArrayList<>();

	/** 请求数据的业务类 */
	private NoticeInforImpl noticeInforImpl;

	public static final int BACK_FROM_DETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次回到界面都执行刷新操作
		initListViewData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvSendNotice = (TextView) this.findViewById(R.id.tv_send_notice);
		tvSendNotice.setOnClickListener(this);

		back = (LinearLayout) this.findViewById(R.id.layout_back);
		back.setOnClickListener(this);

		mListView = (SwipeMenuListView) this.findViewById(R.id.lv_notice);
		// Must run before setMenuCreator, or a null creator would be set.
		initCreator();
		mListView.setMenuCreator(mCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The index follows the order in which initCreator adds the items: 0 is the top
				// button, 1 is the delete button.
				if (index == 0) {
					onTop(position);
				} else {
					onDelete(position);
				}
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoticeActivity.this,
						NoticeDetailActivity.class);
				// The bean goes into the intent as an extra, so it must be Serializable or
				// Parcelable.
				intent.putExtra("notice", queryData.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 数据刷新 置顶
	 * 
	 * @param index
	 */
	public void onTop(int index) {
		// Remove, then insert at the front: for [A, B, C] and index 2 the result is [C, A, B]. The
		// next reload sorts by date again.
		NoticeInforBean notice = queryData.get(index);
		queryData.remove(index);
		queryData.add(0, notice);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据刷新 删除
	 * 
	 * @param index
	 */
	public void onDelete(int index) {
		// No request is sent; the next reload on resume rebuilds the list from the server reply.
		queryData.remove(index);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 动态设置文本条目
	 */
	private void initCreator() {
		// The list calls this for each row's menu; each menu gets the same two 90 dp items.
		mCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// Widths are set in pixels, so the dp value is converted first.
				openItem.setWidth(dp2px(90));
				openItem.setTitle("置顶");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.BLACK);
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * 初始化列表控件数据
	 */
	private void initListViewData() {
		/** 发送操作 */
		noticeInforImpl = new NoticeInforImpl(ctx, handler);
		// Every load asks for type 0 from this fixed start up to the current time, so notices
		// created before the start never appear.
		noticeInforImpl.getNoticeInfor(getSharedPrenfenceUtil().getStringValue("userId", ""), 0, "2017-05-22 8:00", DateUtils.getSystemTime("yyyy-MM-dd H:mm"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.tv_send_notice: // 发送公告
			startActivity(new Intent(this, NoticeSendActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 像素转换
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// The result is truncated to int: 90 dp on a display with density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/** 处理接收到的消息 */
	private Handler handler = new Handler() {
		// Runs on the main thread, where the handler was created, so the list and adapter are only
		// changed there.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 获取公告信息(默认的) */
			case NoticeInforImpl.MSG_WHAT_GET_NOTICE:
				if (msg.obj != null) {
					LogUtil.i("获取公告信息--->" + msg.obj.toString());
					dealWithGetNotice(msg.obj);
				}
				break;

			}
		}

		
	};

	/**
	 * 处理查询到的公告数据
	 * 
	 * @param data
	 */
	private void dealWithGetNotice(Object data) {
		// The list is cleared before parsing, so a short reply leaves it empty.
		if (queryData.size() != 0) {
			queryData.clear();
		}

		// Replies of 16 characters or fewer, such as "[]", are treated as having no notices.
		if (data.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(data.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					NoticeInforBean noticeInforBean = new NoticeInforBean();
					noticeInforBean.JsonToField(json);
					queryData.add(noticeInforBean);
				}
			} catch (Exception e) {
				// Notices parsed before the failing entry are kept, then sorted and shown.
				e.printStackTrace();
			}

			/** 按日期排序 */
			Collections.sort(queryData, new Comparator<NoticeInforBean>() {
				public int compare(NoticeInforBean o1, NoticeInforBean o2) {
					// Each createTime goes through Utils.replace before DateUtils.dateToNoticeSort
					// parses it.
					Date date1 = DateUtils.dateToNoticeSort(Utils.replace(o1
							.getCreateTime()));
					Date date2 = DateUtils.dateToNoticeSort(Utils.replace(o2
							.getCreateTime()));

					// Newest first: the later creation time goes to the top; equal times keep their order.
					return date2.compareTo(date1);

				}
			});

			// The adapter is built once, with the list view and queryData, and only notified after
			// that.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new CustomListNoticeAdapter(this, mListView,
						queryData);
				mListView.setAdapter(mAdapter);
			}
		} else if (mAdapter != null) {
			// 列表已清空，通知刷新
			mAdapter.notifyDataSetChanged();
		}
	}
}
