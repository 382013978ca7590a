/*
 * Runs the refund or return application screen for an order: a background load fetches the
 * application data, then the view is built around it as a list. The loaded ApplyRefund and its
 * adapter are kept in fields and shared by the apply button, by onActivityResult (which adds
 * picked photos and the chosen reason) and by submit. Submit flattens pictures and goods into
 * strings, then in an AsyncWeakTask uploads each picture and posts the application. On success it
 * opens the refund/return detail screen, broadcasts refresh intents and finishes the hosting
 * activity.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefund;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefundPicture;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult;
import com.lanravo.mallLib.MaMaHelp.domain.Reason;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.Mall.adapter.ApplyRefundAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 申请退款/退货Fragment
 */
public class ApplyRefundFragment extends BaseLoadFragment {

    /**
     * Left empty, so nothing is added to the given layout in that case.
     */
    @Override
    protected void onResultIsNull(LinearLayout ll) {
        
    }

    /** 申请退款标识 */
    public static final String APPLY_REFUND_TEXT = "refund";

    /** 申请退货标识 */
    public static final String APPLY_RETURN_TEXT = "return";

    /** 上传图片请求码 */
    public static final int REQUESTCODE = 100;

    /** 理由请求码 */
    public static final int REASON_REQUESTCODE = 101;

    /**
     * Assigned in onCreateViewCompletely; onActivityResult checks it for null before adding
     * pictures, but the reason branch does not.
     */
    private ApplyRefund applyRefund = null;

    /**
     * Also the source of photoUri, which onActivityResult falls back to when the result intent
     * carries no uri.
     */
    private ApplyRefundAdapter adapter = null;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An apply_type present in the action overrides the loaded applyType; that value picks the
        // toast wording and is sent on submit.
        applyRefund = (ApplyRefund) result;
        Action action = (Action) getSerializable();
        Object applyTypeValue = action.get("apply_type");
        if (applyTypeValue != null) {
            applyRefund.applyType = (String) applyTypeValue;
        }
        View v = inflater.inflate(R.layout.lmall_apply_refund, null);
        ListView lv = (ListView) v.findViewById(R.id.lv);
        // An empty or null picture list gets one entry with isAdd set; submit skips isAdd entries,
        // so this one is never uploaded.
        if (applyRefund.pictures == null || applyRefund.pictures.isEmpty()) {
            ApplyRefundPicture picture = new ApplyRefundPicture();
            picture.isAdd = true;
            if (applyRefund.pictures == null) {
                applyRefund.pictures = new ArrayList<ApplyRefundPicture>();
            }
            applyRefund.pictures.add(picture);
        }
        adapter = new ApplyRefundAdapter(getActivity(),applyRefund,this);
        lv.setAdapter(adapter);

