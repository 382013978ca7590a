/*
 * Lets the user pick exactly one reason from a list passed in the Intent, with a heading that
 * depends on the applyType extra. Item taps keep at most one Reason marked isCheck, and the
 * adapter redraws the check images from that flag. Confirming returns the checked Reason with
 * result code 101, or shows a toast when none is checked. The back button finishes without setting
 * a result.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Reason;

import java.util.ArrayList;

/**
 * 选择退款原因
 */
public class RefundReasonActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_refund_reason);

		// 退款类型(退款，退货,物流)
		Intent intent = getIntent();
		String applyType = null;
		if (intent.hasExtra("applyType")) {
			applyType = intent.getStringExtra("applyType");
		}
		TextView tvName = (TextView) findViewById(R.id.tvName);
		// The equals calls are written on the literals, so a missing applyType (null) safely falls
		// through to the logistics heading.
		if ("refund".equals(applyType)) {
			tvName.setText("退款原因");
		} else if ("return".equals(applyType)) {
			tvName.setText("退货原因");
		} else {
			tvName.setText("物流选择");
		}

		// 退货原因列表
		@SuppressWarnings("unchecked")
		final ArrayList<Reason> reasons = (ArrayList<Reason>) intent
				.getSerializableExtra("reasons");
		final ReasonAdapter adapter = new ReasonAdapter(reasons);
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the first checked item and then toggles the tapped one. Tapping B while A
				// is checked leaves only B checked. Tapping the already checked A unchecks it in
				// the loop and then rechecks it, so it stays selected.
				for (Reason tmpReason : reasons) {
					if (tmpReason.isCheck) {
						tmpReason.isCheck = !tmpReason.isCheck;
						break;
					}
				}
				Reason reason = reasons.get(position);
				reason.isCheck = !reason.isCheck ? true : false;

				adapter.notifyDataSetChanged();
			}
		});

		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvOk = (TextView) findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Reason reason = null;
				for (Reason tmpReason : reasons) {
					if (tmpReason.isCheck) {
						reason = tmpReason;
						break;
					}
				}

				if (reason == null) {
					Toast.makeText(getApplicationContext(), "请选择", Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("reason", reason);
					// The caller reads the chosen Reason from the "reason" extra under result code
					// 101.
					setResult(101, data);
					finish();
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Wraps the activity's reasons list itself, so the isCheck changes made by the click listener
	 * show up after notifyDataSetChanged.
	 */
	private class ReasonAdapter extends BaseAdapter {
		private ArrayList<Reason> reasons;

		public ReasonAdapter(ArrayList<Reason> reasons) {
			this.reasons = reasons;
		}

		@Override
		public int getCount() {
			return reasons.size();
		}

		@Override
		public Reason getItem(int position) {
			return reasons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the reasons carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view exists. The holder keeps the title at
			// index 0 and the check image at index 1, matching the order given to its constructor.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.lmall_refund_reason_item, null);

				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				ImageView ivCheck = (ImageView) convertView
						.findViewById(R.id.ivCheck);
				ViewHolder holder = new ViewHolder(tvTitle, ivCheck);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			View[] views = holder.getParams();
			TextView tvTitle = (TextView) views[0];
			ImageView ivCheck = (ImageView) views[1];

			Reason reason = getItem(position);
			tvTitle.setText(reason.title);
			if (reason.isCheck) {
				ivCheck.setBackgroundResource(R.drawable.lmall_choice_bg);
			} else {
				ivCheck.setBackgroundResource(R.drawable.lmall_unchoice_bg);
			}

			// The row is inflated without a parent, so its fixed height from the dimension
			// resource is applied through list layout params on every call.
			int h = getResources().getDimensionPixelSize(
					R.dimen.lmall_refund_reason_item_height);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, h);
			convertView.setLayoutParams(param);
			return convertView;
		}
	}
}
