// Stand-in for the AWS SDK's Lambda function error (the SDK is not used here): the function
// failed; C holds its error reply as JSON ({"errorMessage": ...}).
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {
    public final String C;

    public LambdaFunctionException(String message, String details) {
        super(message);
        this.C = details;
    }
}
