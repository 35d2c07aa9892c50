/*
 * Declares the calls into three remote Lambda functions, which LambdaInvokerFactory turns into a
 * proxy. Each @LambdaFunction names the function and the qualifier the invocation targets. Every
 * function appears twice, once against production and once against development, with the same
 * request and response types.
 */
package jp.taltetia.belnerio.aws.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

import jp.taltetia.belnerio.aws.lambda.device.DeviceRequest;
import jp.taltetia.belnerio.aws.lambda.device.DeviceResponse;
import jp.taltetia.belnerio.aws.lambda.user.UserRequest;
import jp.taltetia.belnerio.aws.lambda.user.UserResponse;
import jp.taltetia.belnerio.aws.lambda.value.ValueRequest;
import jp.taltetia.belnerio.aws.lambda.value.ValueResponse;

public interface BelnerioInterface {
    @LambdaFunction(functionName = "Belnerio-Device",  qualifier ="production")
    DeviceResponse Device(DeviceRequest request);

    /**
     * The development methods take the same arguments as their production pairs, so switching
     * environment only means calling the other method; LambdaBelnerio exposes only the production
     * ones.
     */
    @LambdaFunction(functionName = "Belnerio-Device",  qualifier ="development")
    DeviceResponse DeviceDev(DeviceRequest request);

    @LambdaFunction(functionName = "Belnerio-User",  qualifier ="production")
    UserResponse User(UserRequest request);

    @LambdaFunction(functionName = "Belnerio-User",  qualifier ="development")
    UserResponse UserDev(UserRequest request);

    @LambdaFunction(functionName = "Belnerio-Value",  qualifier ="production")
    ValueResponse Value(ValueRequest request);

    @LambdaFunction(functionName = "Belnerio-Value",  qualifier ="development")
    ValueResponse ValueDev(ValueRequest request);
}
