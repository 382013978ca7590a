/*
 * Backs one list screen for applying for a refund or a return on an order. A single flat row list
 * mixes title rows, one row per ordered goods line, a photo strip, a free-text explanation, a
 * process image and thin dividers. The constructor fills defaults on the shared ApplyRefund goods
 * and builds the row order once. getItemViewType maps each row to one of six view kinds, and
 * getView sends it to the matching builder. Edits to counts and the explanation are written back
 * into the same ApplyRefund, and the count dialog recomputes refundPrice and redraws the list.
 * Reason and photo choices are started through the fragment, which receives their results.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.ApplyRefundFragment;
import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.RefundReasonActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefund;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefundPicture;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.Reason;
import com.lanravo.mallLib.MaMaHelp.utils.ShoppingDialog;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.view.wheelview.MyNumericWheelAdapter;
import com.lanravo.view.wheelview.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows differ by applyType: when it equals "refund", counts are read-only and the photo section is
 * left out. Any other value lets each line's count be changed and shows the photo strip.
 */
public class ApplyRefundAdapter extends BaseAdapter {

	private Context context;
	private ApplyRefund applyRefund;
	/**
	 * Row sequence in display order. Integer entries pick a row kind by value (0 to 2 title rows,
	 * 3 photo strip, 4 explanation, 5 process image, 6 divider); all other entries are
	 * MallOrderGoods lines.
	 */
	private List<Object> data = new ArrayList<Object>();
	private BaseFragment fragment;
	/** The media entry the last camera start writes its photo to. */
	public Uri photoUri;
	
	/**
	 * applyRefund.goods_list must be non-null. Its goods objects are modified in place, so the
	 * defaults set here stay in the caller's ApplyRefund.
	 */
	public ApplyRefundAdapter(Context context, ApplyRefund applyRefund, BaseFragment fragment) {
		this.context = context;
		this.applyRefund = applyRefund;
		this.fragment = fragment;
		
		// Marker 0 is the title row, and the goods lines follow it directly.
		data.add(0);
		ArrayList<MallOrderGoods> goods_list = applyRefund.goods_list;
		for (MallOrderGoods goods : goods_list) {
			// An unset count starts at the full ordered count, or at "1" when that is also empty.
			// For example, goods_number "3" gives curNum "3".
			if(TextUtils.isEmpty(goods.curNum)){
				if(!TextUtils.isEmpty(goods.goods_number)){
					goods.curNum = goods.goods_number;
				}else{
					goods.curNum = "1";
				}
			}
			// An unset per-unit refund price falls back to the sale price.
			if(TextUtils.isEmpty(goods.return_price)){
				goods.return_price = goods.goods_price;
			}
			data.add(goods);
		}
		// Computed after the defaults above, so every line has a curNum and a return_price to
		// multiply.
		applyRefund.refundPrice = calcRefundPrice();
		data.add(6);
		data.add(1);
		data.add(6);
		data.add(2);
		data.add(6);
		// The photo strip and its divider are added only for types other than "refund". For
		// example, two goods lines give 11 rows for "refund" and 13 for any other type.
		if(!"refund".equals(applyRefund.applyType)){
			data.add(3);
			data.add(6);
		}
		data.add(4);
		data.add(6);
		data.add(5);
	}
	
