/*
 * Carries either a numeric status or a wrapped cause, never both; getMessage shows the cause's
 * simple class name and message inside fixed markers, or empty markers when there is only a
 * status.
 */
package com.mobile.clientupdate;

public class UpdateServiceException extends Exception {
    private Throwable mInnerException;
    private int mStatus;

    public UpdateServiceException(Throwable ex) {
        this.mInnerException = ex;
        this.mStatus = 0;
    }

    public UpdateServiceException(int status) {
        this.mStatus = status;
        this.mInnerException = null;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public String getMessage() {
        return this.mInnerException == null ? " >>>>>()<<<<< " : String.format(" >>>>>(%s)<<<<< %s", new Object[]{this.mInnerException.getClass().getSimpleName(), this.mInnerException.getMessage()});
    }
}
