/*
 * Reply attached to a goods comment, built by GoodsDetailComment.getReply from that comment's
 * untyped reply field. Every value is text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsDetailCommentReply  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String type;   // 回复类型
	public String user_id;  // 回复者ID
	public String content;  //回复内容
	public String add_time;  //回复时间
	public String comment_id;  //评论ID
	public String parent_id;  // 上级id

}
