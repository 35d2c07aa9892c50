// Stand-in for the AWS SDK's Lambda invoker (Lambda is not reached here): a() gives a
// BelnerioInterface whose calls go, by their @LambdaFunction name and qualifier, to the Belnerio
// server replacement in this process, request and reply as JSON (Gson). A function error becomes
// a LambdaFunctionException, a server that is not running an AmazonClientException.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Proxy;

import jp.taltetia.belnerio.aws.lambda.BelnerioInterface;
import server.BelnerioServer;

public class LambdaInvokerFactory {
    public final AWSLambdaClient client;
    private final Gson gson = new Gson();

    public LambdaInvokerFactory(AWSLambdaClient client, Object clientContext) {
        this.client = client;
    }

    public Object a() {
        return Proxy.newProxyInstance(BelnerioInterface.class.getClassLoader(), new Class<?>[]{BelnerioInterface.class}, (proxy, method, args) -> {
            LambdaFunction function = method.getAnnotation(LambdaFunction.class);
            String reply;
            try {
                // A no-argument method gets null args and fails here with NullPointerException;
                // the SDK allows zero or one argument.
                reply = BelnerioServer.invoke(function.functionName(), function.qualifier(), gson.toJson(args[0]));
            } catch (BelnerioServer.FunctionError e) {
                JsonObject details = new JsonObject();
                details.addProperty("errorMessage", e.getMessage());
                throw new LambdaFunctionException(e.getMessage(), details.toString());
            } catch (IOException e) {
                throw new AmazonClientException("Unable to execute the request: " + e.getMessage(), e);
            }
            return gson.fromJson(reply, method.getReturnType());
        });
    }

    /**
     * Fields only: unlike the SDK's Builder there is no build().
     */
    public static class Builder {
        public Regions a;
        public AWSCredentialsProvider b;
        public ClientConfiguration c;
        public AWSLambdaClient d;
    }
}
