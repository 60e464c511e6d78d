/*
 * Pull-to-reload list. Touch events move the header by changing its top padding: minus its height
 * hides it, and zero or more shows it fully. A release while the header is fully shown switches to
 * the loading state and calls the listener. reset() is the only way back to idle, reached from the
 * data observer, setAdapter, regained window focus, or a release that falls short.
 */
package com.zentaria.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.kklapp.R;

/**
 * ListView with pull-to-reload. It adds one header view, so item positions are one higher than
 * adapter positions. Pulling down at the top past the header's height and letting go calls
 * onLoadMore() of the listener. The header then shows the loading text until the adapter's data
 * changes, a new adapter is set, or the window gets its focus back (the request's progress dialog
 * has closed).
 */
public class DragListView extends ListView {

	public interface OnRefreshLoadingMoreListener {
		void onLoadMore();
	}

	private OnRefreshLoadingMoreListener listener;
	private View headerView;
	private TextView headerText;
	/**
	 * Measured once in the constructor with unspecified specs, so this is the header's natural
	 * height.
	 */
	private int headerHeight;
	/** Y of the touch where the pull began, or -1 while not pulling. */
	private float startY = -1;
	/**
	 * While true, onTouchEvent skips all pull handling, so the listener cannot be called again
	 * until reset().
	 */
	private boolean loading;
	private ListAdapter adapter;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = LayoutInflater.from(context).inflate(R.layout.drag_list_header, null);
		headerText = headerView.findViewById(R.id.drag_list_header_tv);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		addHeaderView(headerView, null, false);
		// Starts hidden, since reset sets the top padding to -headerHeight.
		reset();
	}

	public void setListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves to the new adapter, so only the shown adapter's changes end the
		// loading state.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!loading) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull only counts when the first item (the header) is at the top; otherwise -1
				// marks that no pull is running.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move that reaches the top after scrolling starts the pull from that point.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header follows half the finger's travel.
					int pull = (int) (ev.getY() - startY) / 2;
					if (pull > 0) {
						setHeaderTop(pull - headerHeight);
						headerText.setText(pull >= headerHeight ? R.string.drag_list_release
								: R.string.drag_list_pull);
					} else {
						setHeaderTop(-headerHeight);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A top padding of 0 or more means the pull reached at least headerHeight. With no
				// listener, even a full pull only hides the header.
				if (startY >= 0 && headerView.getPaddingTop() >= 0 && listener != null) {
					loading = true;
					startY = -1;
					setHeaderTop(0);
					headerText.setText(R.string.drag_list_loading);
					listener.onLoadMore();
				} else {
					reset();
				}
				break;
			}
		}
		// Always passed on, so the list still scrolls and handles clicks during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && loading) {
			reset();
		}
	}

	/** Hides the header again and ends the loading state. */
	private void reset() {
		loading = false;
		startY = -1;
		setHeaderTop(-headerHeight);
		headerText.setText(R.string.drag_list_pull);
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}
}
