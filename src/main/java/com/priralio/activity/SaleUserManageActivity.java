/*
 * Lists the sales users belonging to the id passed in the launching intent and offers actions on
 * them. InitView wires the back and add buttons, builds one dialog shared by every row, registers
 * the long-press handler, then starts SearchTask. SearchTask fetches the list on a background
 * thread and hands the outcome to the UI thread through publishProgress. The long-press handler
 * stores the row position in mpos before showing the dialog, and both dialog entries read
 * mlistDatas at that position, so they depend on a completed fetch.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.adapter.SaleUserListAdapter;
import com.priralio.model.ProductSaleUserModel;
import com.priralio.model.ReceiveSaleUserList;
import com.priralio.tools.CMainControl;

import java.util.List;

public class SaleUserManageActivity extends Activity {
	private ListView mlist;
	private ImageView mbackView;
	private ImageView maddView;
	/**
	 * Written on the background thread and read on the UI thread when progress is published; null
	 * when the server answered ok without data.
	 */
	private List<ProductSaleUserModel> mlistDatas;
	/**
	 * Position of the last long-pressed row, set just before the dialog is shown and read by both
	 * dialog entries.
	 */
	private int mpos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saleusermanage);
		InitView();
	}

	private void InitView() {
		// The same id goes to the add screen and is used as the company id for the fetch;
		// getExtras() requires that the launcher supplied extras.
		final int userid = getIntent().getExtras().getInt("id");
		mlist = (ListView) findViewById(R.id.saleusermanagelist);
		mbackView = (ImageView) findViewById(R.id.saleusermanageback);
		mbackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaleUserManageActivity.this.finish();

			}
		});
		maddView = (ImageView) findViewById(R.id.saleusermanageadd);
		maddView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", userid);
				Intent intent = new Intent(SaleUserManageActivity.this,
						SaleUserAddActivity.class);
				intent.putExtras(bundle);
				SaleUserManageActivity.this.startActivity(intent);

			}
		});
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(
				R.layout.alterdialog_saleusermanage, null);
		// Built once and reused for every long press, so its entries must look up the row through
		// mpos rather than capture it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(
				dialogView).create();
		alertDialog.setCanceledOnTouchOutside(true);
		TextView tv1 = (TextView) dialogView.findViewById(R.id.salesuserdetail);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", mlistDatas.get(mpos).getId());
				Intent intent = new Intent(SaleUserManageActivity.this,
						SaleUserManageDetailActivity.class);
				intent.putExtras(bundle);
				SaleUserManageActivity.this.startActivity(intent);
				alertDialog.dismiss();
			}
		});
		
		TextView tv2 = (TextView) dialogView.findViewById(R.id.salesusermodify);
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle
				 = new Bundle();
				bundle.putInt("id", userid);
				// Modify opens the same screen as the add button, but adds "userid" with the
				// selected row's id next to the owner "id".
				bundle.putInt("userid", mlistDatas.get(mpos).getId());
				
				Intent intent = new Intent(SaleUserManageActivity.this,
						SaleUserAddActivity.class);
				intent.putExtras(bundle);
				SaleUserManageActivity.this.startActivity(intent);
				alertDialog.dismiss();
			}
		});

		mlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For example, a long press on the third row sets mpos to 2, so "detail" opens the
				// screen with mlistDatas.get(2).getId().
				mpos = position;
				alertDialog.show();
				return false;
			}
		});

		// The int id becomes a string by concatenation, e.g. 42 gives "42"; the 1000 argument is
		// never read by doInBackground.
		SearchTask asyncTask = new SearchTask(userid + "");
		asyncTask.execute(1000);
	}

	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private String company_id;
		private String result;

		public SearchTask(String company_id) {
			this.company_id = company_id;
		}

		@Override
		protected String doInBackground(Integer... params) {
			ReceiveSaleUserList rem = CMainControl.httpUtil
					.getSaleUserList(company_id, "", null);
			// Progress codes: 1001 means no response object, 100 means a status other than "ok", 0
			// means success; onProgressUpdate branches on these.
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if (rem.getData() == null) {
						mlistDatas = null;
					} else {
						mlistDatas = rem.getData().getData();
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread; on success either a toast for a null list or a fresh adapter
			// over the fetched list.
			if (values[0] == 1001) {
				Toast.makeText(SaleUserManageActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
			} else if (values[0] == 100) {
				Toast.makeText(SaleUserManageActivity.this, result,
						Toast.LENGTH_SHORT).show();
			} else {
				if (mlistDatas == null) {
					Toast.makeText(SaleUserManageActivity.this, "没有搜索到相关信息",
							Toast.LENGTH_SHORT).show();
				} else {
					SaleUserListAdapter adapter = new SaleUserListAdapter(
							SaleUserManageActivity.this, mlistDatas);
					mlist.setAdapter(adapter);
				}
			}
		}
	}
}
