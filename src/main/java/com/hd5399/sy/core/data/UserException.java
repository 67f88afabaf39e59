/*
 * HttpException subtype for user-related failures; it adds no state and passes each constructor
 * argument to the parent.
 */
package com.hd5399.sy.core.data;

import com.hd5399.sy.core.data.http.HttpException;

public class UserException extends HttpException {

    public UserException(int resultCode) {
        super(resultCode);
    }

    public UserException(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public UserException(String detailMessage) {
        super(detailMessage);
    }
}
