/*
 * Shows the goods parameters passed in as the fragment's serializable argument in a single
 * ListView, using GoodsDetailGoodsParamAdapter. The argument must be an ArrayList of
 * GoodsDetailGoodsParam, because it is cast without a check.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailGoodsParam;
import com.lanravo.mallLib.Mall.adapter.GoodsDetailGoodsParamAdapter;

import java.util.ArrayList;

/**
 * 商品参数
 * */
public class GoodsDetailParamsFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lmall_goodsdetail_params, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        ArrayList<GoodsDetailGoodsParam> parameters = (ArrayList<GoodsDetailGoodsParam>) getSerializable();

        GoodsDetailGoodsParamAdapter adapter = new GoodsDetailGoodsParamAdapter(getActivity(), parameters);
        listView.setAdapter(adapter);

        return view;
    }

}