	/**
	 * When every line is at its ordered count and return_money is set, return_money is the
	 * total. Otherwise the total is the sum of return_price times curNum over all lines.
	 */
	private String calcRefundPrice(){
		boolean allFull = true;
		for (MallOrderGoods g : applyRefund.goods_list) {
			// goods_number must be non-null here. A line counts as full only when its count string
			// is exactly equal to the ordered count string.
			if(!g.goods_number.equals(g.curNum)){
				allFull = false;
			}
		}
		if(allFull && !TextUtils.isEmpty(applyRefund.return_money)){
			return String.valueOf(new BigDecimal(applyRefund.return_money).doubleValue());
		}
		BigDecimal total = BigDecimal.ZERO;
		for (MallOrderGoods g : applyRefund.goods_list) {
			// Example: return_price "10.5" with curNum "2" plus "3" with "1" gives 24, returned as
			// "24.0" by doubleValue. An empty goods_list yields "0.0" unless return_money is set.
			total = total.add(new BigDecimal(g.return_price).multiply(new BigDecimal(g.curNum)));
		}
		return String.valueOf(total.doubleValue());
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values 0 to 5 returned by getItemViewType, so recycled views are handed
		// back only to rows of the same kind.
		return 6;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starting at 0 makes every non-Integer row, that is each MallOrderGoods line, the goods
		// view kind.
		int type = 0;
		Object obj = data.get(position);
		if(obj instanceof Integer){
			int marker = (Integer) obj;
			if(marker == 0 || marker == 1 || marker == 2){
				type = 1;
			}else if(marker == 3){
				type = 2;
			}else if(marker == 4){
				type = 3;
			}else if(marker == 5){
				type = 4;
			}else if(marker == 6){
				type = 5;
			}else{
				type = super.getItemViewType(position);
			}
		}
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if(viewType == 0){
			convertView = createGoods(convertView, (MallOrderGoods) getItem(position));
		}else if(viewType == 1){
			// The marker value itself is passed on, so one title view kind serves markers 0, 1 and
			// 2.
			convertView = createTitle(convertView, (Integer) getItem(position));
		}else if(viewType == 2){
			convertView = createPicture(convertView);
		}else if(viewType == 3){
			convertView = createInstruction(convertView);
		}else if(viewType == 4){
			convertView = createProcess(convertView);
		}else if(viewType == 5){
			// Divider rows ignore convertView and are built new on each call.
			convertView = createDivider();
		}
		return convertView;
	}
	
