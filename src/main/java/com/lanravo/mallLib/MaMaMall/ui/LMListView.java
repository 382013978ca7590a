/*
 * Extends the pull-to-refresh list view with a reusable footer row that shows one of three states:
 * loading (text and progress), no more data, or a retry button. The footer is inflated once and
 * attached by every constructor through init. mHasFootView records whether it is currently
 * attached, and each show or hide method reattaches it first when needed. The retry state wires
 * its button to a paging adapter, so a tap restores the failed page, switches the footer back to
 * loading and starts the load again.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LMListView extends PullToRefreshListView {
    private View mFootView;
    private RelativeLayout mFootNoMoreLayout;
    private TextView mFootNoMoreText;
    private ProgressBar mProgress;
    private TextView mFootText;
    private Context mContext;
    private TextView btnRetry;
    private boolean mHasFootView= false;
    private ListView refreshableView;

    public LMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LMListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        mContext = context;
        init();
    }

    public LMListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        mContext = context;
        init();
    }

    public LMListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Turns off over-scroll, makes the cache color hint transparent, removes the fading edge and
     * replaces the row selector with an empty drawable, then attaches the footer.
     */
    private void init() {
        // 关闭OverScroll
        setPullToRefreshOverScrollEnabled(false);
        refreshableView = getRefreshableView();
        refreshableView.setCacheColorHint(Color.TRANSPARENT);
        refreshableView.setFadingEdgeLength(0);
        refreshableView.setSelector(new BitmapDrawable());

        addLMFooterView();
    }

    /**
     * <p>
     * 添加FootView
     */
    public void addLMFooterView() {
        // The flag keeps the same footer from being added twice. The child views are looked up
        // only on first inflation and are reused after a removal.
        if(!mHasFootView){
            if (mFootView == null) {
                mFootView=LayoutInflater.from(getContext()).inflate(R.layout.lmall_generic_foot_auto_loading, null);
                mFootNoMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.foot_layout_no_more);
                mFootText = (TextView) mFootView.findViewById(R.id.foot_layout_text);
                mFootNoMoreText = (TextView) mFootView.findViewById(R.id.foot_layout_no_more_text);
                mProgress = (ProgressBar) mFootView.findViewById(R.id.foot_layout_progress);
                btnRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
            }
        
            mHasFootView = true;
            refreshableView.addFooterView(mFootView);
        }
    }

    /**
     * <p>
     * 获取FootView实体
     */
    public View getLMFootView() {
        return mFootView;
    }

    public void hideLMFootView() {
        if (mHasFootView) {
            removeLMFootView();
        }
    }
    
    /**
     * Removes nothing while the list has no adapter. In that case mHasFootView stays true, so a
     * later add is skipped.
     */
    public void removeLMFootView() {
        if(mFootView!=null && refreshableView.getAdapter() !=null){
        	getRefreshableView().removeFooterView(mFootView);
            mHasFootView = false;
        }
    }

    /**
     * <p>
     * 展现FootView
     */
    public void showFootView() {
        if (!mHasFootView) {
            addLMFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.GONE);
            mFootText.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 显示没有更多的FootView
     */
    public void showFootViewWhenNoMore() {
        if (!mHasFootView) {
            addLMFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.VISIBLE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 没有更多的隐藏FootView
     */
    public void hideFootViewWhenNoMore() {
        // Keeps the footer attached but GONE, unlike hideLMFootView, which detaches it.
        if (!mHasFootView) {
            addLMFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 显示重试的FootView
     */
    public void showFootViewRetryLoad(final GenericAutoRefreshAdapter adapter) {
        if (!mHasFootView) {
            addLMFooterView();
        }
        if (mFootView != null) {
            final int page = adapter.getPage();
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.GONE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重试加载更多
                    adapter.setReLoadMorePage(page);
                    showFootView();
                    adapter.reLoadMore();
                }
            });
        }
    }
    
    public void showFootViewRetryLoad(final GenericAutoRefreshAdapter2 adapter) {
        if (!mHasFootView) {
            addLMFooterView();
        }
        if (mFootView != null) {
            // Read when the button is shown, not when it is clicked. With
            // GenericAutoRefreshAdapter2, a failed load-more leaves the page unchanged, so this is
            // the page that failed, and the click restores it even if paging moved on meanwhile.
            final int page = adapter.getPage();
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.GONE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重试加载更多
                    adapter.setReLoadMorePage(page);
                    // The footer switches to loading before reLoadMore starts, so the retry button
                    // is hidden while the new request runs.
                    showFootView();
                    adapter.reLoadMore();
                }
            });
        }
    }

}
