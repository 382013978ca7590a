/*
 * Lists today's hottest goods with lazy paging of 20 per page. doBackgroundLoad fetches page "1"
 * and that list arrives as result in onCreateViewCompletely, which fills the adapter and picks the
 * footer. Later pages come through the LoadCallback: onLoad fetches a page, and onSuccess or
 * onFailure update the footer. An empty first load is handled by onResultIsNull, which shows an
 * error image.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.TodayHottestGoodsAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class TodayHottestGoodsFragment extends BaseLoadFragment{

    /**
     * Kept as a field so the anonymous callback can reach the adapter, which is only assigned
     * after the callback object is created.
     */
    private TodayHottestGoodsAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LMListView lv = (LMListView) inflater.inflate(R.layout.lmall_today_hottest_goods, null);

        mAdapter = new TodayHottestGoodsAdapter(getActivity(), new GenericAutoRefreshAdapter2.LoadCallback() {

            @Override
            protected void onBeforeLoad(int type) {
            }

            @Override
            public Object[] onLoad(int page, int type) throws Exception {
                ArrayList<SpecialSelling.TodayHotGoods> goodses = MallNetManager.loadTodayHottestGoodses(getActivity().getApplicationContext(),String.valueOf(page));
                // A null or empty page returns null; otherwise the item count comes first,
                // followed by the list itself.
                if (goodses == null || goodses.isEmpty()) {
                    return null;
                }
                return new Object[] {goodses.size(),goodses};
            }

            @Override
            protected void onSuccess(int type, int realSize) {
                // 20 matches the page size passed to bindLazyLoading: a page of 12 sets noMore and
                // shows the end footer, while a full page of 20 keeps the loading footer.
                if (realSize < 20) {
                    mAdapter.setNoMore(true);
                    lv.showFootViewWhenNoMore();
                }else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 gets a retry footer; other failure types change nothing on screen.
                if (type == 1) {
                    lv.showFootViewRetryLoad(mAdapter);
                }
            }
        });
        // Page size 20 with pull-to-refresh turned off, so paging happens only through lazy
        // loading at the end.
        mAdapter.bindLazyLoading(lv,20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 matches the page that doBackgroundLoad already fetched.
        mAdapter.setPage(1);
        lv.setAdapter(mAdapter);
        // Casts the list returned by doBackgroundLoad.
        ArrayList<SpecialSelling.TodayHotGoods> goodses = (ArrayList<SpecialSelling.TodayHotGoods>) result;
        for (SpecialSelling.TodayHotGoods goods : goodses) {
            mAdapter.addData(goods);
        }
        int size = goodses.size();
        // Same full-page test as onSuccess, applied to the first page.
        if (size < 20) {
            mAdapter.setNoMore(true);
            lv.showFootViewWhenNoMore();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        return lv;

    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Inflates the error page full-size into the parent, sets the empty-result image, and
        // hides its button and text.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
        parent.addView(empryView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empryView.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) empryView.findViewById(R.id.error_page_iv);
        iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
        Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
        showBtn.setVisibility(View.GONE);

        // Looked up through the parent, which finds it because the error view was just added
        // there.
        TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
        showTV.setVisibility(View.GONE);
        
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Page passed as a string; this is the first page.
        return MallNetManager.loadTodayHottestGoodses(getActivity().getApplicationContext(), "1");
    }
}
