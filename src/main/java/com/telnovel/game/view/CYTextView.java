/*
 * Draws its text itself, wrapping it into at most maxLine lines (2 by default) and ellipsizing the
 * last line. onDraw takes the font metrics, asks autoSplit to break the text by the view width
 * minus horizontal padding, and draws each line one line height plus leading below the previous
 * one.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView控件 - 实现文字的多行切割
 * 
 */
public class CYTextView extends TextView
{
    private int maxLine = 2;
    public CYTextView(Context context)
    {
        super(context);
    }

    public CYTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CYTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public int getMaxLine()
    {

        return maxLine;
    }

    public void setMaxLine(int maxLine)
    {
        this.maxLine = maxLine;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        String txt = this.getText().toString();
        if (TextUtils.isEmpty(txt))
            return;

        TextPaint p = this.getPaint();
        p.setColor(this.getCurrentTextColor());
        Paint.FontMetrics fm = p.getFontMetrics();
        // The full line height, descent minus ascent, is used as the first baseline, so the top
        // padding is not applied.
        float baseline = fm.descent - fm.ascent;

        float x = getPaddingLeft();
        float y = baseline;

        String[] texts = autoSplit(txt, p, getWidth());
        for (String text : texts)
        {
            // Unused slots of the array are null, so drawing stops at the first empty slot.
            if (text == null)
            {
                return;
            }
            canvas.drawText(text, x, y, p);
            
            y += fm.leading + baseline;
        }
    }

    private String[] autoSplit(String content, Paint p, float width)
    {
        width = width - this.getPaddingLeft() - this.getPaddingRight();
        String[] lineTexts;
        float textWidth = p.measureText(content);
        // If the whole text fits within the padded width, it is returned as a single line and
        // maxLine is not used.
        if (textWidth <= width)
        {
            lineTexts = new String[1];
            lineTexts[0] = content;
            return lineTexts;
        }
        
        lineTexts = new String[maxLine];
        int startPos = 0;
        int endPos = 0;
        int linePos = 0;
        int length = content.length();

        endPos = 1;
        // endPos grows one character at a time. When the span from startPos to endPos gets wider
        // than width, the characters before the one that overflowed become a line, and the next
        // line starts at that character.
        while (startPos < length)
        {
            if (p.measureText(content, startPos, endPos) > width)
            {
                lineTexts[linePos++] = (String) content.subSequence(startPos, endPos - 1);
                startPos = endPos - 1;
            }

            if (linePos >= maxLine)
                break;

            // 最后一行：剩余文字超出部分以省略号结尾
            if (endPos == length || linePos >= maxLine-1)
            {
                // Once the last allowed line is reached, all remaining text goes into it and is
                // ellipsized at the end. With maxLine 2, line one is cut at the first overflow and
                // everything after it is squeezed into line two.
                String str_last_line = (String) content.subSequence(startPos, length);
                lineTexts[linePos] = (String)TextUtils.ellipsize(str_last_line, (TextPaint)p, width, TextUtils.TruncateAt.END);
                break;
            }

            endPos++;
        }

        return lineTexts;
    }

}
