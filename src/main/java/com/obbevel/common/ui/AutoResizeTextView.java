/*
 * A TextView that shrinks its text to fit its box at layout time. A text change or size change
 * marks the view dirty, and a text change also resets the size to originalTextSize. The next
 * onLayout then steps the size down by 2 px from that start until the measured height fits or the
 * 5 px minimum is reached; at the minimum it cuts the text and appends an ellipsis.
 * originalTextSize is captured only by the constructor and the setTextSize overrides, so a shrunk
 * size never becomes the new start.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

	private boolean dirty = false;

	private float sizeLimit = 0;
	private float originalTextSize;
	private float minTextSize = 5;
	private float lineSpacingMult = 1.0f;
	private float lineSpacingAdd = 0.0f;
	private boolean ellipsize = true;
	private ResizeListener listener;
	
	public static interface ResizeListener
	{
	}

	public AutoResizeTextView(Context context) {
		this(context, null);
		// Only this constructor sets single line.
		this.setSingleLine();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
		this.dirty = true;
		// Captured after super so a size and line spacing from XML attributes become the starting
		// values. super reads the spacing without the setLineSpacing override.
		this.originalTextSize = this.getTextSize();
		this.lineSpacingMult = this.getLineSpacingMultiplier();
		this.lineSpacingAdd = this.getLineSpacingExtra();
	}
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		this.dirty = true;
		// In case text gets reset and original font size changes.
		if (this.originalTextSize > 0)
		{
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize); // so it is really back to original..
			// sizeLimit then equals the start size, so the fit in onLayout begins at
			// originalTextSize.
			this.sizeLimit = originalTextSize;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (w != oldw || h != oldh)
		{
			// Width or height of control changed. Force resize. 
			this.dirty = true;
		}
	}
	
	public void setTextSize(float size)
	{
		super.setTextSize(size);
		// will change, so need to recapture this.
		this.originalTextSize = this.getTextSize();
	}

	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		this.originalTextSize = this.getTextSize();
	}
	
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);
		this.lineSpacingMult = mult;
		this.lineSpacingAdd = add;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || dirty) {
			// The available space is the view box less compound paddings, which include any
			// compound drawables.
			int widthLimit = (right - left) - this.getCompoundPaddingLeft()- this.getCompoundPaddingRight();
			int heightLimit = (bottom - top) - this.getCompoundPaddingBottom()	- this.getCompoundPaddingTop();
			CharSequence text = this.getText();
			
			if (text != null && text.length() != 0 && heightLimit > 0 && widthLimit > 0 && this.originalTextSize != 0)
			{	
				TextPaint paint = this.getPaint();
				float oldTextSize = paint.getTextSize();
				float targetTextSize = sizeLimit > 0 ? Math.min(this.originalTextSize, sizeLimit) : this.originalTextSize;
				
				int textHeight = this.measureHeight(text, paint, widthLimit, targetTextSize);
				
				while (textHeight > heightLimit && targetTextSize > this.minTextSize)
				{
					// For example, from 30 px with the 5 px floor the sizes tried are 28, 26, down
					// to 6, then 5, with a height measured after each step.
					targetTextSize = Math.max(targetTextSize-2, this.minTextSize);
					textHeight = this.measureHeight(text, paint, widthLimit, targetTextSize); 
				}
				
				if (this.ellipsize && targetTextSize == this.minTextSize && textHeight > heightLimit)
				{					
					StaticLayout staticLayout = new StaticLayout(text, paint, widthLimit, Alignment.ALIGN_NORMAL, this.lineSpacingMult, this.lineSpacingAdd, false); 
					if (staticLayout.getLineCount() > 0)
					{
						// The line holding the bottom edge is only partly visible, so the line
						// above it is the last one kept; -1 means no line fits and the text is
						// cleared.
						int lastLine = staticLayout.getLineForVertical(heightLimit) - 1;
						if (lastLine >= 0)
						{
							int start = staticLayout.getLineStart(lastLine);
							int end = staticLayout.getLineEnd(lastLine);
							float lineWidth = staticLayout.getLineWidth(lastLine);
							float ellipseWidth = paint.measureText("...");
							
							// Characters are dropped from the end of that line until the line plus
							// "..." fits the width.
							while (widthLimit < lineWidth + ellipseWidth)
							{
								end = end - 1;
								lineWidth = paint.measureText(text.subSequence(start, end).toString());
							}

							// setText fires onTextChanged, which marks the view dirty again and
							// resets the size for the shortened text.
							this.setText(text.subSequence(0, end) + "...");
						}
						else 
						{ 
							this.setText("");
						}
					}		
				}
				
				// Set on the paint directly, not through setTextSize, so originalTextSize stays
				// the start for the next fit.
				paint.setTextSize(targetTextSize);
				this.setLineSpacing(this.lineSpacingAdd, this.lineSpacingMult);
						
				this.dirty = false;
			}
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

	private int measureHeight(CharSequence text, TextPaint paint, int width, float textSize)
	{
		paint.setTextSize(textSize);
		// This also leaves the paint at textSize; includepad true counts the font's extra top and
		// bottom padding in the height.
		StaticLayout staticLayout = new StaticLayout(text, paint, width, Alignment.ALIGN_NORMAL, this.lineSpacingMult, this.lineSpacingAdd, true); 
		
		return staticLayout.getHeight();
	}

}
