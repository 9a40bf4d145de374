/*
 * Checks the goal ring on home and the WheelView number picker in the basic settings. The ring
 * test calls the static HomePageActivity.changeRound and reads the newest child of
 * daily_goald_layout through ScreensTest.compliance. drag feeds the wheel a finger gesture of
 * synthetic touch events. The wheel test steps across both ends to show that its 300 positions
 * wrap around.
 */
package com.solmeLia;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.NorneTo.R;
import com.solmeLia.lib.tools.WheelView;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.SettingActivity;

import org.junit.Test;

/** The goal ring and the number wheel. */
public class ViewsTest extends AppTestBase {

	@Test
	public void homeRingIsRedrawnToTheGoalPercentCappedAt100() throws Exception {
		View root = launch(HomePageActivity.class).getWindow().getDecorView();
		RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.daily_goald_layout);
		HomePageActivity.changeRound(40);
		// The ring is the layout's last child. A second call must replace it rather than add
		// another, and must cap 130 at 100.
		assertEquals(40, ScreensTest.compliance(layout.getChildAt(layout.getChildCount() - 1)));
		int views = layout.getChildCount();
		HomePageActivity.changeRound(130);
		assertEquals(100, ScreensTest.compliance(layout.getChildAt(layout.getChildCount() - 1)));
		assertEquals(views, layout.getChildCount()); // the old ring goes
	}

	/** A finger on the wheel: down, moved by that many items (up is forward), held, lifted. */
	private static void drag(WheelView wheel, int items) {
		// Each item is taken as 30 dp tall, converted to pixels by the display density.
		float item = 30 * wheel.getResources().getDisplayMetrics().density;
		float y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves 16 ms apart cover the distance in even tenths. A final move to the same spot
		// 500 ms after the start holds the finger before it lifts.
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 10,
					y - items * item * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y - items * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, y - items * item, 0));
		idle(1);
	}

	@Test
	public void wheelPicksTheDraggedNumberIntoTheTappedFieldAndWrapsAround() {
		View root = launch(SettingActivity.class).getWindow().getDecorView();
		((RadioButton) root.findViewById(R.id.radio_basic)).setChecked(true);
		click(root, R.id.height_editText);
		assertEquals(View.VISIBLE, root.findViewById(R.id.choose).getVisibility());
		WheelView wheel = (WheelView) root.findViewById(R.id.my_wheelview);

		click(root, R.id.btnok);
		// btnok is refused with value_zero before any number is picked.
		assertEquals(str(R.string.value_zero), toast());
		drag(wheel, 5);
		assertEquals(5, wheel.getSelectedItemPosition());
		// From 5, seven steps back pass 0 and wrap to 299. Three steps forward then go 0, 1 and
		// end at 1, because the wheel has 300 positions.
		drag(wheel, -7);
		assertEquals(299, wheel.getSelectedItemPosition());
		drag(wheel, 3);
		assertEquals(1, wheel.getSelectedItemPosition());
		// From 1, 180 steps forward reach 181. btnok writes that into the height field and hides
		// the chooser.
		drag(wheel, 180);
		click(root, R.id.btnok);
		assertEquals("181", text(root, R.id.height_editText));
		assertEquals(View.INVISIBLE, root.findViewById(R.id.choose).getVisibility());

		click(root, R.id.setWeight);
		// Cancelling on the weight field leaves it empty and keeps the earlier height.
		click(root, R.id.cancelbt);
		assertEquals("", text(root, R.id.weight_editText));
		assertEquals("181", text(root, R.id.height_editText));
	}
}
