// Stand-in for the AWS SDK's Lambda invoker annotation (the SDK is not used here): which function,
// at which qualifier, an interface method calls.
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
    /**
     * Unlike the SDK's, neither member has a default.
     */
    String functionName();

    String qualifier();
}
