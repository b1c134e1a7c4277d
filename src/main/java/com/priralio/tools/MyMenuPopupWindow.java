/*
 * A popup with two buttons from the dialog_pulllist layout that passes a press to a registered
 * listener and then closes. initViews finds the buttons that initEvents wires to this class, so it
 * must run first.
 */
package com.priralio.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.priralio.activity.R;

public class MyMenuPopupWindow extends BasePopupWindow implements View.OnClickListener
{
	private Button menu1,menu2;
	private onPopupMenuItemClickListener mOnPopupMenuItemClickListener;

	
	public MyMenuPopupWindow(Context ctx,int width,int height)
	{
		super(LayoutInflater.from(ctx).inflate(R.layout.dialog_pulllist, null),width,height);
	}
	@Override
	public void init()
	{
	}

	@Override
	public void initViews()
	{
		menu1 = (Button) findViewById(R.id.menu1);
		menu2 = (Button) findViewById(R.id.menu2);
	}

	@Override
	public void initEvents()
	{
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// menu1 maps to onMyFavoritesButtunClick and menu2 to onMyOrderButtunClick; with no
		// listener set a press does nothing beyond closing.
		switch(v.getId())
		{
			case R.id.menu1:
				{
					if(null != mOnPopupMenuItemClickListener)
					{
						mOnPopupMenuItemClickListener.onMyFavoritesButtunClick();
					}
					break;
				}	
				
			case R.id.menu2:
				{
					if(null != mOnPopupMenuItemClickListener)
					{
						mOnPopupMenuItemClickListener.onMyOrderButtunClick();
					}
					break;
				}				
				
			default:
				break;	
		}
		// Reached for every view id, so the popup closes even when no listener is set.
		dismiss();
	}

	/**
	 * A later call replaces the earlier listener, and passing null stops forwarding.
	 */
	public void setOnPopupMenuItemClickListener(onPopupMenuItemClickListener onPopupMenuItemClickListener)
	{
		mOnPopupMenuItemClickListener = onPopupMenuItemClickListener;
	}
	
	public static interface onPopupMenuItemClickListener
	{
		public void onMyFavoritesButtunClick();
		public void onMyOrderButtunClick();
	}
}
