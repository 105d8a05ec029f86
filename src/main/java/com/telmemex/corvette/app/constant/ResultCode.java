package com.telmemex.corvette.app.constant;

/**
 * Result codes of the server's response envelope.
 */
public enum ResultCode {
    RESULT_SUC("0");

    private final String code;

    ResultCode(String code) {
        this.code = code;
    }

    /**
     * Returns null for a code that no constant holds.
     */
    public static ResultCode fromCode(String code) {
        for (ResultCode resultCode : values()) {
            if (resultCode.code.equals(code)) {
                return resultCode;
            }
        }
        return null;
    }
}
