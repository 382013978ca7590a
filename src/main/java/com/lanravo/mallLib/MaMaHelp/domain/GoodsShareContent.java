/*
 * What a share shows: a title, text, picture and link, each kept as a plain string from the reply.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 分享内容（/common/share 的 data，Gson 解析）：标题、文字、图片、链接
 */
public class GoodsShareContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;

	public String content;

	public String pic;

	public String url;

}
