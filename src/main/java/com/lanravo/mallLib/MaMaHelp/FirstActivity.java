package com.lanravo.mallLib.MaMaHelp;

import com.garvotec.MallMainActivity;

/**
 * 商城首页: the main tabs under the name the deep links and the set-up screens open.
 */
public class FirstActivity extends MallMainActivity {
}
