/*
 * Static helpers with no shared state. Four variants split a millisecond span into days, hours,
 * minutes and seconds by repeated integer division, and one counts whole days. Two build
 * image-loader display options that differ in memory caching and rounded corners. One opens a
 * screen chosen by a type code, and one checks the final check character of an 18-character ID.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

public final class Utilities {
	
	/**
	 * Splits space (in ms) into [days, HH, MM, SS]; e.g. 90,061,000 ms is 1 day, 1 h, 1 min and 1
	 * s, giving ["1","01","01","01"]. Each divisor such as 24*60*60*1000 = 86,400,000 fits in an
	 * int, and multiplying it by a long promotes the product to long. Leftover milliseconds under
	 * one second are dropped.
	 */
	public static String[] countDownTimer01(long space) {
        long day = space / (24 * 60 * 60 * 1000);
        long hour = (space - day * (24 * 60 * 60 * 1000))/ (60 * 60 * 1000);
        long min = (space - day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000))/ (60 * 1000);
        long s = (space - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)- min * (60 * 1000))/ (1000);
        String string[]=new String[4];
        string[0]=String.valueOf(day);
        // Values under 10 get one leading zero. For non-negative input, hours stay 0-23 and
        // minutes and seconds stay 0-59, so each ends up two digits, while days are left unpadded.
        if (hour < 10) {
  
            string[1]="0"+hour;
        }else {
        	
        	string[1]=String.valueOf(hour);
		}
        if (min < 10) {
        	
        	string[2]="0"+min;
        }else {
        	
        	string[2]=String.valueOf(min);
		}
        if (s < 10) {
        	
        	string[3]="0"+s;
        }else {
        	
        	string[3]=""+s;
		}
        
        return string;
	}
	
	public static String[] countDownTimer2(long space) {
		long day = space / (24 * 60 * 60 * 1000);
        long hour = (space - day * (24 * 60 * 60 * 1000))/ (60 * 60 * 1000);
        long min = (space - day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000))/ (60 * 1000);
        long s = (space - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)- min * (60 * 1000))/ (1000);

        String[] msg=new String[4];
        
        // The day slot is null, not "0天", when the span is under one day, so callers must
        // null-check index 0 before showing it.
        if (day > 0) {
        	msg[0]=day+"天";
        } else {
        	msg[0]=null;
		}
        
        if (hour < 10) {
        	msg[1]="0"+hour;
        } else {
        	msg[1]=""+hour;
		}
        
        if (min < 10) {
        	msg[2]="0"+min;
        } else {
        	msg[2]=""+min;
		}
        
        if (s < 10) {
        	msg[3]="0"+s;
        } else {
        	msg[3]=""+s;
		}
        return msg;
	}
	
	/**
	 * Once the span reaches a full day, only the day count with 天 is returned and the hours are
	 * dropped: 90,061,000 ms gives "1天", while 3,725,000 ms gives "01:02:05".
	 */
	public static String countDownTimer(long space) {
		long day = space / (24 * 60 * 60 * 1000);
		long hour = (space - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000 );   
		long min = (space - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);   
		long s = (space - day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000) - min * (60 * 1000)) / (1000);
		StringBuffer sb=new StringBuffer();
		if (day > 0) {
			sb.append(day).append("天");
			return sb.toString();
	        } else {
	            if (hour < 10) {
	                sb.append(0);
	            }
             sb.append(hour).append(":");
	            if (min < 10) {
	                sb.append(0);
	            }
	            sb.append(min).append(":");
	            if (s < 10) {
	                sb.append(0);
	            }
	            sb.append(s);
	            return sb.toString();
        }
	}
	
	/**
	 * Same split without a day slot, so whole days are lost: 90,061,000 ms gives ["01","01","01"],
	 * not 25 hours.
	 */
	public static String[] getSpecialSellingSecKillTime(long space) {
		long day = space / (24 * 60 * 60 * 1000);
		long hour = (space - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000 );   
		long min = (space - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);   
		long s = (space - day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000) - min * (60 * 1000)) / (1000);
	            String[] string = new String[3];
				if (hour < 10) {
	            	string[0] = "0" + hour;
	            }else {
					string[0] = String.valueOf(hour);
				}
	            if (min < 10) {
	            	string[1] = "0" + min;
	            }else {
					string[1] = String.valueOf(min);
				}
	            if (s < 10) {
	            	string[2] = "0" + s;
	            }else {
					string[2] = String.valueOf(s);
				}
	            
	            return string;
	}
	
	public static long getDifferDay(long differenceTimer){
		// Integer division truncates toward zero: 1.9 days of milliseconds gives 1, and a negative
		// span of 1.5 days gives -1.
		long day = differenceTimer / (24 * 60 * 60 * 1000);
		return day;
		
		
	}

	
	
	/**
	 * Defaults cacheOnDisk to true. The same defaultImgId is shown while loading, for an empty URI
	 * and on failure.
	 */
	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultImgId) {
		return createNoRoundedDisplayImageOptions(defaultImgId,true);
	}
	public static DisplayImageOptions createRoundedDisplayImageOptions(int defaultImgId){
	    return createRoundedDisplayImageOptions(defaultImgId,true);
	}
	
	/**
	 * Unlike the rounded variant, bitmaps are not kept in the memory cache, only on disk when
	 * cacheOnDisk is set.
	 */
	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultImgId,boolean cacheOnDisk) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)      //加载图片前的延迟
		.showImageOnLoading(defaultImgId) // 加载时显示图片
		.showImageForEmptyUri(defaultImgId) // url为空时
		.showImageOnFail(defaultImgId) // 加载失败时
		.cacheInMemory(false)   //缓存到内存
		.cacheOnDisk(cacheOnDisk)    //缓存到磁盘
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片质量
		.build();
		return options;
	}
	
	/**
	 * Same settings as the unrounded variant, plus memory caching and a RoundedBitmapDisplayer
	 * with a 10-pixel corner radius.
	 */
	public static DisplayImageOptions createRoundedDisplayImageOptions(int defaultImgId,boolean cacheOnDisk){
		DisplayImageOptions  options =new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)      //加载图片前的延迟
				.showImageOnLoading(defaultImgId) // 加载时显示图片
				.showImageForEmptyUri(defaultImgId) // url为空时
				.showImageOnFail(defaultImgId) // 加载失败时
				.cacheInMemory(true)   //缓存到内存
				.cacheOnDisk(cacheOnDisk)    //缓存到磁盘
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)// 图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY)//设置图片质量
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
				return options;
	}
	/**
	 * 根据type判断跳转到哪里
	 * @param type
	 */
	public static void openWhichActiivty(Context context,String type,String specialId,boolean isColse){
    	// Only type "4" starts a screen, passing specialId as the "goodsId" extra. The other
    	// listed types, unknown types and a null type (equals is called on the literal) do
    	// nothing. When isColse is true, the calling screen is finished afterwards, which needs
    	// context to be an Activity or the cast throws ClassCastException.
    	if("1".equals(type)){
    	}else if ("2".equals(type)) {
    	}else if("3".equals(type)){
    	}else if("4".equals(type)){
    		//商品
    		Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goodsId", specialId);
			context.startActivity(intent);
    	}else if("11".equals(type)){
    	}else if("5".equals(type)){
    	}else if ("6".equals(type)) {
		}else if ("7".equals(type)) {
		}else if ("12".equals(type)) {
		}else if ("13".equals(type)) {
		}else if ("20".equals(type)) {
		}
    	// other types have no destination here
    	
    	if (isColse) {
    		((Activity)context).finish();
		}
	}

	/**
	 * 验证18位身份证号码的合法性（校验最后一位校验码）。
	 * 输入参数：需要校验的身份证号码 
	 * @return  返回true 身份证合法   返回false 身份证 不合法
	 */
	public static boolean doVerify(String id) {
		// Starts true and is cleared only when the check character does not match.
		boolean isTrue=true;
		// Null, empty, or any length other than 18 fails before the checksum is computed.
		if (TextUtils.isEmpty(id) ||id.length()!=18) {
			return false;
		}
		char[] pszSrc = id.substring(0, 17).toCharArray();
		int iS = 0;
		// Each of the first 17 characters is weighted and summed, and the sum mod 11 selects the
		// expected final character from szVerCode; e.g. seventeen zeros sum to 0, which selects
		// '1', so "000000000000000001" passes.
		int[] iW = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		char[] szVerCode = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
		
		for (int i = 0; i < 17; i++) {
			// Characters are not checked to be digits; a non-digit adds (char - '0') times its
			// weight, which can be negative.
			iS += (pszSrc[i] - '0') * iW[i];
		}
		// Adding 11 before the second mod keeps the index in 0-10 even when the sum is negative,
		// so szVerCode[iY] stays in bounds.
		int iY = ((iS % 11) + 11) % 11;
		char needVerifyChar = szVerCode[iY];
		char lastChar = id.charAt(17);
		// A lowercase 'x' is accepted where 'X' is expected; e.g. sixteen zeros then '1' sum to
		// 1×2 = 2, which selects 'X', so both "00000000000000001X" and "00000000000000001x" pass.
		if ('x' == lastChar) {
			if ('X' != needVerifyChar) {
				isTrue=false;
			}
		}else if (lastChar != needVerifyChar) {
			isTrue=false;
		}
		
		return isTrue;
		
	}


}
