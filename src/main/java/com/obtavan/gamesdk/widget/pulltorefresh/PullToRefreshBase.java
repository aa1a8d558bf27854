package com.obtavan.gamesdk.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新的容器: 竖直的 LinearLayout, 依次放头部加载布局、可刷新的视图和尾部加载布局.
 * 头尾布局用负的 padding 藏在可见区域之外, 拉动时整体 scrollTo 把它们露出来;
 * 拉过头部(尾部)的高度后松手即进入刷新状态并回调监听.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * 调用方有三种写法: onRefresh(PullToRefreshBase&lt;V&gt;)、原始类型的 onRefresh(PullToRefreshBase)
	 * 以及无参数的 onRefresh(), 所以两个方法都给默认实现.
	 */
	public static interface OnRefreshListener<V extends View> {
		default void onRefresh(PullToRefreshBase<V> refreshView) {
			onRefresh();
		}

		default void onRefresh() {
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);

		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部, 可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode == null || mode == mMode) {
			return;
		}
		mMode = mode;
		if (!isRefreshing()) {
			mCurrentMode = (mode == Mode.PULL_FROM_END) ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** 当前正在拉动或刷新的是头部 */
	public final boolean isHeaderShown() {
		return mState != State.RESET && mCurrentMode == Mode.PULL_FROM_START;
	}

	/** 当前正在拉动或刷新的是尾部 */
	public final boolean isFooterShown() {
		return mState != State.RESET && mCurrentMode == Mode.PULL_FROM_END;
	}

	/** 刷新结束, 收起头尾. 网络回调常在工作线程里调用, 这里转到主线程 */
	public final void onRefreshComplete() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					onRefreshComplete();
				}
			});
			return;
		}
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullStart() || isReadyForPullEnd();
		default:
			return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event);
			break;
		}
		return mIsBeingDragged;
	}

	/** 竖向移动超过 touchSlop, 且对应的一端已到头时开始拉动 */
	private void checkStartDrag(MotionEvent event) {
		// 刷新中让列表自己滚动
		if (isRefreshing() || !isReadyForPull()) {
			return;
		}
		final float y = event.getY();
		final float diff = y - mLastMotionY;
		final float oppositeDiff = Math.abs(event.getX() - mLastMotionX);
		if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > oppositeDiff) {
			if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return;
			}
			mLastMotionY = mInitialMotionY = y;
			mIsBeingDragged = true;
			if (mScrollAnimator != null) {
				mScrollAnimator.cancel();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下处没有子视图接收触摸时, 拉动从这里开始
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/** 按手指移动的距离滚动, 并在拉过头尾高度时切换"松开刷新"的状态 */
	private void pullEvent() {
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getHeight();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getHeight();
		}
		scrollTo(0, newScrollValue);
		if (newScrollValue != 0) {
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private LoadingLayout getCurrentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case PULL_TO_REFRESH:
			getCurrentLayout().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			getCurrentLayout().releaseToRefresh();
			break;
		case REFRESHING:
			getCurrentLayout().refreshing();
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
			callRefreshListener();
			break;
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 头尾布局放到可见区域外, 可刷新视图正好占满整个高度.
		// 尾部在第一次测量时没有剩余空间, 这里单独量出头尾的高度
		int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(widthSpec, heightSpec);
		mFooterLayout.measure(widthSpec, heightSpec);
		setPadding(getPaddingLeft(), -mHeaderLayout.getMeasuredHeight(), getPaddingRight(),
				-mFooterLayout.getMeasuredHeight());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableView.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			mRefreshableView.setLayoutParams(lp);
		}
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
}
