/*
 * Drives a two-row settings list of on/off switches: row 0 toggles remember-password and row 1
 * toggles message push. The constructor reads both flags from stored values through
 * Utils.getValue, with 0 (off) as the default. Each click flips the in-memory field, swaps the
 * switch image and writes the field back with Utils.putValue, which keeps the fields and storage
 * in step. The click listeners read the adapter's fields rather than copies, so a row that is
 * bound again shows the latest state.
 */
package com.priralio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.priralio.activity.R;
import com.priralio.tools.Utils;

public class PersonalSetAdapter1 extends BaseAdapter
{

	/**
	 * Storage key for the push flag, built as the login name plus messagePush, so each user has a
	 * separate setting; an empty name gives the bare messagePush key.
	 */
	private String messagePushtag;
	private String rememberpasswordtag;
	private int ismessagePush;
	private int rememberpassword;
	private String mloginname;
	private LayoutInflater mInflater;
	private Context context;
	public static final String AUTO_TAG = "autologin";

	public PersonalSetAdapter1(String loginname, Context context)
	{
		Log.v("TT", "loginname==========================>" + loginname);
		mloginname = loginname;
		messagePushtag = loginname + "messagePush";
		// Unlike the push key, this key does not include the login name, so all users share this
		// setting.
		rememberpasswordtag = "rememberpassword";
		rememberpassword = Utils.getValue(context, rememberpasswordtag, 0);
		ismessagePush = Utils.getValue(context, messagePushtag, 0);

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_mylist, null);

			holder.image = (ImageView) convertView.findViewById(R.id.mylistimg);
			holder.text = (TextView) convertView
					.findViewById(R.id.mylistcontent);

			convertView.setTag(holder);

		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0)
		{

			if (1 == rememberpassword)
			{
				holder.image.setImageResource(R.drawable.login_on);
			} else
			{
				holder.image.setImageResource(R.drawable.login_off);
			}
			holder.text.setText("记住密码");
			final ImageView image = holder.image;

			// The listener is set on the switch image, not on the whole row, so only a tap on the
			// image toggles the setting.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (1 == rememberpassword) {
						image.setImageResource(R.drawable.login_off);
						rememberpassword = 0;

					} else {
						image.setImageResource(R.drawable.login_on);
						rememberpassword = 1;
					}

					Utils.putValue(context, rememberpasswordtag, rememberpassword);
				}
			});

		}

		else if (1 == position)
		{
			holder.text.setText("消息推送");

			if (1 == ismessagePush)
			{
				holder.image.setImageResource(R.drawable.login_on);
			} else
			{
				holder.image.setImageResource(R.drawable.login_off);
			}

			final ImageView image = holder.image;

			image.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// Push can only be toggled when there is a login name; an empty name shows a
					// login prompt and leaves both the flag and its stored value unchanged.
					if (mloginname.length() == 0)
					{

						Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG)
								.show();
					} else
					{
						if (1 == ismessagePush)
						{
							ismessagePush = 0;
							image.setImageResource(R.drawable.login_off);

							// 停止推送
							JPushInterface.stopPush(context.getApplicationContext());
						} else
						{
							image.setImageResource(R.drawable.login_on);

							// 恢复推送
							JPushInterface.resumePush(context.getApplicationContext());

							ismessagePush = 1;
						}

						Utils.putValue(context, messagePushtag, ismessagePush);

					}
				}
			});
		}

		return convertView;
	}

	public final class ViewHolder
	{
		public ImageView image;
		public TextView text;
		public int flag = 0;
	}
}
