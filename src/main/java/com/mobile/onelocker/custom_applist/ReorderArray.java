/*
 * Keeps a permutation of order values, starting as 0..count-1, and changes it by moving, inserting
 * or removing single entries. Each change copies mArray into mCacheArray, writes into the cache
 * while reading the untouched mArray, and then copies the cache back, so shifting entries never
 * reads a value already overwritten. An optional listener hears of each single-step move made
 * during reOrder.
 */
package com.mobile.onelocker.custom_applist;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.LogUtil;

import java.util.Vector;

/**
 * data order info
 */
public class ReorderArray {
    public static final String TAG = ReorderArray.class.getSimpleName();

    private Vector<Integer> mArray;
    /**
     * Scratch copy that takes the writes of a change before it is copied back into mArray.
     */
    private Vector<Integer> mCacheArray;

    public ReorderArray(int count) {
        mArray = new Vector<Integer>(count);
        for (int i = 0; i < count; i++) {
            final Integer order = i;
            mArray.add(order);
        }
        mCacheArray = new Vector<Integer>(count);

        copyArray();
        LogUtil.i(TAG, "[ReorderArray][Constructor]");
    }

    public int getCount() {
        LogUtil.i(TAG, "[ReorderArray][getCount]");
        return mArray.size();
    }

    /**
     * Writes into the cache only; an out-of-range index is silently ignored.
     */
    private final void set(final int cacheArrayIndex, final int order) {
        final int size = mCacheArray.size();
        if (cacheArrayIndex < 0 || cacheArrayIndex > size - 1) {
            return;
        }
        LogUtil.i(TAG, "[ReorderArray][set]");
        mCacheArray.set(cacheArrayIndex, order);
    }

    /**
     * Copies mArray[from] into cache slot to, after telling the listener.
     */
    protected final void move(int from, int to) {
        if (mOnReorderListener != null) {
            mOnReorderListener.onMove(from, to);
        }
        int value = get(from);
        set(to, value);
        LogUtil.i(TAG, "[ReorderArray][move]");
    }

    public final int get(int index) {
        int ret = -1;
        int size = mArray.size();
        // Returns -1 for an index outside the array.
        if (index < 0 || index > size - 1) {
            return ret;
        }
        LogUtil.i(TAG, "[ReorderArray][get]");
        ret = mArray.get(index);
        return ret;
    }

    /**
     * @return the actual index for array, or 0 if the order is not found
     */
    public final int indexOf(int order) {
        Vector<Integer> array = mArray;
        int index = -1;
        for (int i = 0; i < array.size(); i++) {
            final int curOrder = array.get(i);
            if (curOrder == order) {
                index = i;
                break;
            }
        }
        LogUtil.i(TAG, "[ReorderArray][indexOf]");

        if (index == -1) {
            index = 0;
            Crashlytics.log("[ReorderArray][indexOf] -1");
        }

        return index;
    }

    /**
     * reorder array, moving the value at from to end
     */
    public final void reOrder(int from, int end) {
        LogUtil.i(TAG, "[ReorderArray][reOrder] E");
        if (from == end) {
            return;
        }

        copyArray();
        // value comes from mArray, which onReOrder leaves untouched, so the shift cannot overwrite
        // it.
        int value = get(from);
        onReOrder(from, end);
        set(end, value);

        applyArray();
        dump();
        LogUtil.i(TAG, "[ReorderArray][reOrder] X");
    }

    /**
     * Shifts each entry between end and from one step into the gap left at from. For from 3 and
     * end 1 on [0,1,2,3], cache[3]=2 and cache[2]=1, then reOrder puts 3 at index 1, giving
     * [0,3,1,2]; from 1 and end 3 gives [0,2,3,1].
     */
    public void onReOrder(int from, int end) {
        if (from > end) {
            for (int i = from; i > end; i--) {
                move(i - 1, i);
            }
        } else {
            for (int i = from; i < end; i++) {
                move(i + 1, i);
            }
        }
    }

    public final void delete(int deletedIndex) {
        LogUtil.i(TAG, "[ReorderArray][delete] E");
        copyArray();
        // An invalid index returns after the copy but before applying, so mArray stays unchanged.
        if (deletedIndex < 0 || deletedIndex >= mCacheArray.size()) {
            return;
        }
        mCacheArray.remove(deletedIndex);
        applyArray();
        dump();
        LogUtil.i(TAG, "[ReorderArray][delete] X");
    }

    public final void add(int addIndex, int order) {
        LogUtil.i(TAG, "[ReorderArray][add] E");
        copyArray();
        // addIndex may equal the count, which appends.
        if (addIndex < 0 || addIndex > getCount()) {
            return;
        }
        mCacheArray.add(addIndex, order);
        applyArray();
        dump();
        LogUtil.i(TAG, "[ReorderArray][add] X");
    }

    /**
     * Add the next order value at addIndex
     */
    public final void add(int addIndex) {
        LogUtil.i(TAG, "[ReorderArray][add]");
        // The new order is the current count, for example 4 for four entries, which is one past
        // the highest order while the array still holds 0..count-1.
        add(addIndex, getCount());
    }

    private void copyArray() {
        mCacheArray.clear();
        mCacheArray.addAll(mArray);
    }

    private void applyArray() {
        mArray.clear();
        mArray.addAll(mCacheArray);
    }

    @Override
    public String toString() {
        // A non-empty array prints like [0,3,1,2].
        Vector<Integer> array = mArray;
        final int length = array.size();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int index = 0; index < length; index++) {
            builder.append(array.get(index));
            if (index < length - 1) {
                builder.append(",");
            } else {
                builder.append("]");
            }
        }
        return builder.toString();
    }

    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    /**
     * dump all the values of order array
     */
    public void dump() {
        LogUtil.i(TAG, "[ReorderArray][dump] strings : " + toString());
    }

    /**
     * Null by default; move checks for null before calling it.
     */
    private OnReOrderListener mOnReorderListener;

    public void setOnReorderListener(OnReOrderListener listener) {
        mOnReorderListener = listener;
    }

    public interface OnReOrderListener {
        public void onAdd(int addPosition);

        public void onMove(int from, int to);

        public void onDelete(int deletedPosition);
    }
}
