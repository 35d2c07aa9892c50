// Stand-in for the AWS SDK's client exception (the SDK is not used here): a call to the service
// could not be made or failed.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
