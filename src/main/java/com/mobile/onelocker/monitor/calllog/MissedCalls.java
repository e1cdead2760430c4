/*
 * Snapshot of unseen missed calls: totalCount counts every missed-call row, while calls holds one
 * entry per number with its own count. The no-argument constructor gives the empty snapshot used
 * before the first query finishes.
 */
package com.mobile.onelocker.monitor.calllog;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

public class MissedCalls {
    public final int totalCount;
    public final List<Call> calls;

    public MissedCalls(int totalCount, List<Call> calls) {
        this.totalCount = totalCount;
        this.calls = calls;
    }

    public MissedCalls() {
        this.totalCount = 0;
        this.calls = Collections.emptyList();
    }

    public static class Call {
        public final long id;
        public final String name;
        public final String number;
        public final long date;
        public final Bitmap photo;
        /**
         * Starts at 1 and is the only mutable field; it is incremented while duplicate rows for
         * the same number are grouped.
         */
        public int count;

        public Call(long id, String name, String number, long date, Bitmap photo) {
            this.id = id;
            this.name = name;
            this.number = number;
            this.date = date;
            this.photo = photo;
            this.count = 1;
        }

        public void increaseCount() {
            ++count;
        }

        @Override
        public String toString() {
            return "Call [id=" + id + ", name=" + name + ", number=" + number + ", date=" + date + ", photo=" + photo
                    + ", count=" + count + "]";
        }
    }
}
