/*
 * Builds one scrolling list for a refund or return detail screen out of a single
 * RefundReturnDetail. The constructor flattens the detail into the data list as rows. Each row is
 * a tagged Object[] whose first element is the view type, or a bare MallOrderExpress for a track
 * entry. getItemViewType reads that tag, and getView hands each row to one create method per type.
 * Tapping the track "more" row inserts or removes the extra entries in data and flips
 * detail.isExpand. The status row may start a CountDownTimer kept in a field, which onDestory
 * cancels.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.FillNumberOfLogisticsActivity;
import com.garvotec.R;
import com.garvotec.RefundReturnDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderExpress;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.RefundReturnDetail;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mixed row list with nine view types (0 status, 1 title, 2 track entry, 3 track
 * more, 4 logistics, 5 goods, 6 divider, 7 picture, 8 describe); getViewTypeCount must stay in
 * step with the highest tag used here.
 */
public class RefundReturnDetailAdapter extends BaseAdapter
{
    /**
     * Row model in display order; Object[] rows carry extra arguments after the type tag: a title
     * kind for type 1, the hidden entries and the third entry for type 3, the goods for type 5.
     * The list is mutated after construction by the track-more click.
     */
    private List<Object> data = new ArrayList<Object>();
    private Context context;
    /**
     * Holds at most one running status countdown; a new one replaces it on re-inflation, and
     * onDestory cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;
    private RefundReturnDetail detail;
    private RefundReturnDetailFragment fragment;

    /**
     * Fixes the row order once, and also writes display flags (isFirst, hideLine) onto the express
     * and goods objects inside detail. For example, 5 trace entries, a modifiable address, 2
     * goods, pictures and a desc give 20 rows: status, divider, track title, 3 entries, more,
     * divider, logistics, divider, goods title, 2 goods, divider, amount, divider, reason,
     * divider, picture, describe.
     */
    public RefundReturnDetailAdapter(Context context, RefundReturnDetail detail, RefundReturnDetailFragment fragment)
    {
        this.context = context;
        this.detail = detail;
        this.fragment = fragment;
        data.add(new Object[] { 0 });
        data.add(new Object[] { 6 });
        ArrayList<MallOrderExpress> return_trace = detail.return_trace;
        if (return_trace != null && !return_trace.isEmpty())
        {
            data.add(new Object[] { 1, 0 });
            int size = return_trace.size();
            // With more than three entries only the first three are listed. The third hides its
            // connector line because it ends the visible track, and it is stored in the more row
            // so the click handler can restore that line when the list expands.
            if (size > 3)
            {
                MallOrderExpress tempExpress = null;
                for (int i = 0; i < 3; i++)
                {
                    MallOrderExpress express = return_trace.get(i);
                    if (i == 0)
                    {
                        express.isFirst = true;
                    }
                    if (i == 2)
                    {
                        express.hideLine = true;
                        tempExpress = express;
                    }
                    data.add(express);
                }
                // subList returns a view backed by return_trace holding entries 3 to size-1, for
                // example entries 3 and 4 when size is 5; the more row inserts or removes exactly
                // these objects.
                List<MallOrderExpress> temp = return_trace.subList(3, size);
                data.add(new Object[] { 3, temp, tempExpress });
            } else
            {
                // One to three entries are all shown with no more row. With a single entry that
                // entry is both first and line-hidden.
                for (int i = 0; i < size; i++)
                {
                    MallOrderExpress express = return_trace.get(i);
                    if (i == 0)
                    {
                        express.isFirst = true;
                    }
                    if (i == size - 1)
                    {
                        express.hideLine = true;
                    }
                    data.add(express);
                }
            }
            data.add(new Object[] { 6 });
        }
        RefundReturnDetail.Address address = detail.address;
        // The logistics row appears only when is_modify is the string "1" and the address has a
        // non-empty detail; otherwise neither it nor its divider is added.
        if ("1".equals(detail.is_modify) && address != null && !TextUtils.isEmpty(address.detail))
        {
            data.add(new Object[] { 4 });
            data.add(new Object[] { 6 });
        }
        ArrayList<MallOrderGoods> order_goods = detail.order_goods;
        if (order_goods != null && !order_goods.isEmpty())
        {
            data.add(new Object[] { 1, 1 });
            int size = order_goods.size();
            for (int i = 0; i < size; i++)
            {
                MallOrderGoods goods = order_goods.get(i);
                // Only the last goods row hides its bottom line, so the goods block ends without a
                // separator before the next divider.
                if (i == size - 1)
                {
                    goods.hideLine = true;
                }
                data.add(new Object[] { 5, goods });
            }
        }
        // The amount and reason title rows are always present, whatever the detail holds.
        data.add(new Object[] { 6 });
        data.add(new Object[] { 1, 2 });
        data.add(new Object[] { 6 });
        data.add(new Object[] { 1, 3 });
        // The picture row and its divider are added only for a non-empty picture list; the
        // describe row follows only for a non-empty desc.
        if (detail.picture != null && !detail.picture.isEmpty())
        {
            data.add(new Object[] { 6 });
            data.add(new Object[] { 7, 3 });
        }
        if (!TextUtils.isEmpty(detail.desc))
        {
            data.add(new Object[] { 8 });
        }
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        Object obj = data.get(position);
        if (obj instanceof Object[])
        {
            return ((Integer) ((Object[]) data.get(position))[0]);
        } else if (obj instanceof MallOrderExpress)
        {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount()
    {
        // Covers tags 0 to 8; a tag at or above this count would break ListView's per-type view
        // recycling.
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView, when present, is a recycled view of the same type. The logistics, divider
        // and describe builders ignore it and always make a fresh view.
        int type = getItemViewType(position);
        if (type == 0)
        {
            convertView = createStatus(convertView);
        } else if (type == 1)
        {
            Object[] objs = (Object[]) getItem(position);
            convertView = createTitle(convertView, (Integer) objs[1]);
        } else if (type == 2)
        {
            convertView = createTrack(convertView, (MallOrderExpress) getItem(position));
        } else if (type == 3)
        {
            Object[] objs = (Object[]) getItem(position);
            convertView = createTrackMore(convertView, (List<MallOrderExpress>) objs[1], (MallOrderExpress) objs[2], position);
        } else if (type == 4)
        {
            convertView = createLogistics(convertView);
        } else if (type == 5)
        {
            Object[] objs = (Object[]) getItem(position);
            convertView = createGoods(convertView, (MallOrderGoods) objs[1]);
        } else if (type == 6)
        {
            convertView = createDivider();
        } else if (type == 7)
        {
            convertView = createPicture(convertView);
        } else if (type == 8)
        {
            convertView = createDescribe(convertView);
        }
        return convertView;
    }

    // 状态
    private View createStatus(View convertView)
    {
        // Fields are filled only when the view is first inflated; a recycled status view is
        // returned unchanged, so later changes to detail are not shown in it.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_status_info, null);
            TextView tvReturnSn = (TextView) convertView.findViewById(R.id.tvReturnSn);
            TextView tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
            TextView tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            TextView tvOrderStatusLabel = (TextView) convertView.findViewById(R.id.tvOrderStatusLabel);
            TextView tvOrderStatusDate = (TextView) convertView.findViewById(R.id.tvOrderStatusDate);

            if (!TextUtils.isEmpty(detail.return_sn))
            {
                tvReturnSn.setText(detail.return_sn);
            } else
            {
                tvReturnSn.setText("");
            }
            if (!TextUtils.isEmpty(detail.web_time))
            {
                tvOrderDate.setText(detail.web_time);
            } else
            {
                tvOrderDate.setText("");
            }
            if (!TextUtils.isEmpty(detail.status))
            {
                tvOrderStatus.setText(detail.status);
            } else
            {
                tvOrderStatus.setText("");
            }
            // Any applyType other than "refund" is labelled as a return.
            if ("refund".equals(detail.applyType))
            {
                tvOrderStatusLabel.setText("退款状态");
            } else
            {
                tvOrderStatusLabel.setText("退货状态");
            }
            if (detail.countdown > 0)
            {
                // countdown is in seconds and CountDownTimer works in milliseconds, so 90 becomes
                // 90000 ms.
                long endTime = detail.countdown * 1000;
                String[] modDate = Utilities.countDownTimer2(endTime);
                StringBuffer sb = new StringBuffer();
                // The first part from countDownTimer2 is optional and skipped when null; parts 1
                // to 3 are always joined with colons.
                if (modDate[0] != null)
                {
                    sb.append(modDate[0]);
                }
                sb.append(modDate[1]);
                sb.append(":");
                sb.append(modDate[2]);
                sb.append(":");
                sb.append(modDate[3]);
                tvOrderStatusDate.setText(sb.toString());
                // Ticks every 1000 ms and rewrites the same TextView. The timer keeps a reference
                // to this view until cancelled on the next inflation or in onDestory.
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(endTime, 1000)
                {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        String[] modDate = Utilities.countDownTimer2(millisUntilFinished);
                        StringBuffer sb = new StringBuffer();
                        if (modDate[0] != null)
                        {
                            sb.append(modDate[0]);
                        }
                        sb.append(modDate[1]);
                        sb.append(":");
                        sb.append(modDate[2]);
                        sb.append(":");
                        sb.append(modDate[3]);
                        tvOrderStatusDate.setText(sb.toString());
                    }

                    @Override
                    public void onFinish()
                    {
                        // Hides rather than clears the text. Because this row is only filled on
                        // inflation, a recycled status view keeps the field hidden.
                        tvOrderStatusDate.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();
            } else
            {
                // No countdown when the value is zero or negative; the field is blanked and no
                // timer is started.
                tvOrderStatusDate.setText("");
            }
        }
        return convertView;
    }

    // 标题
    private View createTitle(View convertView, int type)
    {
        // Every title kind resets the text, drawables and line visibility, so a view recycled from
        // another kind shows correctly. Text colour is set only for kinds 2 and 3; kinds 0 and 1
        // blank tvName, so its colour does not show.
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_title, null);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            View line = convertView.findViewById(R.id.line);

            holder = new ViewHolder(tvTitle, tvName, line);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        View[] views = holder.getParams();
        TextView tvTitle = (TextView) views[0];
        TextView tvName = (TextView) views[1];
        View line = views[2];
        if (type == 0)
        {
            if ("refund".equals(detail.applyType))
            {
                tvTitle.setText("退款跟踪");
            } else
            {
                tvTitle.setText("退货跟踪");
            }
            tvName.setText("");
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            line.setVisibility(View.VISIBLE);
        } else if (type == 1)
        {
            if ("refund".equals(detail.applyType))
            {
                tvTitle.setText("需退款的商品");
            } else
            {
                tvTitle.setText("需退货的商品");
            }
            tvName.setText("");
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            line.setVisibility(View.VISIBLE);
        } else if (type == 2)
        {
            if ("refund".equals(detail.applyType))
            {
                tvTitle.setText("退款金额");
            } else
            {
                tvTitle.setText("退货金额");
            }
            tvName.setTextColor(context.getResources().getColor(R.color.lmall_fense));
            // An empty amount is formatted as "0" through the same price string, so the row is
            // never blank.
            if (!TextUtils.isEmpty(detail.return_amount))
            {
                tvName.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), detail.return_amount));
            } else
            {
                tvName.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), "0"));
            }
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // INVISIBLE rather than GONE keeps the line's space, so amount and reason rows keep
            // the same layout as the two section titles.
            line.setVisibility(View.INVISIBLE);
        } else if (type == 3)
        {
            if ("refund".equals(detail.applyType))
            {
                tvTitle.setText("退款原因");
            } else
            {
                tvTitle.setText("退货原因");
            }
            tvName.setTextColor(context.getResources().getColor(R.color.lmall_midBlack));
            if (!TextUtils.isEmpty(detail.reason))
            {
                tvName.setText(detail.reason);
            } else
            {
                tvName.setText("");
            }
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            line.setVisibility(View.INVISIBLE);
        }
        // Forces the configured title height on both new and recycled views.
        int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_title_item_height);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return convertView;
    }

    // 跟踪
    private View createTrack(View convertView, MallOrderExpress express)
    {
        // Style comes entirely from the flags set in the constructor or click handler. The first
        // entry gets the top line, location icon and highlight colour; the others get the point
        // icon and gray. Both branches set every view, so recycled rows are fully reset.
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_track, null);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            View line = convertView.findViewById(R.id.line);
            View topLine = convertView.findViewById(R.id.topLine);
            holder = new ViewHolder(ivIcon, tvDesc, tvTime, line, topLine);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        View[] views = holder.getParams();
        ImageView ivIcon = (ImageView) views[0];
        TextView tvDesc = (TextView) views[1];
        TextView tvTime = (TextView) views[2];
        View line = views[3];
        View topLine = views[4];
        if (express.isFirst)
        {
            topLine.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.lmall_track_location_new);
            tvDesc.setTextColor(context.getResources().getColor(R.color.lmall_fense));
        } else
        {
            topLine.setVisibility(View.GONE);
            ivIcon.setImageResource(R.drawable.lmall_track_point);
            tvDesc.setTextColor(context.getResources().getColor(R.color.lmall_gray_color));
        }
        // hideLine drops the connector below the last visible entry, which is the third while
        // collapsed and the last hidden one while expanded.
        if (express.hideLine)
        {
            line.setVisibility(View.GONE);
        } else
        {
            line.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(express.desc))
        {
            tvDesc.setText(express.desc);
        } else
        {
            tvDesc.setText("");
        }
        if (!TextUtils.isEmpty(express.dateline))
        {
            tvTime.setText(express.dateline);
        } else
        {
            tvTime.setText("");
        }
        return convertView;
    }

    // 查看更多跟踪
    private View createTrackMore(View convertView, final List<MallOrderExpress> expresses, final MallOrderExpress thirdExpress, final int position)
    {
        // The label reflects detail.isExpand. A new listener is set on every bind, so the captured
        // position always matches this row's current index after notifyDataSetChanged.
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_track_look_more, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder = new ViewHolder(tvName);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        View[] views = holder.getParams();
        TextView tvName = (TextView) views[0];
        if (detail.isExpand)
        {
            tvName.setText("点击收起");
        } else
        {
            tvName.setText("查看全部");
        }
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (detail.isExpand)
                {
                    // Collapsing removes each extra entry from data with List.remove(Object) and
                    // clears its hideLine, so the flag is set fresh on the next expand. The third
                    // entry then ends the track again.
                    for (MallOrderExpress express : expresses)
                    {
                        express.hideLine = false;
                        data.remove(express);
                    }
                    thirdExpress.hideLine = true;
                } else
                {
                    // Expanding inserts the extras at the more row's own index, so they land after
                    // the third entry and push the more row below them. For example, with the more
                    // row at 6 and two extras, they go to 6 and 7, the one at 7 (6+2-1) hides its
                    // line, and the more row moves to 8.
                    int pos = position;
                    int size = expresses.size();
                    for (MallOrderExpress express : expresses)
                    {
                        if (pos == position + size - 1)
                        {
                            express.hideLine = true;
                        }
                        data.add(pos, express);
                        pos++;
                    }
                    thirdExpress.hideLine = false;
                }
                // The flag drives both the label and the branch taken on the next click;
                // notifyDataSetChanged rebinds the rows at their new positions.
                detail.isExpand = !detail.isExpand;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    // 物流
    private View createLogistics(View convertView)
    {
        // Always inflates a new view, ignoring convertView, so the express number and address
        // reflect detail at every bind.
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_logistics, null);
        View rlFill = view.findViewById(R.id.rlFill);
        TextView tvNO = (TextView) view.findViewById(R.id.tvNO);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        TextView tvReceiver = (TextView) view.findViewById(R.id.tvReceiver);
        RefundReturnDetail.Address address = detail.address;
        // A null address blanks all three fields; otherwise each field falls back to empty on its
        // own.
        if (address == null)
        {
            tvAddress.setText("");
            tvPhone.setText("");
            tvReceiver.setText("");
        } else
        {
            if (!TextUtils.isEmpty(address.detail))
            {
                tvAddress.setText(address.detail);
            } else
            {
                tvAddress.setText("");
            }
            if (!TextUtils.isEmpty(address.phone))
            {
                tvPhone.setText(address.phone);
            } else
            {
                tvPhone.setText("");
            }
            if (!TextUtils.isEmpty(address.name))
            {
                tvReceiver.setText(address.name);
            } else
            {
                tvReceiver.setText("");
            }
        }
        // Number precedence is fillExpress_no, then return_express_no, then the "请填写" prompt. The
        // click below passes the same precedence as cur_express_no.
        if (!TextUtils.isEmpty(detail.fillExpress_no))
        {
            tvNO.setText(detail.fillExpress_no);
        } else
        {
            if (!TextUtils.isEmpty(detail.return_express_no))
            {
                tvNO.setText(detail.return_express_no);
            } else
            {
                tvNO.setText("请填写");
            }
        }
        rlFill.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, FillNumberOfLogisticsActivity.class);
                intent.putExtra("express", detail.express);
                intent.putExtra("return_sn", detail.return_sn);
                String return_express_no;
                if (!TextUtils.isEmpty(detail.fillExpress_no))
                {
                    return_express_no = detail.fillExpress_no;
                } else
                {
                    return_express_no = detail.return_express_no;
                }
                intent.putExtra("cur_express_no", return_express_no);
                intent.putExtra("express_name", detail.return_express_name);
                // Started through the fragment so the fragment's onActivityResult receives the
                // result under GET_EXPRESS_NO_CODE.
                fragment.startActivityForResult(intent, RefundReturnDetailFragment.GET_EXPRESS_NO_CODE);
            }
        });
        return view;
    }

    // 商品
    private View createGoods(View convertView, MallOrderGoods goods)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_custome_service_refund_goods_item, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
            View bottomLine = convertView.findViewById(R.id.bottomLine);
            ImageView ivCountry = (ImageView) convertView.findViewById(R.id.ivCountry);

            holder = new ViewHolder(ivIcon, tvName, tvPrice, tvNum, tvAttr, bottomLine, ivCountry);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        View[] views = holder.getParams();
        ImageView ivIcon = (ImageView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvPrice = (TextView) views[2];
        TextView tvNum = (TextView) views[3];
        TextView tvAttr = (TextView) views[4];
        View bottomLine = views[5];
        ImageView ivCountry = (ImageView) views[6];
        // INVISIBLE keeps the row height the same for the last goods row.
        if (goods.hideLine)
        {
            bottomLine.setVisibility(View.INVISIBLE);
        } else
        {
            bottomLine.setVisibility(View.VISIBLE);
        }
        // The thumbnail is loaded only when a URL is present. Otherwise ivIcon is cleared.
        if (!TextUtils.isEmpty(goods.goods_thumb))
        {
            ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
        } else
        {
            // Cancels any image load still pending for this recycled ImageView, so an earlier
            // goods thumbnail cannot arrive after the view is cleared.
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(goods.goods_name))
        {
            tvName.setText(goods.goods_name);
        } else
        {
            tvName.setText("");
        }
        // Empty price and number are formatted as "0" through their string resources.
        if (!TextUtils.isEmpty(goods.goods_price))
        {
            tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), goods.goods_price));
        } else
        {
            tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), "0"));
        }
        if (!TextUtils.isEmpty(goods.goods_number))
        {
            tvNum.setText(String.format(context.getResources().getString(R.string.goods_num_str), goods.goods_number));
        } else
        {
            tvNum.setText(String.format(context.getResources().getString(R.string.goods_num_str), "0"));
        }
        if (!TextUtils.isEmpty(goods.goods_attr))
        {
            tvAttr.setText(goods.goods_attr);
            tvAttr.setVisibility(View.VISIBLE);
        } else
        {
            // An empty attribute hides the old text without clearing it, and INVISIBLE keeps its
            // space.
            tvAttr.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(goods.country))
        {
            ImageLoader.getInstance().displayImage(goods.country, ivCountry);
            ivCountry.setVisibility(View.VISIBLE);
        } else
        {
            // GONE lets the row collapse when there is no country image.
            ivCountry.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 分割线
    private View createDivider()
    {
        // A plain coloured View is made on every call with the divider height; nothing is recycled
        // for type 6.
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.lmall_divider_color));
        int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_divider);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return view;
    }

    // 图片
    private View createPicture(View convertView)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_picture, null);
            MyGridView gvPic = (MyGridView) convertView.findViewById(R.id.gvPic);
            holder = new ViewHolder(gvPic);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        View[] views = holder.getParams();
        MyGridView gvPic = (MyGridView) views[0];
        // A new picture adapter is set on each bind, so a recycled grid always shows the current
        // detail.picture list.
        final ArrayList<String> pics = detail.picture;
        RefundReturnDetailPictureAdapter picAdapter = new RefundReturnDetailPictureAdapter(context, pics);
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the picture viewer with the whole list and the tapped index, so it can
                // page from that image.
                Intent intent = new Intent(context, GoodsDetailPicturesActivity.class);
                intent.putStringArrayListExtra("pics", pics);
                intent.putExtra("position", position);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    // 详情
    private View createDescribe(View convertView)
    {
        // detail.desc is HTML-encoded before it replaces the {1} placeholder in the refund or
        // return template. Markup in the description then shows as text while the colour wrapper
        // is still parsed by Html.fromHtml.
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.lmall_refund_return_detail_describe, null);
        TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
        if ("refund".equals(detail.applyType))
        {
            tvDes.setText(Html.fromHtml(context.getString(R.string.lmall_refund_desc_text).replace("{1}", "<font color = '#56595e'>" + TextUtils.htmlEncode(detail.desc) + "</font>")));
        } else
        {
            tvDes.setText(Html.fromHtml(context.getString(R.string.lmall_return_desc_text).replace("{1}", "<font color = '#56595e'>" + TextUtils.htmlEncode(detail.desc) + "</font>")));
        }
        return view;
    }

    /**
     * Cancels the status countdown so it stops updating its view; a second call finds null and
     * does nothing.
     */
    public void onDestory()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