        Button btnApply = (Button) v.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit reads checkReason.id directly, so a missing reason or empty id must stop
                // here. Any applyType other than "refund" gets the return wording.
                if (applyRefund.checkReason == null || TextUtils.isEmpty(applyRefund.checkReason.id)) {
                    if (APPLY_REFUND_TEXT.equals(applyRefund.applyType)) {
                        Toast.makeText(getActivity(), "请选择退款原因", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "请选择退货原因", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submit(applyRefund);

                }
            }
        });
        return v;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // order_sn is cast without a null check, while apply_type and product_sn may be absent and
        // are then passed on as null.
        Action action = (Action) serializable;
        String order_sn = (String) action.get("order_sn");
        Object applyTypeValue = action.get("apply_type");
        String apply_type = null;
        if (applyTypeValue != null) {
            apply_type = (String) applyTypeValue;
        }
        Object productSnValue = action.get("product_sn");
        String product_sn = null;
        if (productSnValue!=null) {
            product_sn  = (String) productSnValue;
        }
        
        return MallNetManager.loadApplyRefund(getActivity(),apply_type,order_sn,product_sn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture results count only with RESULT_OK; the reason branch below checks only for a
        // non-null intent.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {

            // The camera hands back no uri; its photo is in the entry the adapter made for it.
            Uri uri = data != null && data.getData() != null ? data.getData() : adapter.photoUri;// 获取的图片的uri
            String[] proj = {
                MediaStore.Images.Media.DATA
            };
            // Asks the content resolver for the file path column of the returned image; a null
            // cursor means nothing is added.
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                String picPath = null;
                // Only the first row is read; an empty path closes the cursor and returns without
                // adding a picture.
                if (cursor.moveToNext()) {
                    picPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
                if (TextUtils.isEmpty(picPath)) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return;
                }
                ApplyRefundPicture picture = new ApplyRefundPicture();
                picture.icon = picPath;
                if (applyRefund != null) {
                    applyRefund.addPicture(picture);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Covers the normal path; the early return above closes the cursor itself.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else if (requestCode == REASON_REQUESTCODE && data != null) {

            // Without a "reason" extra the current reason is kept unchanged.
            if (data.hasExtra("reason")) {
                applyRefund.checkReason = (Reason) data.getSerializableExtra("reason");
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns the application into plain strings so they can be passed as task parameters, in the
     * same order the background method reads them.
     */
    private void submit(ApplyRefund applyRefund) {
        ArrayList<ApplyRefundPicture> pictures = applyRefund.pictures;
        StringBuffer sbPicture = new StringBuffer();
        // Paths are joined with a trailing ":", for example paths a and b give "a:b:". The
        // background split drops the empty pieces.
        for (ApplyRefundPicture picture : pictures) {
            if (!picture.isAdd) {
                sbPicture.append(picture.icon);
                sbPicture.append(":");
            }
        }
        final String type = applyRefund.applyType;
        // A null or empty order_sn or explain is sent as "".
        final String order_sn = (TextUtils.isEmpty(applyRefund.order_sn) ? "" : applyRefund.order_sn);
        StringBuffer sbGoods = new StringBuffer();
        for (MallOrderGoods goods : applyRefund.goods_list) {
            // Each goods entry adds its "product_sn,curNum" pair, after a comma from the second
            // entry on, for example "sn1,2,sn2,1".
            sbGoods.append(sbGoods.length() > 0 ? "," : "").append(goods.product_sn + "," + goods.curNum);
        }
        final String goods = sbGoods.toString();
        final String reasonId = applyRefund.checkReason.id;
        final String explain = TextUtils.isEmpty(applyRefund.explain) ? "" :applyRefund.explain;
        final String picture = sbPicture.toString();
        // The activity, type and order_sn given here come back as objs[0], objs[1] and objs[2] in
        // the callbacks.
        new AsyncWeakTask<String, Void, OperateRefundReturnResult>(getActivity(), type, order_sn) {

            Dialog mDialog = null;

            // Set when the loading dialog is dismissed. After that the result handlers do nothing,
            // though the background work still runs.
            boolean isCanceled = false;
            
            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                mDialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在提交");
                mDialog.show();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult doInBackgroundImpl(String... params) throws Exception {
                String type = params[0];
                String order_sn = params[1];
                String goods = params[2];
                String reasonId = params[3];
                String explain = params[4];
                String picture = params[5];
                // Each non-empty path is uploaded in turn. The returned urls are joined with a
                // trailing comma, for example "u1,u2,". With no pictures an empty string is sent.
                StringBuffer sbPic = new StringBuffer();
                if (!TextUtils.isEmpty(picture)) {
                    String[] pics = picture.split(":");
                    for (String pic : pics) {
                        if (!TextUtils.isEmpty(pic)) {
                            String url = MallNetManager.uploadPicture(pic);
                            sbPic.append(url);
                            sbPic.append(",");
                        }
                    }
                }
                return MallNetManager.submitApplyRefund(null,type, order_sn, goods, reasonId, explain, sbPic.toString());
            }

            @Override
            protected void onPostExecute(Object[] objs, com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult result) {
                super.onPostExecute(objs, result);
                // Checked before mDialog.dismiss(): that dismiss also sets the flag, but only
                // after this check has passed.
                if (!isCanceled) {
                    mDialog.dismiss();
                    Context context = (Context) objs[0];
                    String type = (String) objs[1];
                    String order_sn = (String) objs[2];
                    String ret = result.ret;
                    // A ret of "0" means success; any other value shows the server's msg.
                    if ("0".equals(ret)) {
                        Intent intent = new Intent();
                        Intent receiveIntent = new Intent();
                        intent.setClass(context, GenericActivity.class);
                        // Only refunds also broadcast the order list refresh and close the order
                        // detail screen.
                        if (APPLY_REFUND_TEXT.equals(type)) {
                            intent.putExtra("android.intent.extra.TITLE_NAME", "退款详情 ");
                            receiveIntent.setAction("android.intent.action.RefreshGoodsStatusForRefund");
                            context.sendBroadcast(new Intent("refresh_order_list"));
                            context.sendBroadcast(new Intent("android.intent.action.CloseOrderDetail"));
                        } else {
                            intent.putExtra("android.intent.extra.TITLE_NAME", "退货详情 ");
                            receiveIntent.setAction("android.intent.action.RefreshGoodsStatusForReturn");
                        }
                        // Receivers of the broadcast get the local order_sn when the server
                        // returned none.
                        if (TextUtils.isEmpty(result.order_sn)) {
                        	result.order_sn = order_sn;
                        }
                        receiveIntent.putExtra("result", result);
                        context.sendBroadcast(receiveIntent);
                        intent.putExtra("android.intent.extra.TITLE_BG_COLOR",true);
                        // The detail screen is driven by this Action. return_sn and product_sn are
                        // put only when the server returned them.
                        Action action = new Action();
                        action.type = "RefundReturnDetail";
                        action.put("apply_type", type);
                        action.put("order_sn", order_sn);
                        if (!TextUtils.isEmpty(result.return_sn)) {
                        	action.put("return_sn", result.return_sn);
						}
						if (!TextUtils.isEmpty(result.product_sn)) {
							action.put("product_sn", result.product_sn);
						}

                        intent.putExtra("android.intent.extra.ACTION", action);
                        // The context is then cast to Activity and finished, so the task must have
                        // been created with an Activity.
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                if (!isCanceled) {
                    mDialog.dismiss();
                    Toast.makeText((Context) objs[0], "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(type, order_sn, goods, reasonId, explain, picture);
    }
}
