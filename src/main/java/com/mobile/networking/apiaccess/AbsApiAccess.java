/*
 * Base for one API call whose outcome is tracked as a LoadingStatus and announced to listeners.
 * fetchResult runs only from a startable status, marks LOADING, builds a visitor from the
 * subclass, attaches the subclass's parser and starts it; the outcome comes back through the
 * Volley listener methods, where errors set FAILED and notify. Subclasses supply the visitor, the
 * parser and onResponse, which this class leaves to them.
 */
package com.mobile.networking.apiaccess;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobile.log.LogUtil;
import com.mobile.networking.request.JsonRequestWrapper;
import com.mobile.networking.visiter.AbsApiVisitor;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * 接口访问操作
 * 
 * 
 * @param <ResultType>
 *            返回结果的类型
 */
public abstract class AbsApiAccess<ResultType> implements Response.Listener<ResultType>,
	Response.ErrorListener {

    /**
     * 状态
     * 
     */
    public static enum LoadingStatus {
	// 初始值
	UNKNOWN,
	// 空闲，可以请求数据
	IDLE,
	/**
	 * WAITING counts as startable in canStartWithStatus; LOADING, ALL_LOADED and UNKNOWN block a
	 * new fetch.
	 */
	LOADING,
	WAITING,
	// 请求失败
	FAILED,
	ALL_LOADED
    }

    public interface OnChangedListener {
	public void onDataChanged();
    }

    // tag
    protected final String TAG = this.getClass().getSimpleName();

    // 当前的状态
    protected LoadingStatus mCurrentStatus = LoadingStatus.IDLE;

    // 返回结果结果类型
    protected ResultType mResult;

    // 监听器
    private final WeakHashMap<OnChangedListener, Boolean> mListeners = new WeakHashMap<OnChangedListener, Boolean>();
    
    /**
     * 判断当前是否可以启动而不影响以前的操作。
     */
    public static boolean canStartWithStatus(LoadingStatus preStatus) {
	return (preStatus == null || //
		preStatus == LoadingStatus.IDLE || //
		preStatus == LoadingStatus.FAILED || //
		preStatus == LoadingStatus.WAITING);
    }

    protected abstract AbsApiVisitor createApiVisitor();

    protected abstract JsonRequestWrapper.ResultParser<ResultType, ?> getParser();

    /**
     * 判断是否还有更多
     * 
     * @return true：还有更多数据，false：没有更多数据
     */
    public final boolean hasMoreData() {
	// Any status other than ALL_LOADED, including FAILED and UNKNOWN, counts as having more data.
	return mCurrentStatus != LoadingStatus.ALL_LOADED;
    }

    /**
     * 是否加载失败
     * 
     * @return true：加载失败。
     */
    public final boolean isLoadedFailed() {
	return mCurrentStatus == LoadingStatus.FAILED;
    }

    public final ResultType getResult() {
	return mResult;
    }

    public final void addListener(OnChangedListener l) {
	// Listeners are weak keys, so one held nowhere else can be dropped and stop receiving
	// callbacks; the Boolean value is unused.
	mListeners.put(l, true);
    }

    public final void removeListener(OnChangedListener l) {
	mListeners.remove(l);
    }

    /**
     * 去获取结果
     * 
     */
    public final void fetchResult() {
	if (canStartWithStatus(mCurrentStatus)) {
	    // 更新状态
	    mCurrentStatus = LoadingStatus.LOADING;
	    // Status is already LOADING before the visitor is built, so a second fetchResult during
	    // this one is refused as busy.
	    AbsApiVisitor apiVisiter = createApiVisitor();
	    JsonRequestWrapper.ResultParser<ResultType, ?> parser = getParser();
	    if (parser == null) {
		throw new IllegalStateException("parser should never be null");
	    } else {
		apiVisiter.setParser(parser);
	    }

	    apiVisiter.start();
	} else {
	    LogUtil.d(TAG, "fetchResult busy now");
	}
    }

    @Override
    public void onErrorResponse(VolleyError error) {
	mCurrentStatus = LoadingStatus.FAILED;
	notifyDataChanged();
    }


    protected final void notifyDataChanged() {
	Set<OnChangedListener> listeners = mListeners.keySet();

	if (listeners != null) {
	    for (OnChangedListener l : listeners) {
		l.onDataChanged();
	    }
	}
    }
}
