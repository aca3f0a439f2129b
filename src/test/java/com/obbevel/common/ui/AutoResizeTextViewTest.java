/*
 * Checks that AutoResizeTextView keeps the line spacing multiplier of 1.5 given in its attributes
 * after it measures and lays out a multi-line text in a 200 by 100 box.
 */
package com.obbevel.common.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoResizeTextViewTest {

	@Test
	public void theLineSpacingFromXmlSurvivesTheFit() {
		AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication(), Robolectric
				.buildAttributeSet().addAttribute(android.R.attr.lineSpacingMultiplier, "1.5").build());
		view.setText("A text that needs a few lines to fit");
		// Exact specs force the 200 by 100 size, so the view has to fit the text into that box
		// before the multiplier is read.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		assertEquals(1.5f, view.getLineSpacingMultiplier(), 0.001f);
	}
}
