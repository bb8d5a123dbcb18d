/*
 * Draws a horizontal result scale of five coloured segments with rounded outer ends, a centred
 * label in each segment, and a downward arrow above the bar. setPerscent sets where the arrow
 * sits. onMeasure stores the view's size in maxX and maxY. getStateBox and onDraw then split that
 * space into fifths across and thirds down: the arrow sits in the top third and the bar fills the
 * lower two thirds. One Paint object is restyled many times during each draw.
 */
package com.lorlelix.selfview.NCS;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorlelix.selfview.R;

public class NcsResultGraph extends View {

    private Context m_Context = null;
    private Paint m_Paint = new Paint();

    /**
     * Holds the raw value from setPerscent. onDraw shifts and clamps it before using it.
     */
    private int m_iPercent = 0;
    /**
     * maxX and maxY stay 0 until onMeasure runs.
     */
    private int maxX ;
    private int maxY ;

    public NcsResultGraph(Context context) {
        super(context);
        m_Context = context;
    }

    public NcsResultGraph(Context context, AttributeSet attrs){
        super(context, attrs);
        m_Context = context;
    }

    public NcsResultGraph(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        m_Context = context;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The previous draw left the paint in STROKE mode, so it must be set back to FILL here.
        m_Paint.setAntiAlias(true);
        m_Paint.setStyle(Paint.Style.FILL);

        m_Paint.setColor(Color.rgb(255, 0, 0));
        RectF rectF = getStateBox(0);
        // For example, with maxX 500 and maxY 150, box 0 covers x 50 to 100 and y 50 to 150. The
        // oval is x 0 to 50, and an arc from 90 degrees sweeping 180 fills its left half, x 0 to
        // 25. The rectangle after it spans x 25 to 125.
        RectF oval = new RectF();
        oval.right = rectF.left;
        oval.left = 0;
        oval.top = rectF.top;
        oval.bottom = rectF.bottom;
        canvas.drawArc(oval, 90, 180, true, m_Paint);
        oval.left = oval.right/2f;
        oval.right = oval.left+rectF.right;
        canvas.drawRect(oval,m_Paint);

        // Segments are drawn left to right, so each one paints over the part the one before
        // spilled into. Slot 1 covers the red rectangle's x 100 to 125.
        m_Paint.setColor(Color.rgb(255, 156, 0));
        canvas.drawRect(getStateBox(1),m_Paint);

        m_Paint.setColor(Color.rgb(116, 255, 67));
        canvas.drawRect(getStateBox(2),m_Paint);

        m_Paint.setColor(Color.rgb(0, 168, 255));
        canvas.drawRect(getStateBox(3),m_Paint);

        m_Paint.setColor(Color.rgb(0, 90, 255));
        rectF = getStateBox(4);
        // In the same example, box 4 covers x 400 to 450. The oval is x 450 to 500, and the arc
        // from -90 degrees fills its right half, x 475 to 500. The rectangle runs from 400 to 476,
        // and its extra pixel meets the arc's edge.
        oval.left = rectF.right;
        oval.right  = oval.left+(rectF.right - rectF.left);
        oval.top = rectF.top;
        oval.bottom = rectF.bottom;
        canvas.drawArc(oval, -90, 180, true, m_Paint);

        oval.left = rectF.left;
        oval.right = rectF.left+(rectF.right - rectF.left) + ((rectF.right - rectF.left)/2f)+1;

        canvas.drawRect(oval,m_Paint);

        // A null family name gives the default typeface.
        Typeface font = Typeface.create((String)null, Typeface.NORMAL);
        m_Paint.setTypeface(font);
        m_Paint.setAntiAlias(true);
        m_Paint.setTextSize(32);
        m_Paint.setColor(Color.BLACK);

        String label[] = {m_Context.getString(R.string.ncs_select_result_state1)
                ,m_Context.getString(R.string.ncs_select_result_state2)
                ,m_Context.getString(R.string.ncs_select_result_state3)
                ,m_Context.getString(R.string.ncs_select_result_state4)
                ,m_Context.getString(R.string.ncs_select_result_state5)};

        //텍스트그리기
        float slotWidth = maxX / 5f; //넓이
        float tempTextHeight = (maxY - maxY/3f);
        // This is 2/3 of maxY, the vertical middle of the bar (100 when maxY is 150). The baseline
        // moves down by half the text height so the label sits centred there.
        float tempMax = (maxY-tempTextHeight)+ (tempTextHeight/2f);

        for(int i = 0 ; i < 5 ; ++i){
            Rect bounds = new Rect();
            m_Paint.getTextBounds(label[i], 0, label[i].length(), bounds);
            int height = bounds.height(); //글자의 높이
            int width = bounds.width();//글자의 폭
            // Puts the label's midpoint at the centre of slot i. For example, with slots 100 wide,
            // label 2 is centred at x 250.
            canvas.drawText(label[i],(slotWidth/2f)+ (i*slotWidth) - (width/2f) , tempMax + (height / 2f), m_Paint);
        }

        //선그리기
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeWidth(2f);
        // For example, 60 percent becomes 50, giving x 250 at width 500. 5 percent becomes -5 and
        // is clamped to 3, giving x 15, so the 10-pixel arrowhead wings still fit on the view.
        float markerPercent = m_iPercent - 10f;
        if(markerPercent < 3f) markerPercent = 3f;
        if(markerPercent > 97f) markerPercent = 97f;

        float markerX = maxX * markerPercent /100f;
        // One pixel below the bar's top edge at maxY/3, so the arrow tip touches the bar.
        float markerY = 1f+(maxY / 3f);
        canvas.drawLine(markerX,0,markerX,markerY,m_Paint);
        // These two short diagonals form a downward arrowhead at the tip.
        canvas.drawLine(markerX,markerY,markerX-10,markerY-10,m_Paint);
        canvas.drawLine(markerX,markerY,markerX+10,markerY-10,m_Paint);
    }
    /**
     * invalidate schedules onDraw. No range check is done here; onDraw does the clamping.
     */
    public void setPerscent(int iPercent){
        m_iPercent = iPercent;
        invalidate();
    }


