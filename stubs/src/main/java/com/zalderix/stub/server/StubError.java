// Stands in for the app's backend (part of the stand-in HTTP server): a failure that the server
// answers in the envelope's error form, {"code": code, "message": message}.
package com.zalderix.stub.server;

public class StubError extends RuntimeException {
    /** No token was sent (NetworkConfig's noToken code). */
    public static final int NO_TOKEN = 401;
    /** The token is unknown or was logged out (NetworkConfig's errorToken code). */
    public static final int ERROR_TOKEN = 403;
    /** The request is wrong: unknown user, wrong password or code, missing field. */
    public static final int BAD_REQUEST = 10001;
    /** No handler for the path. */
    public static final int NOT_FOUND = 404;

    public final int code;

    public StubError(int code, String message) {
        super(message);
        this.code = code;
    }
}
