// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int mExceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        mExceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        mExceptionCode = 0;
    }

    /** The HTTP status, 0 when no answer came. */
    public int getExceptionCode() {
        return mExceptionCode;
    }
}