	/**
	 * Title views are recycled across markers 0 to 2, so each branch resets tvName's visibility
	 * and, where shown, its color and end drawable for its own kind.
	 */
	private View createTitle(View convertView, int type){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_apply_refund_title_item, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder = new ViewHolder(tvTitle, tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		}
		View[] views = holder.getParams();
		TextView tvTitle = (TextView) views[0];
		TextView tvName = (TextView) views[1];
		
		// Cleared because a recycled reason row (marker 2) would otherwise keep opening the reason
		// picker from another title row.
		convertView.setOnClickListener(null);
		if(type == 0){
			if("refund".equals(applyRefund.applyType)){
				tvTitle.setText("需退款的商品");
			}else{
				tvTitle.setText("需退货的商品");
			}
			tvName.setVisibility(View.GONE);
		}else if(type == 1){
			if("refund".equals(applyRefund.applyType)){
				tvTitle.setText("退款金额");
			}else{
				tvTitle.setText("退货金额");
			}
			tvName.setVisibility(View.VISIBLE);
			tvName.setTextColor(context.getResources().getColor(R.color.lmall_fense));
			if("refund".equals(applyRefund.applyType)){
				// For "refund" the stored return_money is shown as-is, or blank if unset. Other
				// types show the computed refundPrice.
				if(!TextUtils.isEmpty(applyRefund.return_money)){
					tvName.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), applyRefund.return_money));
				}else{
					tvName.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), ""));
				}
			}else{
				tvName.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), applyRefund.refundPrice));
			}
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else if(type == 2){
			if("refund".equals(applyRefund.applyType)){
				tvTitle.setText("退款原因");
			}else{
				tvTitle.setText("退货原因");
			}
			tvName.setVisibility(View.VISIBLE);
			tvName.setTextColor(context.getResources().getColor(R.color.lmall_midBlack));
			Drawable right = context.getResources().getDrawable(R.drawable.lmall_shopping_group_right);
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			Reason checkReason = applyRefund.checkReason;
			if(checkReason != null){
				tvName.setText(checkReason.title);
			}else{
				tvName.setText("请选择");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RefundReasonActivity.class);
					intent.putExtra("reasons", applyRefund.reason);
					intent.putExtra("applyType", applyRefund.applyType);
					// Started through the fragment so that its result arrives there under
					// REASON_REQUESTCODE. This row only reads applyRefund.checkReason, so the
					// chosen reason shows up after it is stored there and the list is redrawn.
					fragment.startActivityForResult(intent,ApplyRefundFragment.REASON_REQUESTCODE);
				}
			});
		}
		// The row was inflated without a parent, so its root gets fresh list layout params with a
		// fixed height from a dimension.
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_title_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
		return convertView;
	}
	
	private View createGoods(View convertView, final MallOrderGoods goods){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_apply_refund_goods_item, null);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			ImageView ivContry = (ImageView) convertView.findViewById(R.id.ivContry);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder = new ViewHolder(ivIcon, ivContry, tvName, tvAttr, tvPrice, tvNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		ImageView ivContry = (ImageView) views[1];
		TextView tvName = (TextView) views[2];
		TextView tvAttr = (TextView) views[3];
		TextView tvPrice = (TextView) views[4];
		TextView tvNum = (TextView) views[5];
		
		if(!TextUtils.isEmpty(goods.goods_thumb)){
			ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
		}else{
			// Cancels any pending load so a recycled row does not receive the image of its
			// previous goods line.
			ImageLoader.getInstance().cancelDisplayTask(ivIcon);
			ivIcon.setImageDrawable(null);
		}
		
		if(!TextUtils.isEmpty(goods.country_img)){
			ivContry.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(goods.country_img, ivContry);
		}else{
			// INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift.
			ivContry.setVisibility(View.INVISIBLE);
		}
		
		if(!TextUtils.isEmpty(goods.goods_attr)){
			tvAttr.setText(goods.goods_attr);
		}else{
			tvAttr.setText("");
		}
		
		if(!TextUtils.isEmpty(goods.goods_name)){
			tvName.setText(goods.goods_name);
		}else{
			tvName.setText("");
		}
		
		if(!TextUtils.isEmpty(goods.goods_price)){
			tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), goods.goods_price));
		}else{
			tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), "0"));
		}
		// "refund" shows the ordered count as plain text. Other types show the editable curNum on
		// a badge that opens the count wheel.
		if("refund".equals(applyRefund.applyType)){
			tvNum.setBackgroundDrawable(null);
			tvNum.setTextColor(context.getResources().getColor(R.color.lmall_depthBlack));
			tvNum.setText(String.format(context.getResources().getString(R.string.goods_num_str),goods.goods_number));
		}else{
			tvNum.setBackgroundResource(R.drawable.lmall_goodsnum_bg);
			tvNum.setTextColor(context.getResources().getColor(R.color.lmall_fense));
			if(!TextUtils.isEmpty(goods.curNum)){
				tvNum.setText(goods.curNum);
			}else{
				tvNum.setText("1");
			}
			// The new listener captures this bind's goods and replaces the one from the row's
			// previous bind.
			tvNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNumDialog(goods.goods_number, goods);
				}
			});
		}
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_goods_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
		return convertView;
	}
	
	private ApplyRefundPictureAdapter picAdapter = null;
	private View createPicture(View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_apply_refund_picture, null);
			HorizontalListView gvPic = (HorizontalListView) convertView.findViewById(R.id.gvPic);
			
			holder = new ViewHolder(gvPic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();
		HorizontalListView gvPic = (HorizontalListView) views[0];
		// A new picture adapter is made on every bind over the shared applyRefund.pictures, and it
		// is given this adapter. picAdapter keeps only the latest one.
		picAdapter = new ApplyRefundPictureAdapter(context, applyRefund.pictures, applyRefund,this);
		gvPic.setAdapter(picAdapter);
		
		gvPic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplyRefundPicture pic = applyRefund.pictures.get(position);
				// Only the entry flagged isAdd reacts to taps here; other photo entries are
				// ignored.
				if(pic.isAdd){
					openChoicePictureDialog();
				}
			}
		});
		return convertView;
	}
	
	private View createInstruction(View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_apply_refund_instruction, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			EditText etInfo = (EditText) convertView.findViewById(R.id.etInfo);
			
			holder = new ViewHolder(tvTitle, etInfo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();
		TextView tvTitle = (TextView) views[0];
		EditText etInfo = (EditText) views[1];
		
		if("refund".equals(applyRefund.applyType)){
			tvTitle.setText("退款说明");
			etInfo.setHint("点击添加退款说明（45字以内）");
		}else{
			tvTitle.setText("退货说明");
			etInfo.setHint("点击添加退货说明（45字以内）");
		}
		if(!TextUtils.isEmpty(applyRefund.explain)){
			etInfo.setText(applyRefund.explain);
		}else{
			etInfo.setText("");
		}
		// Writes typed text back to applyRefund.explain, because this row's EditText may be
		// recycled and rebound. The watcher from an earlier bind is removed first.
		Object oldWatcher = etInfo.getTag(R.id.etInfo);
		if(oldWatcher instanceof TextWatcher){
			etInfo.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				applyRefund.explain = s.toString();
			}
		};
		etInfo.addTextChangedListener(watcher);
		// The watcher is stored on the EditText under the etInfo id key, so the next bind can find
		// it and remove it.
		etInfo.setTag(R.id.etInfo, watcher);
		return convertView;
	}
	
	private View createProcess(View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_apply_refund_process, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			ImageView ivProcess = (ImageView) convertView.findViewById(R.id.ivProcess);
			
			holder = new ViewHolder(tvTitle, ivProcess);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();
		TextView tvTitle = (TextView) views[0];
		ImageView ivProcess = (ImageView) views[1];
		
		if("refund".equals(applyRefund.applyType)){
			tvTitle.setText("退款流程");
		}else{
			tvTitle.setText("退货流程");
		}
		// applyRefund.process must be non-null; its image is loaded again on every bind.
		ImageLoader.getInstance().displayImage(applyRefund.process.image, ivProcess);
		
		return convertView;
	}
	
	private View createDivider(){
		View view = new View(context);
		view.setBackgroundColor(context.getResources().getColor(R.color.lmall_divider_color));
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_divider);
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
		return view;
	}
	

	/**
	 * Item 0 starts the camera and item 1 the gallery picker. Both report back to the fragment
	 * under the same REQUESTCODE.
	 */
	private void openChoicePictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String[] items = { "拍摄新照片", "从照片库选取" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if(which == 0){
					// Without mounted external storage, only a toast is shown and no camera is
					// started.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(context, "SDCard is not avaiable",Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// Example: a time of 123456789 ms names the file 123456789.jpg under DCIM. The
					// camera writes it to a new media entry for that path, whose uri is kept in
					// photoUri for the fragment to read back.
					String name = String.valueOf(System.currentTimeMillis())+ ".jpg";
					String fileName = Environment.getExternalStorageDirectory().getPath()+ "/DCIM/" + name;
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, fileName);
					photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					fragment.startActivityForResult(intent,ApplyRefundFragment.REQUESTCODE);
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					fragment.startActivityForResult(intent, ApplyRefundFragment.REQUESTCODE);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * maxOrder must parse as an int, since it is the wheel's upper bound. The wheel starts at its
	 * first item, not at the line's current count.
	 */
	private void showNumDialog(final String maxOrder, final MallOrderGoods goods) {
		final WheelView numView = new WheelView(context);
		numView.setCyclic(false);
		numView.setBackgroundColor(context.getResources().getColor(R.color.lmall_white));
		
		final MyNumericWheelAdapter wheelAdapter = new MyNumericWheelAdapter(context, 1, Integer.valueOf(maxOrder), "1");
		numView.setViewAdapter(wheelAdapter);
		numView.setCurrentItem(0);
		numView.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.lmall_white));
		final ShoppingDialog dialog = new ShoppingDialog(context, R.style.loading_dialog,numView, null);
		dialog.setOnClickListener(new ShoppingDialog.OnClickListener() {
			@Override
			public void onOk() {
				int index = numView.getCurrentItem();
				// Example: lines with goods_number "2" and "1", return_price "10" and "5", and
				// return_money "25" total "25.0". Picking 1 for the first line ends allFull, so
				// the total becomes 10×1 + 5×1 = "15.0".
				goods.curNum = wheelAdapter.getItemText(index).toString();
				
				// Recomputes the total over all goods lines with the new count.
				applyRefund.refundPrice = calcRefundPrice();
				// Redraws every row, so the goods badge and the amount title show the new curNum
				// and refundPrice.
				notifyDataSetChanged();
				dialog.dismiss();
			}
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
