/*
 * Drives a fixed five-row settings menu in which every row shows a forward arrow and a label. Only
 * row 0 (password change) and row 4 (logout) get a click listener, set on the row's container
 * layout. Both listeners first require a non-null, non-empty login name and otherwise show a login
 * prompt. The login name is fixed when the adapter is built, so a login or logout elsewhere is not
 * reflected until a new adapter is created.
 */
package com.priralio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.activity.PasswordModifyActivity;
import com.priralio.activity.PersonalSetActivity;
import com.priralio.activity.R;
import com.priralio.tools.CMainControl;

public class PersonalSetAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private String loginname;

	/**
	 * loginname may be null or empty; the click handlers treat both cases as not logged in.
	 */
	public PersonalSetAdapter2(String loginname, Context context) {

		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.loginname = loginname;
	}

	@Override
	public int getCount() {
		// The row count is fixed at 5, matching positions 0 to 4 handled in getView.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_mylist, null);

			holder.image = (ImageView) convertView.findViewById(R.id.mylistimg);
			holder.text = (TextView) convertView
					.findViewById(R.id.mylistcontent);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still hold row 0's or row 4's listener.
		convertView.findViewById(R.id.listviewchangepassword).setOnClickListener(null);

		if (position == 0) {

			// The intent is built once per bind and captured by the listener, which starts
			// PasswordModifyActivity from the adapter's context.
			final Intent intent = new Intent(context,
					PasswordModifyActivity.class);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.listviewchangepassword);

			holder.image.setImageResource(R.drawable.nextarrow);
			holder.text.setText("密码修改");
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (loginname == null) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
					} else if (loginname.length() == 0) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						context.startActivity(intent);
					}
				}
			});

		}

		// Rows 1 to 3 only set a label and an icon; with the listener cleared above, tapping them
		// does nothing.
		if (1 == position) {
			holder.image.setImageResource(R.drawable.nextarrow);

			holder.text.setText("公告管理");
		} else if (2 == position) {
			holder.image.setImageResource(R.drawable.nextarrow);

			holder.text.setText("关于");

		} else if (3 == position) {
			holder.image.setImageResource(R.drawable.nextarrow);

			holder.text.setText("版本更新");

		} else if (4 == position) {

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.listviewchangepassword);

			holder.image.setImageResource(R.drawable.nextarrow);

			holder.text.setText("登出");

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (loginname == null) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
					} else if (loginname.length() == 0) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Logout is confirmed in a dialog; choosing the negative button only
						// closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("登出");
						builder.setMessage("确认要登出？");
						builder.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Login state is reset locally before the server logout
										// request starts, and the activity finishes without
										// waiting for that request to complete.
										CMainControl.resetlogin();
										// The request runs off the UI thread, where the network is not allowed.
										new Thread(new Runnable() {
											public void run() {
												CMainControl.httpUtil.userLogout();
											}
										}).start();

										// 结束当前Activity
										((PersonalSetActivity) context)
												.finish();
									}
								});
						builder.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						builder.show();
					}
				}
			});
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView image;
		public TextView text;
	}
}
