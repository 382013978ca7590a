/*
 * Reuses MallMineActivity as it is, except that back simply finishes this screen.
 */
package com.garvotec;

import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

/**
 * 我的（旧首页的入口），即 MallMineActivity，单独打开，返回键关闭。
 */
public class MineActivity extends MallMineActivity {

	@Override
	public void onBackPressed() {
		finish();
	}
}
