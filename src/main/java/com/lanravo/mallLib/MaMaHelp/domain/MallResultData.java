/*
 * Bundles three item lists for the top, center and bottom sections of one result.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class MallResultData implements Serializable{

	public List<MallTopCategory> dataTop;
	public List<MallBottomRecommendItem> dataCenter;
	public List<MallBottomItem> dataBottom;
}
