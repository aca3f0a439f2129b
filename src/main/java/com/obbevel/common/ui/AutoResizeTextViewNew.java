/*
 * A TextView that binary-searches the largest whole pixel size, from 5 px up to one less than the
 * requested size, at which its text fits the measured box, and then applies it. fitTester tests
 * each size by laying the text out on a private copy of the paint, and results are cached per text
 * length. Setters for text, size and lines, and size changes of the view, clear the cache and call
 * fitTextSize. maxLineCount, read through the getMaxLines override, decides between single-line
 * and multi-line measuring. The initialized flag stops fitting while the superclass constructor
 * calls these overridden setters before init has run.
 */
package com.obbevel.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextViewNew extends TextView {
    public static final String TAG = AutoResizeTextView.class.getSimpleName();
    private static final int NO_LINE_LIMIT = -1;
    private static final float DEFAULT_MIN_TEXT_SIZE = 5.0f;
    private RectF measuredBounds = new RectF();
    private RectF availableArea;
    private TextPaint paint;
    private float targetTextSize;
    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;
    private float minTextSize = DEFAULT_MIN_TEXT_SIZE;
    /**
     * Has no field initializer, so a value set by setMaxLines or setSingleLine during the
     * superclass constructor survives; fields with initializers are reassigned once that
     * constructor returns.
     */
    private int maxLineCount;

    private SparseIntArray sizeCache;
    private int textWidth;

    private boolean initialized;
    private boolean useCache = true;

	private final FitTester fitTester = new FitTester()
    {
		// returns -1 if the text at the given size fits the available space, 1 otherwise
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public int compareFit(int size, RectF availableSpace)
        {
            // Sizes are tried on the private paint, so the visible paint is not touched until
            // fitTextSize applies the result.
            paint.setTextSize(size);
            String text = getText().toString();
            boolean singleLine = getMaxLines() == 1;
            int ret;
            // A single line is measured as one unbroken run: font spacing high and the full text
            // width wide.
            if (singleLine)
            {
				measuredBounds.bottom = paint.getFontSpacing();
				measuredBounds.right = paint.measureText(text);
				ret = 1;
			}
            else
            {
				ret = 1;
                try{
					StaticLayout layout = new StaticLayout(text, paint, textWidth, Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingAdd, true);

					if (getMaxLines() != NO_LINE_LIMIT)
					{
						// More lines than maxLineCount means no fit, whatever the height.
						if (layout.getLineCount() > getMaxLines())
						{
							return 1;
						}
					}

					measuredBounds.bottom = layout.getHeight();
					int maxWidth = -1;
					for (int i = 0; i < layout.getLineCount(); i++)
					{
						if (maxWidth < layout.getLineWidth(i))
						{
							maxWidth = (int) layout.getLineWidth(i);
						}
					}
					measuredBounds.right = maxWidth;
				}catch (Exception e){
                    // A layout failure counts as not fitting.
                    return ret;
                }
            }

            // availableArea starts at the origin, so the bounds are moved there before the
            // containment test; this tester returns only -1 or 1.
            measuredBounds.offsetTo(0, 0);
            ret = availableSpace.contains(measuredBounds) ? -1 : 1;
            return ret;
        }
    };

    /**
     * Creates a new instance of {@link AutoResizeTextViewNew}.
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet} containing the style parameters.
     */
    public AutoResizeTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates a new instance of {@link AutoResizeTextViewNew}.
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet} containing the style parameters.
     * @param defStyle The default style resource ID.
     */
    public AutoResizeTextViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoResizeTextViewNew(Context context) {
        this(context, true);
    }

    public AutoResizeTextViewNew(Context context, boolean singleLine){
        super(context);
        init();
        if (singleLine) setSingleLine();
    }

	private void init() {
        // A copy of the view's paint, so typeface changes must be mirrored into it, as setTypeface
        // does.
        paint = new TextPaint(getPaint());
        targetTextSize = getTextSize();
        // The spacing super read from XML attributes, which it sets without the override.
        lineSpacingMult = getLineSpacingMultiplier();
        lineSpacingAdd = getLineSpacingExtra();
        availableArea = new RectF();
        sizeCache = new SparseIntArray();
        // 0 means no line setter ran during construction, so there is no line limit.
        if (maxLineCount == 0) maxLineCount = NO_LINE_LIMIT;
        initialized = true;

        this.setShadowLayer(3.0f, -1.0f, 2.0f, Color.BLACK);
	}
        @Override
        public void setTypeface(Typeface tf) {
            super.setTypeface(tf);
            // paint is null until init runs, so a call made during the superclass constructor is
            // skipped here.
            if (tf != null && paint != null)
                paint.setTypeface(tf);
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            super.setText(text, type);
            if (sizeCache != null){
                sizeCache.clear();
            }
            fitTextSize();
        }

        @Override
        public void setTextSize(float size) {
            // The value is taken as pixels, since fitTextSize applies it with COMPLEX_UNIT_PX.
            targetTextSize = size;
            sizeCache.clear();
            fitTextSize();
        }

        @Override
        public void setMaxLines(int maxlines) {
            super.setMaxLines(maxlines);
            maxLineCount = maxlines;
            refitText();
        }

        @Override
        public int getMaxLines() {
            return maxLineCount;
        }

        @Override
        public void setSingleLine() {
            super.setSingleLine();
            maxLineCount = 1;
            refitText();
        }

        @Override
        public void setSingleLine(boolean singleLine) {
            super.setSingleLine(singleLine);
            if (singleLine) {
                maxLineCount = 1;
            }else
            {
                maxLineCount = NO_LINE_LIMIT;
            }
            refitText();
        }

        @Override
        public void setLines(int lines) {
            super.setLines(lines);
            maxLineCount = lines;
            refitText();
        }

        @Override
        public void setTextSize(int unit, float size) {
            Context c = getContext();
            Resources r;

            if (c == null)
                r = Resources.getSystem();
            else
                r = c.getResources();
            // Converted to pixels first; for example, 14 sp at a scaled density of 2 gives 28 px.
            targetTextSize = TypedValue.applyDimension(
                    unit, size, r.getDisplayMetrics());
            sizeCache.clear();
            fitTextSize();
        }

        @Override
        public void setLineSpacing(float add, float mult) {
            super.setLineSpacing(add, mult);
            // Only the fields used by the fit tester change here; no refit runs until another
            // setter or a size change.
            lineSpacingMult = mult;
            lineSpacingAdd = add;
        }

        private void refitText() {
            // Cached sizes were found under the old line limit. Null while super constructs.
            if (sizeCache != null) {
                sizeCache.clear();
            }
            fitTextSize();
        }

        private void fitTextSize() {
            if (!initialized) {
                return;
            }
            // Sizes run from the 5 px minimum up to the target. The area is the measured size less
            // padding, so before the first measure it is empty and nothing fits, which gives the
            // minimum.
            final int startSize = (int)minTextSize;
            final int height = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
            textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

            availableArea.right = textWidth;
            availableArea.bottom = height;
            int textSize = (int)targetTextSize;
            if(!useCache){
                textSize = findMaxFittingSize(startSize, textSize, fitTester, availableArea);
            }
            else {
                int textLength = 0;
                String text = getText().toString();
                if (text == null) {
                    textLength = 0;
                } else {
                    textLength = text.length();
                }
                // SparseIntArray.get gives 0 for a missing key, so 0 means not yet computed; texts
                // of equal length share an entry until the cache is cleared.
                int cachedSize = sizeCache.get(textLength);
                if (cachedSize == 0) {
                    textSize = findMaxFittingSize(startSize, textSize, fitTester, availableArea);
                    sizeCache.put(textLength, textSize);
                } else {
                    textSize = cachedSize;
                }
            }

            // Applied through super in pixels, so targetTextSize and the cache stay unchanged.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    // binary search for the largest size whose text fits the available space
    private static int findMaxFittingSize(int minSize, int maxSize, FitTester fitTester,
                                          RectF availableSpace)
    {
        // For example, with min 5, max 20 and sizes up to 12 fitting, it tests 12 (fits), then 16,
        // 14 and 13 (none fit), and returns 12; the search covers min through max minus 1.
        int start = minSize;
        int end = maxSize - 1;
        int bestSize = start;

        while (start <= end)
        {
            // The unsigned shift halves the sum without going negative if it overflows.
            int midSize = (start + end) >>> 1;
			int sizeTest = fitTester.compareFit(midSize, availableSpace);

			if (sizeTest < 0)
            {
                bestSize = start;
                start = midSize + 1;
            }
            else if (sizeTest > 0)
            {
                end = midSize - 1;
                // Never below minSize, even when no size fits.
                bestSize = Math.max(end, minSize);
            }
            else
            {
                return midSize;
            }
        }

        return bestSize;
    }
    
    private static interface FitTester {
        public int compareFit(int size, RectF availableSpace);
    }


    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                final int before, final int after) {
            super.onTextChanged(text, start, before, after);
            // Also runs for edits that do not go through setText, clearing the cache and
            // refitting.
            refitText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        // Cleared on every size callback, because cached sizes were found for the old box.
        sizeCache.clear();
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if (width != oldwidth || height != oldheight){
            refitText();
        }
    }


}
