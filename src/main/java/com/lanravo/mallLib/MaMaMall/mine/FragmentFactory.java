/*
 * Maps an Action's type string to a new fragment instance, and most branches hand that fragment
 * the Action through setSerializable. A null action leaves the type as "", which matches no
 * branch. An unmatched type likewise returns null. GenericActivity passes the result straight into
 * a fragment transaction, so each type it launches needs a branch here.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import com.garvotec.ApplyRefundFragment;
import com.garvotec.BaseFragment;
import com.garvotec.CheckLogisticsFragment;
import com.garvotec.CustomerServiceReturnFragment;
import com.garvotec.GoodsListFragment;
import com.garvotec.RefundReturnDetailFragment;
import com.garvotec.SuitChoiceFragment;
import com.garvotec.TodayHottestGoodsFragment;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailCouponFragment;

public final class FragmentFactory {
    /**
     * A private constructor means the class is used only through its static method.
     */
    private FragmentFactory() {
    }

    public static BaseFragment createFragment(Action action) {
        // Defaults to "" so a null action falls through every comparison to a null result.
        String type = "";
        BaseFragment fragment = null;
        if (action != null) {
            type = action.type;
        }
        // Each comparison puts the literal first, so a null action.type also matches nothing
        // instead of throwing.
        if ("SpicyBeansDetail".equals(type)) {
            fragment = new SpicyBeansDetailFragment();
            fragment.setSerializable(action);
        } else if ("MyTryout".equals(type)) {
        } else if ("GoodsDetailCoupon".equals(type)) { // 领券弹出框
            GoodsDetailCouponFragment couponF = new GoodsDetailCouponFragment();
            couponF.setSerializable(action);
            fragment = couponF;
        } else if ("AboutMore".equals(type)) { // 更多
            // MoreFragment gets no setSerializable call, so it receives no Action.
            fragment = new MoreFragment();
        } else if ("Favorite".equals(type)) {// 我的收藏
            FavoriteFragment favoriteF = new FavoriteFragment();
            favoriteF.setSerializable(action);
            fragment = favoriteF;
        } else if ("GoodsDetailBrand".equals(type)) {// 同品牌其他商品
            GoodsListFragment goodsListF = new GoodsListFragment();
            goodsListF.setSerializable(action);
            fragment = goodsListF;
        } else if ("CheckLogistics".equals(type)) {// 查看物流
            CheckLogisticsFragment checkLogisticsFragment = new CheckLogisticsFragment();
            checkLogisticsFragment.setSerializable(action);
            // This branch and the ones after it return at once. The result is the same as
            // assigning fragment and reaching the final return.
            return checkLogisticsFragment;
        } else if ("TodayHottestGoods".equals(type)) { // 开团拼成 相关商品界面
            TodayHottestGoodsFragment todayHottestGoodsFragment = new TodayHottestGoodsFragment();
            todayHottestGoodsFragment.setSerializable(action);
            return todayHottestGoodsFragment;
        }else if ("ApplyRefund".equals(type)) {
            ApplyRefundFragment applyRefundFragment = new ApplyRefundFragment();
            applyRefundFragment.setSerializable(action);
            return applyRefundFragment;
        }else if ("RefundReturnDetail".equals(type)) {
            RefundReturnDetailFragment refundReturnDetailFragment = new RefundReturnDetailFragment();
            refundReturnDetailFragment.setSerializable(action);
            return refundReturnDetailFragment;
        }else if ("CustomerServiceReturn".equals(type)) {
            CustomerServiceReturnFragment customerServiceReturnFragment = new CustomerServiceReturnFragment();
            customerServiceReturnFragment.setSerializable(action);
            return customerServiceReturnFragment;
        }else if ("SuitChoice".equals(type)) { //尺码选择界面
            SuitChoiceFragment suitChoiceFragment = new SuitChoiceFragment();
            suitChoiceFragment.setSerializable(action);
            return suitChoiceFragment;
        }

        // Null when the type matched no branch.
        return fragment;
    }
}
