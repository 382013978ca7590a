/*
 * State for a refund application form: order and price fields, the reason list with the chosen
 * reason, the ordered goods, and a picture grid. Only addPicture and removePicture keep that
 * grid's add-placeholder rule.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyRefund  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_sn;
	public String goodsPrice;
	public String explain;
	public String return_money;
	
	/**
	 * Starts at "0.0", and applyType starts empty, so neither reads null before being set.
	 */
	public String refundPrice = "0.0";
	
	public String applyType = "";
	
	/**
	 * Photo grid of at most five entries. An entry with isAdd set is the add-picture placeholder.
	 */
	public ArrayList<ApplyRefundPicture> pictures = new ArrayList<ApplyRefundPicture>();
	
	// 当前选中原因
    public Reason checkReason;
	public ArrayList<MallOrderGoods> goods_list;
	public ArrayList<Reason> reason;
	public Process process;
	
	
	/**
	 * Inserts pic just before the first isAdd placeholder, and adds nothing if there is none.
	 * Example: four photos plus the placeholder put the insert at index 4, making six entries, so
	 * the last entry (the placeholder) is dropped, leaving five photos.
	 */
	public void addPicture(ApplyRefundPicture pic){
		int size = pictures.size();
		for(int i = 0;i < size; i ++){
			ApplyRefundPicture item = pictures.get(i);
			if(item.isAdd){
				pictures.add(i, pic);
				if(i == 4){
					pictures.remove(pictures.size() - 1);
				}
				// Stop after one insert. The placeholder has shifted to i + 1, so continuing the
				// loop would insert pic again.
				break;
			}
		}
		
	}
	
	/**
	 * Removal uses equals, which ApplyRefundPicture does not override, so the same instance must
	 * be passed. If the list held five entries and no placeholder remains, e.g. five photos before
	 * removing one, a new placeholder is appended.
	 */
	public void removePicture(ApplyRefundPicture pic){
		int size = pictures.size();
		
		pictures.remove(pic);
		
		if(size == 5){
			boolean hasAdd = false;
			for(ApplyRefundPicture item : pictures){
				if(item.isAdd){
					hasAdd = true;
				}
			}
			if(!hasAdd){
				ApplyRefundPicture item = new ApplyRefundPicture();
				item.isAdd = true;
				pictures.add(item);
			}
		}
	}
	
	
	
	
	
	
	
	public class Process implements Serializable {
		private static final long serialVersionUID = 1L;

		public String width;
		public String image;
		public String height;
	}
}
