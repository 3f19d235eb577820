package jp.ralrerio.purchase;

/**
 * GcSecException is thrown when something about in-app billing purchase went wrong.
 */
public class GcSecException extends Exception {
    GcSecResult mResult;

    /**
     * A null cause is passed on, so getCause returns null for result-only exceptions.
     */
    public GcSecException(GcSecResult r) {
        this(r, null);
    }
    public GcSecException(int response, String message) {
        this(new GcSecResult(response, message));
    }
    public GcSecException(GcSecResult r, Exception cause) {
        // The exception message is taken from the result, so r must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public GcSecException(int response, String message, Exception cause) {
        this(new GcSecResult(response, message), cause);
    }

    /** Returns the GcSecResult object (useful to check the error code) */
    public GcSecResult getResult() {
        return mResult;
    }
}
