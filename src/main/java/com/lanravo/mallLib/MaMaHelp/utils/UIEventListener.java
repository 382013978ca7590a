/*
 * Defines integer event codes for UI results, each formed as UI_EVENT_BASE (0x0100, i.e. 256) plus
 * an offset, mostly as SUCCESS/FAILURE pairs for one request. The class has no state and no
 * methods; every member is a public static final int, so other code can read it anywhere or use it
 * as a switch case label. Declaration order does not follow numeric order, so finding a free or
 * clashing value means comparing offsets, not positions.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

public class UIEventListener {
	/**
	 * Every code below is this base plus an offset. These are compile-time constants, so their
	 * values are copied into the classes that use them, and changing the base or an offset needs
	 * those classes rebuilt too.
	 */
	public final static int UI_EVENT_BASE = 0x0100;
	/**
	 * 256 + 1 = 257; its FAILURE partner just below is 258.
	 */
	public final static int UI_EVENT_GET_SUCCESS = UI_EVENT_BASE + 1;
	public final static int UI_EVENT_GET_FAILURE = UI_EVENT_BASE + 2;
	/** 获取发布花粉乐团成功*/
	public final static int UI_EVENT_GET_REPLY_SUCCESS = UI_EVENT_BASE + 20;
	/* 获取发布花粉乐团失败 */
	public final static int UI_EVENT_GET_REPLY_FAILURE = UI_EVENT_BASE + 21;
	/** 获取回复乐团成功 */
	public final static int UI_EVENT_GET_PHOTO_REPLY_SUCCESS = UI_EVENT_BASE + 22;
	/* 获取回复乐团失败 */
	public final static int UI_EVENT_GET_PHOTO_REPLY_FAILURE = UI_EVENT_BASE + 23;
	/* 获取提升 */
	public final static int UI_EVENT_GET_PROMPT = UI_EVENT_BASE + 24;
	/* 删除日记图片 */
	public final static int UI_EVENT_DELETE_IMAGES = UI_EVENT_BASE + 25;
	/** 删除日记成功 */
	public final static int UI_EVENT_DELETE_DIARY_DETAIL_SUCCESS = UI_EVENT_BASE + 26;
	/** 删除日记失败 */
	public final static int UI_EVENT_DELETE_DIARY_DETAIL_FAILURE = UI_EVENT_BASE + 27;
	/**
	 * Offset 28 gives 284; it has no paired failure code.
	 */
	public final static int UI_EVENT_GET_REPLY_NUM = UI_EVENT_BASE + 28;
	/** 获取日记题目成功 */
	public final static int UI_EVENT_GET_DIARY_CHOICE_SUCCESS = UI_EVENT_BASE + 29;
	/** 获取日记题目失败 */
	public final static int UI_EVENT_GET_DIARY_CHOICE_FAILURE = UI_EVENT_BASE + 30;
	/** 更新单条日记成功 */
	public final static int UI_EVENT_UPDATE_DIARY_SUCCESS = UI_EVENT_BASE + 31;
	/** 更新单条日记失败 */
	public final static int UI_EVENT_UPDATE_DIARY_FAILURE = UI_EVENT_BASE + 32;
	/** 加载文本成功 */
	public final static int UI_EVENT_TEXT = UI_EVENT_BASE + 33;
	/** 获取Banner成功 */
	public final static int UI_EVENT_GET_BANNER_SUCCESS = UI_EVENT_BASE + 34;
	/** 获取Banner失败 */
	public final static int UI_EVENT_GET_BANNER_FAILURE = UI_EVENT_BASE + 35;
	/** 获取乐团成功 */
	public final static int UI_EVENT_GET_BANG_SUCCESS = UI_EVENT_BASE + 36;
	/** 获取乐团失败 */
	public final static int UI_EVENT_GET_BANG_FAILURE = UI_EVENT_BASE + 37;
	/** 升级最新乐团成功 */
	public final static int UI_EVENT_ADD_BANG_SUCCESS = UI_EVENT_BASE + 38;
	/** 升级最新乐团失败 */
	public final static int UI_EVENT_ADD_BANG_FAILURE = UI_EVENT_BASE + 39;
	/** 获取分类乐团成功 */
	public final static int UI_EVENT_GET_BANG_ASSORTMENT_SUCCESS = UI_EVENT_BASE + 40;
	/** 获取分类乐团失败 */
	public final static int UI_EVENT_GET_BANG_ASSORTMENT_FAILURE = UI_EVENT_BASE + 41;
	/**
	 * Offsets 42 and 43 give 298 and 299, the last of the run that starts at 20; offsets 44 to 50
	 * are unused.
	 */
	public final static int UI_EVENT_ADD_BANG_BACK = UI_EVENT_BASE + 42;
	public final static int UI_EVENT_TOURIST_BINDING_PROMPT = UI_EVENT_BASE + 43;
	/* 升级APP成功*/
	public final static int UI_EVENT_GET_APP_SUCCESS = UI_EVENT_BASE + 61;
	/**
	 * Failure partner of the success code at offset 61 (317), giving 318.
	 */
	public final static int UI_EVENT_GET_APP_FAILURE = UI_EVENT_BASE + 62;
	/* 获取用户信息成功*/
	public final static int UI_EVENT_GET_USERINFO_SUCCESS = UI_EVENT_BASE + 63;
	/**
	 * Offset 64 (320) pairs with the user-info success code at 63 (319).
	 */
	public final static int UI_EVENT_GET_USERINFO_FAILURE = UI_EVENT_BASE + 64;
	/**
	 * Offset 51 (307) falls numerically between the 43 and 61 entries even though it is declared
	 * after them.
	 */
	public final static int UI_EVENT_ADDRESS = UI_EVENT_BASE + 51;
	/* 获取全景日记详情成功*/
	public final static int UI_EVENT_GET_DIARY_DETAIL_SUCCESS = UI_EVENT_BASE + 10;
	/* 获取全景日记详情失败*/
	public final static int UI_EVENT_GET_DIARY_DETAIL_FAILURE = UI_EVENT_BASE + 11;
	/*获取全景日记图片成功 */
	public final static int UI_EVENT_GET_DIARY_MULTI_SUCCESS = UI_EVENT_BASE + 12;
	/**
	 * Offset 13 (269) pairs with the multi success code at 12; offsets 10 to 19 are all taken by
	 * these diary codes and the post codes further down.
	 */
	public final static int UI_EVENT_GET_DIARY_MULTI_FAILURE = UI_EVENT_BASE + 13;
	
	/* 七牛地址成功 */
	public final static int UI_EVENT_GET_QINIU_SUCCESS = UI_EVENT_BASE + 73;
	/* 七牛地址失败 */
	
	public final static int UI_EVENT_GET_QINIU_FAILURE = UI_EVENT_BASE + 74;
	/* 上传照片成功 */
	public final static int UI_EVENT_PHOTO_OK_IMAGES = UI_EVENT_BASE + 72;
	/* 获取历史消息成功 */
	public final static int UI_EVENT_GET_HISTORY_MSG_SUCCESS = UI_EVENT_BASE + 70;
	/**
	 * History-message failure takes 71 and its success takes 70, while the upload code at 72 and
	 * the 73/74 pair are declared just above in a different order.
	 */
	public final static int UI_EVENT_GET_HISTORY_MSG_FAILURE = UI_EVENT_BASE + 71;
	/* 接收消息成功*/
	public final static int UI_EVENT_GET_MSG_SUCCESS = UI_EVENT_BASE + 75;
	/**
	 * Offsets 75 and 76 (331, 332) pair receive-message success and failure.
	 */
	public final static int UI_EVENT_GET_MSG_FAILURE = UI_EVENT_BASE + 76;
	
	/* 获取语音成功*/
	public final static int UI_EVENT_GET_SOUND_SUCCESS = UI_EVENT_BASE + 77;
	/**
	 * Offset 78 (334) pairs with the sound success code at 77; offset 79 follows as a single code.
	 */
	public final static int UI_EVENT_GET_SOUND_FAILURE = UI_EVENT_BASE + 78;
	/** 音量大小*/
	public final static int UI_EVENT_GET_SOUND_AMPLITUDE = UI_EVENT_BASE + 79;
	/**
	 * Offsets 80 to 82 (336 to 338) cover a share request and its two results.
	 */
	public final static int UI_EVENT_SHARE_TO_GROUP = UI_EVENT_BASE + 80;
	public final static int UI_EVENT_SHARE_TO_GROUP_SUCCESS = UI_EVENT_BASE + 81;
	public final static int UI_EVENT_SHARE_TO_GROUP_FAILURE = UI_EVENT_BASE + 82;
	
	/**
	 * Offset 87 (343). A differently ordered name, UI_EVENT_GET_CACHE_MSG_SUCCESS, uses offset 122
	 * (378), so the two are not interchangeable.
	 */
	public final static int UI_EVENT_GET_MSG_CACHE_SUCCESS = UI_EVENT_BASE + 87;
	
	/** 获取主机地址 */
	public final static int UI_EVENT_GET_HOST_SUCCESS = UI_EVENT_BASE + 88;
	/**
	 * Offset 89 (345) pairs with the host success code at 88.
	 */
	public final static int UI_EVENT_GET_HOST_FAILURE = UI_EVENT_BASE + 89;
	/** 获取五星聊天背景图片成功*/
	public final static int UI_EVENT_GET_OK_ALBUM = UI_EVENT_BASE + 90;
	/** 获取五星聊天背景相机*/
	public final static int UI_EVENT_GET_OK_CAMERA = UI_EVENT_BASE + 91;
	
	/**
	 * Offsets 83 and 84 are declared after 88 to 91 but fill the gap between 82 and 85.
	 */
	public final static int UI_EVENT_GET_MSG_PIC_SUCCESS = UI_EVENT_BASE + 83;
	public final static int UI_EVENT_GET_MSG_PIC_FAILURE = UI_EVENT_BASE + 84;
	/** 获取系统消息成功*/
	public final static int UI_EVENT_GET_SYSTEM_MSG_SUCCESS = UI_EVENT_BASE + 85;
	public final static int UI_EVENT_GET_SYSTEM_MSG_FAILURE = UI_EVENT_BASE + 86;
	/** 我发的新图片 */
	public final static int UI_EVENT_POST_PICTURE_SUCCESS = UI_EVENT_BASE + 14;
	/**
	 * Picture, audio and text post codes take offsets 14 to 19 in success/failure pairs, e.g. 14 →
	 * 270 and 15 → 271.
	 */
	public final static int UI_EVENT_POST_PICTURE_FAILURE = UI_EVENT_BASE + 15;
	/** 我发的新音频 */
	public final static int UI_EVENT_POST_AUDIO_SUCCESS = UI_EVENT_BASE + 16;
	public final static int UI_EVENT_POST_AUDIO_FAILURE = UI_EVENT_BASE + 17;
	
	/** 我发的新文字 */
	public final static int UI_EVENT_POST_TEXT_SUCCESS = UI_EVENT_BASE + 18;
	public final static int UI_EVENT_POST_TEXT_FAILURE = UI_EVENT_BASE + 19;
	/** 乐团广播广告消息*/
	public final static int UI_EVENT_GET_BANG_AD_SUCCESS = UI_EVENT_BASE + 120;
	/**
	 * Offsets 120 and 121 here, plus 122 and the 119 code just below, form one run from 119 to
	 * 122.
	 */
	public final static int UI_EVENT_GET_BANG_AD_FAILURE = UI_EVENT_BASE + 121;
	public final static int UI_EVENT_GET_CACHE_MSG_SUCCESS = UI_EVENT_BASE + 122;
	/**乐团插入图片 */
	public final static int UI_EVENT_REPLY_INSERT_IMG = UI_EVENT_BASE + 119;
	
	/** 乐圈内回复成功 */
	public final static int UI_EVENT_POST_RESULT_SUCCESS = UI_EVENT_BASE + 130;
	
	/** 获取乐团详情楼主成功js返回*/
	
	public final static int UI_EVENT_DETAIL_RESULT_SUCCESS = UI_EVENT_BASE + 130;
	
	/** 浏览器上传照片  */
	public final static int UI_EVENT_GETT_RESULT_PHOTO_ONE = UI_EVENT_BASE + 128;
	/** 乐团详情记录点赞*/
	public final static int UI_EVENT_GETT_RESULT_PHOTO_TWO = UI_EVENT_BASE + 129;
	/** 上传浏览器失败*/
	public final static int UI_EVENT_GET_SEND_PHOTO_FAILURE = UI_EVENT_BASE + 127;
	/** 上传浏览器成功*/
	public final static int UI_EVENT_SEND_PHOTO_SUCCESS = UI_EVENT_BASE + 126;
	
	/** 糊涂账分组消息*/
	public final static int UI_EVENT_GET_GROUPON_LIST_SUCCESS = UI_EVENT_BASE + 124;
	
	/**
	 * Offset 125 (381). Offsets 123 to 130 are all used nearby, so any new code in this range must
	 * be checked against each of them.
	 */
	public final static int UI_EVENT_GET_GROUPON_LIST_FAILURE = UI_EVENT_BASE + 125;
	
	/** 序章详情*/
	public final static int UI_EVENT_GROUPCHAT_RESULT_PRENATAL_TEST = UI_EVENT_BASE + 123;
	
	/**
	 * Offsets 102 through 111 are assigned in descending order down this block, e.g. 111 → 367 and
	 * 102 → 358.
	 */
	public final static int UI_EVENT_GROUPCHAT_RESULT_BB_NEW = UI_EVENT_BASE + 111;
    public final static int UI_EVENT_GROUPCHAT_RESULT_BB_ONE = UI_EVENT_BASE + 110;
	public final static int UI_EVENT_GROUPCHAT_RESULT_BB_SENCON = UI_EVENT_BASE + 109;
	public final static int UI_EVENT_GROUPCHAT_RESULT_PLACE = UI_EVENT_BASE + 108;
	public final static int UI_EVENT_GROUPCHAT_SETTING_TAG_BB = UI_EVENT_BASE + 107;
	/**
	 * The name is spelled EVNET as declared, and references must use that exact spelling.
	 */
	public final static int UI_EVNET_GROUPCHAT_SETTING_TAG_PREG = UI_EVENT_BASE + 106;
	public final static int UI_EVENT_GROUPCHAT_SETTING_TAG_PUTONG = UI_EVENT_BASE + 105;
	public final static int UI_EVENT_GROUPCHAT_UPDATE_CITY = UI_EVENT_BASE + 104;
	public final static int UI_EVENT_GROUPCHAT_YAOQING = UI_EVENT_BASE + 103;
	public final static int UI_EVENT_GROUP_SET_ADMIN = UI_EVENT_BASE + 102;
	
	/** 乐圈成员数字 */
	public final static int UI_GROUP_DETAIL_MEMBERS = UI_EVENT_BASE + 100;
	/** 乐圈 游客*/
	public final static int UI_GROUP_DETAIL_TOURIST = UI_EVENT_BASE + 101;
	
	
	//乐圈选城市 怀孕分组 二级
	public final static int UI_EVENT_GROUPCHAT_RESULT_PREG_ONE = UI_EVENT_BASE + 113;
	/**
	 * Here the NEW code has the lower offset (112) and ONE has the higher (113); the PUTONG pair
	 * below follows the same pattern with 114 and 115.
	 */
	public final static int UI_EVENT_GROUPCHAT_RESULT_PREG_NEW = UI_EVENT_BASE + 112;
	
	//乐圈选城市 普通妈妈 二级
	public final static int UI_EVENT_GROUPCHAT_RESULT_PUTONG_ONE = UI_EVENT_BASE + 115;
	public final static int UI_EVENT_GROUPCHAT_RESULT_PUTONG_NEW = UI_EVENT_BASE + 114;
	//乐圈分组 切换城市
	public final static int UI_EVENT_GROUPCHAT_RESULT_UPDATE_CITY = UI_EVENT_BASE + 116;
	
	/**
	 * Offsets 116 to 118 (372 to 374) continue the group-chat run up to the 119 code declared
	 * earlier.
	 */
	public final static int UI_EVENT_GROUPCHAT_RESULT_UPDATE_PICTURE = UI_EVENT_BASE + 117;
	public final static int UI_EVENT_GROUPCHAT_RESULT_NEW_DESC = UI_EVENT_BASE + 118;
	
	//确认订单信息返回
	public final static int UI_EVENT_GET_ORDER_CONFIRM_SUCCESS = UI_EVENT_BASE + 136;
	/**
	 * From here the order codes put FAILURE one offset below its SUCCESS, e.g. 135 (391) below 136
	 * (392), the reverse of the earlier pairs.
	 */
	public final static int UI_EVENT_GET_ORDER_CONFIRM_FAILURE = UI_EVENT_BASE + 135;
	
	/**
	 * Offset 149 (405) is the highest in the class, so 150 is the first offset above every
	 * existing one.
	 */
	public final static int UI_EVENT_GET_ORDER_CONFIRM_FAILURE_TWO = UI_EVENT_BASE + 149;
	//创建订单
	public final static int UI_EVENT_GET_ORDER_CREATE_SUCCESS = UI_EVENT_BASE + 138;
	public final static int UI_EVENT_GET_ORDER_CREATE_FAILURE = UI_EVENT_BASE + 137;
	//银联支付
	public final static int UI_EVENT_UNIONPAY_SUCCESS = UI_EVENT_BASE + 140;
	/**
	 * Union-pay failure is 139 (395) and success is 140 (396).
	 */
	public final static int UI_EVENT_UNIONPAY_FAILURE = UI_EVENT_BASE + 139;
	//提交支付信息
	public final static int UI_EVENT_PAY_SUMBIT_SUCCESS = UI_EVENT_BASE + 142;
	public final static int UI_EVENT_PAY_SUMBIT_FAILURE = UI_EVENT_BASE + 141;
	//取消订单
	public final static int UI_EVENT_CANCEL_ORDER_SUCCESS = UI_EVENT_BASE + 144;
	public final static int UI_EVENT_CANCEL_ORDER_FAILURE = UI_EVENT_BASE + 143;
	//物流信息
	public final static int UI_EVENT_GET_EXPRESS_SUCCESS = UI_EVENT_BASE + 146;
	public final static int UI_EVENT_GET_EXPRESS_FAILURE = UI_EVENT_BASE + 145;
	
	/**
	 * Offsets 147 and 148 (403, 404) are single codes with no failure partner.
	 */
	public final static int UI_EVENT_SET_SELECT_ADDRESS = UI_EVENT_BASE + 147;
	
	public final static int UI_EVENT_UPDATE_DATE = UI_EVENT_BASE + 148;
	
	/** 阿啦签到成功提示*/
	public final static int UI_EVENT_CHECKIN_PROMPT = UI_EVENT_BASE + 131;
	/** 最新更新清单*/
	public final static int UI_EVENT_GET_RECOMMEND_SUCCESS = UI_EVENT_BASE + 133;
	/**
	 * Recommend failure 132 (388) sits below its success at 133, matching the failure-first layout
	 * of the order codes.
	 */
	public final static int UI_EVENT_GET_RECOMMEND_FAILURE = UI_EVENT_BASE + 132;
	
	/**
	 * Offset 134 (390) fills the last gap between the recommend pair and the order-confirm pair at
	 * 135.
	 */
	public final static int UI_EVENT_SET_ORDER_ADDRESS = UI_EVENT_BASE + 134;
	
}
