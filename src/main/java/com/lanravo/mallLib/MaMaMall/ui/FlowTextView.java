/*
 * A RelativeLayout that draws its own text, wrapping it one character at a time around two
 * children: an ImageView and a nested RelativeLayout used as a title block. onDraw fills the rows
 * beside the image starting at the title's left edge and just below it, then continues from the
 * image's left edge on rows below the image. Every draw records a desired height (last baseline or
 * image bottom, plus bottomHeight), and if invalidate() ran since the last layout request it calls
 * requestLayout() so onMeasure applies that height. The setters all go through invalidate(), which
 * arms needsMeasure for that single extra layout.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvotec.R;

public class FlowTextView extends RelativeLayout {
    private TextPaint mTextPaint;
    private String mText = "";

    /**
     * Height in pixels used by onMeasure for non-EXACTLY heights; 100 until the first draw
     * replaces it.
     */
    private int mDesiredHeight = 100;
    
    /**
     * Set by invalidate() and cleared when onDraw requests layout, so each invalidate leads to at
     * most one layout request from drawing.
     */
    private boolean needsMeasure = false;  
    /**
     * Extra space below the text, read from a dimension resource and added to every desired
     * height.
     */
    private int bottomHeight = 0;
    
    public FlowTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;
        // Paint text size is in pixels, so this is 22 px whatever the screen density.
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.BLACK);
        setBackgroundColor(Color.TRANSPARENT);
        bottomHeight=getContext().getResources().getDimensionPixelSize(R.dimen.mallbrand_detail_bottom_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int measuredWidth, measuredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED width keeps what RelativeLayout measured in super.onMeasure.
        if (widthMode == MeasureSpec.EXACTLY)
        	measuredWidth = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
        	measuredWidth = widthSize;
        else
        	measuredWidth = getMeasuredWidth();

        // AT_MOST and UNSPECIFIED heights both take mDesiredHeight, even when it exceeds the
        // AT_MOST size.
        if (heightMode == MeasureSpec.EXACTLY)
        	measuredHeight = heightSize;
        else
        	measuredHeight = mDesiredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);  
        // A local copy is consumed as characters are drawn, leaving the field intact for the next
        // draw.
        String mText = new String(this.mText);
        float mViewWidth = getWidth();
        // The ImageView must come before the title RelativeLayout in child order for both entries
        // to be filled, since both are dereferenced here.
        Obstacle[] obstacles = getImagePosition();
        Obstacle imgO = obstacles[0];
        Obstacle titleO = obstacles[1];
        
        
        int startPosX = titleO.topLeftx;// 开始位置
        
        int endPosY = titleO.bottomRighty;
        int lineHeight = getLineHeight() ;
        // The first baseline sits half a line below the title's bottom edge.
        int yOffest = lineHeight / 2 + endPosY;
        
        int canDrawHeight = imgO.bottomRighty - titleO.bottomRighty;
        int imgLines = 0;
       
        
		// Rows beside the image use ceiling division: canDrawHeight 100 and lineHeight 30 give 100
		// / 30 = 3 with remainder 10, so 4 rows.
		if ((canDrawHeight % lineHeight) != 0) {
			imgLines = canDrawHeight / lineHeight + 1;
			
		} else {	
			imgLines = canDrawHeight / lineHeight;			
		}

            // 图片旁边的区域逐行绘制
            for (int i = 0; i < imgLines; i++) { 
            	  float singleLineWidth = 0;
            	  StringBuffer sbLine = new StringBuffer();
            	// Greedy wrap: characters are added until the running width reaches the space to
            	// the right of startPosX; the character that reaches it is not drawn and stays at
            	// the front of mText to start the next row.
            	while (mText.length() > 0) {
                    String showText = mText.substring(0, 1);
                    float singleTextWidth = mTextPaint.measureText(showText);
                    singleLineWidth += singleTextWidth;
                    //判断是否超过View的宽度
                    if (singleLineWidth >= mViewWidth - startPosX) {
                        //超过，绘制当前的行数
                        canvas.drawText(sbLine.toString(), startPosX, yOffest, mTextPaint);
                        //绘制完成后初始化Y轴位置 + 行高
                        yOffest = yOffest + lineHeight;
                        //不是图片旁的最后一行时，剩余字符能在一行内绘制完则直接绘制
                        if (i != imgLines - 1 || mText.length() <= 0) {
                        	// Before moving to another row beside the image, if everything left
                        	// fits in one row it is drawn at once and drawing ends.
                        	int modeTextWidth = (int)mTextPaint.measureText(mText);
                        	if (modeTextWidth <= mViewWidth - startPosX) {
                        		// 剩下的字符宽度不超过剩余的view宽度，则直接绘制
									canvas.drawText(mText, startPosX, yOffest, mTextPaint);
                        		// Taking the larger of baseline and image bottom keeps short text
                        		// from making the view shorter than the image.
                        		updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty));
                        		return;
                        	} 
                        }
                        // Leaves the character loop and moves on to the next row.
                        break;
                        
                    } else {
                        mText = mText.substring(1);
                        sbLine.append(showText);
                        // 字符已全部取完，绘制最后一行
                        if (mText.length() <= 0) {
                            canvas.drawText(sbLine.toString(), startPosX, yOffest, mTextPaint);
                            updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty));
                            return;
						}

                    }
                }
            	// Covers text that is empty at the start of a row, such as an empty string, which
            	// never enters the character loop.
            	if (mText.length() <= 0) {
            		updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty));
					return;
				}
				
            }
            
            //图片下方绘制剩余的字符
            do{

	            float singleLineWidth = 0;
	            StringBuffer sbLine = new StringBuffer();
	            while(mText.length() > 0){
	                String showText = mText.substring(0, 1);
	                float singleTextWidth = mTextPaint.measureText(showText);
	                singleLineWidth += singleTextWidth;
	                //判断是否超过View的宽度
	                if (singleLineWidth >= mViewWidth - imgO.topLeftx) {
	                    //超过，绘制当前的行数
	                    canvas.drawText(sbLine.toString(), imgO.topLeftx, yOffest, mTextPaint);
	                    //绘制完成后初始化Y轴位置 + 行高
	                    yOffest = yOffest + lineHeight;
	                    // After each full row the rest is measured; if it fits in one row it is
	                    // drawn and the height is recorded.
	                    int modeTextWidth = (int)mTextPaint.measureText(mText);
	                    if (modeTextWidth <= mViewWidth - imgO.topLeftx) {
	                    	// 剩下的字符宽度不超过剩余的view宽度，则直接绘制
									canvas.drawText(mText, imgO.topLeftx, yOffest, mTextPaint);
	                    		
	                    	// Below the image the final baseline is taken as the text bottom, with
	                    	// no comparison against the image bottom.
	                    	mDesiredHeight = bottomHeight + yOffest;
	                    	if (needsMeasure) {
	                			needsMeasure = false;
	                			requestLayout();
	                		}
	                    	return;
	                    }   
	                    break;
	                    
	                }else
	                {
	                    mText = mText.substring(1);
	                    sbLine.append(showText);
	                    // 字符已全部取完，绘制最后一行
	                    if (mText.length() <= 0) {
							canvas.drawText(sbLine.toString(), imgO.topLeftx, yOffest, mTextPaint);
				            mDesiredHeight = bottomHeight + yOffest;

				    			if (needsMeasure) {
				    				needsMeasure = false;
				    				requestLayout();
				    			}
				    		
				            return;
	                    }
                    	
					}
	                
	            }
            }while(mText.length() > 0);

            // Reached when the text is already empty on entering the loop, for example when no
            // rows fit beside the image.
            mDesiredHeight = bottomHeight + yOffest;

			if (needsMeasure) {
				needsMeasure = false;
				requestLayout();
			}
    }

    /**
     * Shared exit for the rows beside the image: records the height and, if an invalidate is
     * pending, triggers one relayout.
     */
    private void updateDesiredHeight(int textBottom)
    {
        mDesiredHeight = bottomHeight + textBottom;
        if (needsMeasure) {
            needsMeasure = false;
            requestLayout();
        }
    }

    public int getLineHeight()
    {
    	Paint.FontMetrics fm = mTextPaint.getFontMetrics();
    	// Full ascent-to-descent span rounded up: ascent -20.3 and descent 5.2 give 25.5, so 26
    	// px.
    	return (int)Math.ceil(fm.descent - fm.ascent);
    }

	/**
	 * Bounding box of a child including its margins, in this layout's coordinates.
	 */
	public class Obstacle {
		// 矩形边框的坐标
		public int topLeftx;
		public int topLefty;
		public int bottomRightx;
		public int bottomRighty;

	}

	/*
	 * 获得布局中图片和标题的尺寸和位置
	 */
	private Obstacle[] getImagePosition() {
		Obstacle[] obstacles = new Obstacle[2];
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams) (child
					.getLayoutParams());
			if (child instanceof ImageView) {
				Obstacle obstacle = new Obstacle();
				// Example: left 40 with leftMargin 10 gives topLeftx 30; with width 100 and
				// rightMargin 5, bottomRightx is 30 + 10 + 100 + 5 = 145, the right edge plus its
				// margin.
				obstacle.topLeftx = child.getLeft() - layout.leftMargin;
				obstacle.bottomRightx = obstacle.topLeftx + layout.leftMargin + child.getWidth() + layout.rightMargin;
				obstacle.topLefty = child.getTop() - layout.topMargin;
				obstacle.bottomRighty = obstacle.topLefty + layout.topMargin + child.getHeight() + layout.bottomMargin;
				obstacles[0] = obstacle;
			} else if (child instanceof RelativeLayout) {
				Obstacle obstacle = new Obstacle();
				obstacle.topLeftx = child.getLeft() - layout.leftMargin;
				obstacle.bottomRightx = obstacle.topLeftx + layout.leftMargin + child.getWidth() + layout.rightMargin;
				obstacle.topLefty = child.getTop() - layout.topMargin;
				obstacle.bottomRighty = obstacle.topLefty + layout.topMargin + child.getHeight() + layout.bottomMargin;
				obstacles[1] = obstacle;
				// The search ends at the first RelativeLayout child, so an ImageView placed after
				// it is never recorded.
				return obstacles;
			}
		}
		return obstacles;
	}
    
	@Override 
	public void invalidate() {
	    // Arming the flag here makes every setter and external invalidate recompute the height on
	    // the next draw.
	    needsMeasure = true; 
	    super.invalidate();
	}  

    /**
     * Set the text to display. This will invoke a layout and draw.
     * 
     * @param newText
     *            The string of text to display.
     */
    public void setText(String newText)
    {
        mText = newText;
        // invalidate() arms needsMeasure, so the new text also updates the measured height after
        // it is drawn.
        invalidate();
    }

    /**
     * Set the text color.
     * 
     * @param color
     *            The color to use.
     * 
     */
    public void setColor(int color)
    {
        if (mTextPaint != null)
        {
            mTextPaint.setColor(color);
        }
        invalidate();
    }

    /**
     * Set the text size of the paint to the given value.
     * 
     * @param size
     *            The text size.
     * 
     */
    public void setTextSize(float size)
    {
        if (mTextPaint != null)
        {
            mTextPaint.setTextSize(size);
        }
        invalidate();
    }
}
