/*
 * Static helpers that lay a flat list of AbsSlidable items out in pages of six, pad the last page
 * with EmptySlidable placeholders, and strip those placeholders again. Edits work on the real
 * items only: the placeholders are removed first, the change is applied, and the list is padded
 * again, so indexes count real items.
 */
package com.mobile.onelocker.custom_applist;

import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.EmptySlidable;
import com.mobile.onelocker.model.Page;

import java.util.ArrayList;

/**
 * 提供对页面的增删查的功能。每页存在空item的情况
 *
 * 逻辑页数 != 实际逻辑页数
 *
 * 实际逻辑页数 = 不带空item页数
 *
 * 逻辑页数 >= 实际逻辑页数
 *
 */
public class PageManager {
    /**
     * 将数据转化为Map；6个一页，页码从1开始
     */
    public static SparseArray<Page> convert2Pages(ArrayList<AbsSlidable> data) {
        // Keys run from 1 upward because each page is put at the current page count plus one. For
        // example, 14 items give page 1 with 6, page 2 with 6 and page 3 with 2; an empty list
        // gives no pages.
        SparseArray<Page> pages = new SparseArray<Page>();
        ArrayList<AbsSlidable> items = new ArrayList<AbsSlidable>();
        for (AbsSlidable slidable : data) {
            items.add(slidable);
            if (items.size() >= 6) {
                Page page = new Page();
                page.setData(new ArrayList<>(items));
                items.clear();
                pages.put(pages.size() + 1, page);
            }
        }

        if (items.size() > 0) {
            Page page = new Page();
            page.setData(new ArrayList<>(items));
            items.clear();
            pages.put(pages.size() + 1, page);
        }
        return pages;
    }

    /**
     * 填充最后一页数据
     * 如果最后一页为空，则从pages中移除
     */
    public static SparseArray<Page> fillEmptyItems(SparseArray<Page> pages) {

        if (pages == null || pages.size() == 0) {
            return pages;
        }
        int pageSize = pages.size();
        // Relies on the keys being 1 to n with no gaps, as convert2Pages produces, so that the
        // page count is also the key of the last page.
        ArrayList<AbsSlidable> lastPageDat = pages.get(pageSize).getData();
        int countLastPage = lastPageDat.size();

        if (countLastPage == 0) {
            pages.remove(pageSize);
            return pages;
        }

        // A last page of 2 items gets 4 placeholders; a full page gets none.
        int fillCount = 6 - countLastPage;
        for (int i = 0; i < fillCount; i++) {
            lastPageDat.add(new EmptySlidable());
        }
        return pages;
    }

    /**
     * 逻辑页面的数据转化为连续的数据：
     */
    public static ArrayList<AbsSlidable> convert2ArrayList(SparseArray<Page> page) {
        ArrayList<AbsSlidable> data = new ArrayList<AbsSlidable>();

        int pageSize = page.size();
        // Walks keys 1 to n in order, so pages come out in page order, then strips the
        // placeholders.
        for (int i = 1; i <= pageSize; i++) {
            data.addAll((page.get(i)).getData());
        }
        return removeEmptyItems(data);
    }

    /**
     * 移除所有的空item。
     */
    public static ArrayList<AbsSlidable> removeEmptyItems(ArrayList<AbsSlidable> data) {
        // Works on a copy, so the caller's list is left unchanged.
        ArrayList<AbsSlidable> originData = new ArrayList<AbsSlidable>();
        originData.addAll(data);

        ArrayList<AbsSlidable> deleteData = new ArrayList<AbsSlidable>();
        for (AbsSlidable slidable : data) {
            if (slidable instanceof EmptySlidable) {
                deleteData.add(slidable);
            }
        }
        originData.removeAll(deleteData);
        return originData;
    }

    /**
     * 补全最后一页的空item；最后一页已满时，按withEmptyPage补充一个空页面（总数少于18时）
     */
    public static ArrayList<AbsSlidable> fillEmptyItems(ArrayList<AbsSlidable> data, boolean withEmptyPage) {

        ArrayList<AbsSlidable> originData = new ArrayList<AbsSlidable>();
        originData.addAll(data);

        int size = originData.size();
        // Number of items on the partial last page; 0 means every page is full. For example, 14
        // items leave 2, so 4 placeholders give 18.
        int lastPageNumber = size % 6;

        if (lastPageNumber == 0) {
            // An extra all-empty page is added only when requested and while fewer than 18 items
            // exist: 12 items become 18, but 18 items stay at 18. An empty list with the flag set
            // becomes 6 placeholders.
            if (withEmptyPage && size < 18) {
                for (int i = 0; i < 6; i++) {
                    originData.add(new EmptySlidable());
                }
            }
        } else {
            int fillNumber = 6 - lastPageNumber;
            for (int i = 0; i < fillNumber; i++) {
                originData.add(new EmptySlidable());
            }
        }
        return originData;
    }

    /**
     * 添加一个Item
     * 1. 将空item全部移除
     * 2. 在index位置处，无冲突处理
     * 3. 补充最后一个页面的空item
     */
    public static ArrayList<AbsSlidable> addItem(ArrayList<AbsSlidable> datas, int index, AbsSlidable slidable) {
        ArrayList<AbsSlidable> originData = removeEmptyItems(datas);
        // An index at or past the number of real items appends the item at the end.
        if (index >= originData.size()) {
            originData.add(slidable);
        } else {
            originData.add(index, slidable);
        }

        return fillEmptyItems(originData, true);
    }

    public static ArrayList<AbsSlidable> deleteItem(ArrayList<AbsSlidable> datas, int index) {
        // An index of -1 is only logged, and the caller's list comes back unchanged and unpadded.
        if (index == -1) {
            Crashlytics.log("[PageManager][deleteItem] deleteIndex == -1");
        } else {
            ArrayList<AbsSlidable> originData = removeEmptyItems(datas);
            // The index counts real items only and must be below their number, or ArrayList.remove
            // throws.
            originData.remove(index);
            datas = fillEmptyItems(originData, true);
        }
        return datas;
    }
}
