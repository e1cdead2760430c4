/*
 * Parcelable drag payload holding the position of the dragged cell and which grid it came from,
 * passed as a drag's local state. The parcel constructor reads the two ints in the same order
 * writeToParcel writes them, position first, so that order must stay the same in both.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Parcel;
import android.os.Parcelable;

public class DragEventInfo implements Parcelable {

  /**
   * Drag types compared in the view's drag dispatch: 1 means the show grid, 2 the pick grid.
   */
  public static final int DRAG_TYPE_SHOW_WINDOW = 1;
  public static final int DRAG_TYPE_PICK_WINDOW = 2;
  private int mPosition;
  private int mDragType;


  @Override
  public int describeContents() {
    return 0;
  }

  public DragEventInfo(int position, int dragType) {
    mPosition = position;
    mDragType = dragType;
  }

  public DragEventInfo(Parcel parcel) {
    mPosition = parcel.readInt();
    mDragType = parcel.readInt();
  }

  public int getPosition() {
    return mPosition;
  }

  public int getDragType() {
    return mDragType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mPosition);
    dest.writeInt(mDragType);
  }

  public static final Creator<DragEventInfo> CREATOR = new Creator<DragEventInfo>() {
    @Override
    public DragEventInfo createFromParcel(Parcel source) {
      return new DragEventInfo(source);
    }

    @Override
    public DragEventInfo[] newArray(int size) {
      return new DragEventInfo[size];
    }
  };
}
