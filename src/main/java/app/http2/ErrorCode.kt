package app.http2

/**
 * The lookup matches on httpCode, not on ordinal, so reordering entries keeps it correct.
 */
public enum class ErrorCode(
    /** Raw HTTP/2 error codes.  */
    public val httpCode: Int,
) {
    /** Raw HTTP/2 error codes.  */
    NO_ERROR(0),

    /** Raw HTTP/2 error codes.  */
    PROTOCOL_ERROR(1),

    /** Raw HTTP/2 error codes.  */
    INTERNAL_ERROR(2),

    /** Raw HTTP/2 error codes.  */
    FLOW_CONTROL_ERROR(3),

    /** Raw HTTP/2 error codes.  */
    SETTINGS_TIMEOUT(4),

    /** Raw HTTP/2 error codes.  */
    STREAM_CLOSED(5),

    /** Raw HTTP/2 error codes.  */
    FRAME_SIZE_ERROR(6),

    /** Raw HTTP/2 error codes.  */
    REFUSED_STREAM(7),

    /** Raw HTTP/2 error codes.  */
    CANCEL(8),

    /** Raw HTTP/2 error codes.  */
    COMPRESSION_ERROR(9),

    /** Raw HTTP/2 error codes.  */
    CONNECT_ERROR(10),

    /** Raw HTTP/2 error codes.  */
    ENHANCE_YOUR_CALM(11),

    /** Raw HTTP/2 error codes.  */
    INADEQUATE_SECURITY(12),

    /** Raw HTTP/2 error codes.  */
    HTTP_1_1_REQUIRED(13),
    /**
     * This semicolon is required to end the entry list before the companion body.
     */
    ;

    public companion object CodeLookup {
        /**
         * Looks up the error code whose [httpCode] equals the given value.
         *
         * @param httpCode the raw HTTP/2 error code representing this error condition.
         *
         * @return the ErrorCode instance corresponding to the given raw HTTP/2 error code,
         *  or null if there is none.
         */
        public fun fromHttpCode(httpCode: Int): ErrorCode? {
            // A linear scan over the 14 entries. A code outside 0..13, such as 14, returns null.
            for (errorCode in ErrorCode.values()) {
                if (errorCode.httpCode == httpCode) {
                    return errorCode
                }
            }

            return null
        }
    }
}
