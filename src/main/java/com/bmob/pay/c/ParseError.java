package com.bmob.pay.c;

/** The answer could not be decrypted or read as JSON. */
public class ParseError extends BmobException {

    /**
     * The cause holds the decrypt or JSON failure.
     */
    public ParseError(Throwable cause) {
        super(cause);
    }
}
