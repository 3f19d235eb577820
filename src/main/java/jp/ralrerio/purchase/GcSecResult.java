package jp.ralrerio.purchase;

/**
 * Represents the result of an in-app billing operation: a response code and a message.
 */
public class GcSecResult {
    /**
     * Fields are package-private; outside the package the getters are the only access.
     */
    int mResponse;
    String mMessage;

    public GcSecResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }
    public int getResponse() {
        return mResponse;
    }
    public String getMessage() {
        return mMessage;
    }
}
