// Stand-in for the AWS SDK's credentials provider type (the SDK is not used here): what the Lambda
// client is given; the replacement server asks for no credentials.
package com.amazonaws.auth;

/**
 * Declares neither getCredentials() nor refresh(), unlike the SDK's interface.
 */
public interface AWSCredentialsProvider {
}