    /**
     * Box 0 is the right half of slot 0 and box 4 is the left half of slot 4, leaving room for the
     * rounded ends that onDraw adds. Boxes 1 to 3 each fill a whole slot. Every box spans y from
     * maxY/3 down to maxY.
     */
    private RectF getStateBox(int idx){
        float slotWidth = maxX / 5f; //넓이
        float tempTextHeight = (maxY - maxY/3f);
        RectF rectF = new RectF();
        if(idx==0){
            rectF.left = slotWidth/2f;
            rectF.right = rectF.left + rectF.left;
        }
        else if(idx==4){
            rectF.left = idx * slotWidth;
            rectF.right = rectF.left+ slotWidth/2f;
        }else {
            rectF.left = idx * slotWidth;
            rectF.right = rectF.left + slotWidth;
        }
        rectF.top = maxY - tempTextHeight;
        rectF.bottom = rectF.top+tempTextHeight;

        return rectF;
    }

    /**
     * Both helpers also save their result into maxX or maxY, which the drawing code reads.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHight(heightMeasureSpec));
    }

    private int measureHight(int iMeasureSpec){
        int tmpMaxY = 0;
        int iMode = MeasureSpec.getMode(iMeasureSpec);
        int iSize = MeasureSpec.getSize(iMeasureSpec);
        // An EXACTLY spec passes its size through. UNSPECIFIED gives 0.
        if(iMode == MeasureSpec.EXACTLY){
            tmpMaxY = iSize;
        }else if(iMode == MeasureSpec.AT_MOST){
            tmpMaxY = Math.min(0,iSize);
        }else {
            tmpMaxY = 0;
        }
        maxY = tmpMaxY;
        return tmpMaxY;
    }

    private int measureWidth(int iMeasureSpec){
        int tmpMaxX = 0;
        int iMode = MeasureSpec.getMode(iMeasureSpec);
        int iSize = MeasureSpec.getSize(iMeasureSpec);
        // Works the same way as measureHight, but for the width and maxX.
        if(iMode == MeasureSpec.EXACTLY){
            tmpMaxX = iSize;
        }else if(iMode == MeasureSpec.AT_MOST){
            tmpMaxX = Math.min(0,iSize);
        }else {
            tmpMaxX = 0;
        }
        maxX = tmpMaxX;
        return tmpMaxX;
    }
}
