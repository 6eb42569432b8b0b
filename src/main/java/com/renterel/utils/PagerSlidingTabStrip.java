/*
 * Draws a horizontal tab strip tied to a ViewPager. setViewPager builds one TextView tab per
 * adapter page inside tabsContainer and registers pageListener on the pager. A tab click moves the
 * pager; the pager's onPageSelected then updates currentPosition and scrolls the strip, and onDraw
 * paints the indicator under the tab at currentPosition. Every page event is also forwarded to
 * delegatePageListener when it is set.
 */
package com.renterel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle.
 * Tapping a tab selects its page; the current tab is underlined in the indicator colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private int currentPosition;
	/**
	 * Package-visible so the subclass can set it; while it is null, page events are not forwarded.
	 */
	ViewPager.OnPageChangeListener delegatePageListener;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Set before invalidate so the next onDraw underlines the newly selected tab.
			currentPosition = position;
			View tab = tabsContainer.getChildAt(position);
			// Scrolls so the tab sits in the middle of the strip. For example, with a strip width
			// of 400 and a tab at left 500 and width 100, the target is 500 - (400 - 100) / 2 =
			// 350.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Keeps onDraw being called, which is where the indicator is painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp converted to pixels, e.g. 6 px at density 2. It is the indicator's thickness and,
		// times four, each tab's side padding.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Removing first keeps a repeated setViewPager from registering pageListener twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);

		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have its adapter. The tabs reflect the page count at this call
		// only, so later adapter changes need another setViewPager.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(indicatorHeight * 4, 0, indicatorHeight * 4, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Weight 1 together with fillViewport lets a few tabs share the full width, while many
			// tabs keep their text width and the strip scrolls.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1f));
		}
		// Takes the pager's current page so the indicator starts on the right tab without waiting
		// for a selection event.
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt gives null when there are no tabs or the position is past the last one, and
		// then nothing is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
					indicatorPaint);
		}
	}
}
