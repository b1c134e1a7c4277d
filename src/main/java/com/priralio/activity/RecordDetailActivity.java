/*
 * Displays one saved record. The file named by the "data" extra is read through
 * CMainControl.fileutils, decrypted with Utils.AES_Decrypt and split into fields on "<next>". The
 * record must have exactly 14 fields. The first two fill the text views, and fields 2 and 13 hold
 * the paths of two photos. Those photos are decoded into bitmaps and also stored in
 * CMainControl.mbitmap and mbitmap2. Tapping a photo that decoded opens ImageViewActivity with
 * flag 1 or 2.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.io.File;

public class RecordDetailActivity extends Activity {

	private TextView mcontext1,mcontext2;
	private ImageView mpic,mpic2,backbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorddetail);
		super.onCreate(savedInstanceState);
		
		InitView();
	}

	private void InitView()
	{
		// RecordManageActivity puts this value with putSerializable, so it is read with get() and
		// cast to String.
		String  filename = (String)this.getIntent().getExtras().get("data");
		mcontext1 = (TextView)findViewById(R.id.recorddetailed1);
		mcontext2 = (TextView)findViewById(R.id.recorddetailed2);
		mpic = (ImageView)findViewById(R.id.recorddetailpic);
		mpic2 = (ImageView)findViewById(R.id.recorddetailpic2);
		
		backbtn = (ImageView)findViewById(R.id.readrecorddeatilback);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
		
		// 获取文件的内容并解密
		String content1,content;
		content = CMainControl.fileutils.ReadRecordFile(filename);
		content1 = Utils.AES_Decrypt(content);
		// If decryption yields null or an empty string, the method stops here and the views stay
		// empty.
		if(content1 == null || content1.length() == 0)
		{
			Toast.makeText(this, "无效的文件1", Toast.LENGTH_LONG).show();
			return ;
		}
		
		String[] substr = content1.split("<next>");
		if(substr == null)
		{
			Toast.makeText(this, "无效的文件2", Toast.LENGTH_LONG).show();
			return ;
		}
		
		// Any count other than 14 is rejected, for example a record with 13 fields. Fields 3 to 12
		// count toward the check but are not shown on this screen.
		if(substr.length != 14 )
		{
			Toast.makeText(this, "无效的文件3", Toast.LENGTH_LONG).show();
			return ;
		}
		
		mcontext1.setText(substr[0]);
		mcontext2.setText(substr[1]);
		File  file = null;
		Bitmap bitmap = null;
		// Both shared slots are cleared first, so a photo from a previously viewed record cannot
		// stay there when this record's photo is missing.
		CMainControl.mbitmap = null;
		CMainControl.mbitmap2 = null;
		try
		{
			file = new File(substr[2].trim());
			if(file.exists())
			{
				// BitmapFactory.decodeFile returns null for a file it cannot decode. That null
				// goes into the shared slot, and no click listener is attached below.
				bitmap  = BitmapFactory.decodeFile(file.getAbsolutePath());
				mpic.setImageBitmap(bitmap);
				CMainControl.mbitmap = bitmap;
			}
			else
			{
				Toast.makeText(this, "没有找到照片",Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e)
		{
			Toast.makeText(this, "照片转码错误",Toast.LENGTH_SHORT).show();
		}
		
		// 第二张图
		try
		{
			 file = new File(substr[13].trim());
			Log.v("TT", "filename=================>" + substr[13]);
			if(file.exists())
			{
				bitmap  = BitmapFactory.decodeFile(file.getAbsolutePath());
				mpic2.setImageBitmap(bitmap);
				CMainControl.mbitmap2 = bitmap;
			}
			else
			{
				Toast.makeText(this, "没有找到照片",Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e)
		{
			Toast.makeText(this, "照片转码错误",Toast.LENGTH_SHORT).show();
		}
		// Listeners are attached only for photos that decoded, so tapping an empty image view does
		// nothing.
		if(CMainControl.mbitmap != null)
		{
			// 点击图片，大图显示
			mpic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(RecordDetailActivity.this, ImageViewActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putInt("flag", 1);
					intent.putExtras(mbundle);
					RecordDetailActivity.this.startActivity(intent);
				}});
		}
		if(CMainControl.mbitmap2 != null)
		{
			mpic2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(RecordDetailActivity.this, ImageViewActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putInt("flag", 2);
					intent.putExtras(mbundle);
					RecordDetailActivity.this.startActivity(intent);
				}});
		}
	}
}
