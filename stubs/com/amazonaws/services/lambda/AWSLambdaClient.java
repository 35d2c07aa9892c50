// Stand-in for the AWS SDK's Lambda client (Lambda is not reached here): keeps what it is given;
// the invoker calls the Belnerio server replacement in this process instead.
package com.amazonaws.services.lambda;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AWSLambdaClient {
    public final AWSCredentialsProvider credentialsProvider;
    public final ClientConfiguration configuration;
    public Region region;

    public AWSLambdaClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
        this.credentialsProvider = credentialsProvider;
        this.configuration = configuration;
    }

    public void f(Region region) {
        // Only stores it; the SDK also sets the endpoint from the region.
        this.region = region;
    }
}
