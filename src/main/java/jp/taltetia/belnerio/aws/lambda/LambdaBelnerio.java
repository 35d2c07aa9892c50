/*
 * Builds a Lambda client from a region, credentials and a network configuration, gets a
 * BelnerioInterface proxy from LambdaInvokerFactory, and forwards three calls to it. All setup
 * happens in the constructor, so a constructed instance is ready to call. The wrappers reach only
 * the production-qualified methods.
 */
package jp.taltetia.belnerio.aws.lambda;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lambda.AWSLambdaClient;

import jp.taltetia.belnerio.aws.lambda.device.DeviceRequest;
import jp.taltetia.belnerio.aws.lambda.device.DeviceResponse;
import jp.taltetia.belnerio.aws.lambda.user.UserRequest;
import jp.taltetia.belnerio.aws.lambda.user.UserResponse;
import jp.taltetia.belnerio.aws.lambda.value.ValueRequest;
import jp.taltetia.belnerio.aws.lambda.value.ValueResponse;

public class LambdaBelnerio {
    private BelnerioInterface mLambdaBelnerioInterface;

    public LambdaBelnerio(Context context, Regions region, AWSCredentialsProvider credentialsProvider) {
// ネットワークの接続設定 (300 秒)
        final ClientConfiguration lambdaConf = new ClientConfiguration();
        // Both settings receive 5 * 60 * 1000 = 300000.
        lambdaConf.f = 5 * 60 * 1000;
        lambdaConf.e = 5 * 60 * 1000;

// リージョンと認証情報、ネットワークの接続設定を Builderに渡し、Factory生成
        final LambdaInvokerFactory.Builder builder = new LambdaInvokerFactory.Builder();
        builder.a = region;
        builder.b = credentialsProvider;
        builder.c = lambdaConf;
        // Throws when builder.d holds no client and no credentials were passed, because the client
        // built next is given builder.b, the credentials.
        if (builder.d == null && credentialsProvider == null) {
            throw new IllegalArgumentException("AWSCredentialsProvider is required please set using .credentialsProvider(creds)");
        }
        if (builder.d == null) {
            builder.d = new AWSLambdaClient(builder.b, builder.c);
        }
        Regions builderRegion = builder.a;
        // A null region skips this step and leaves the client's region untouched.
        if (builderRegion != null) {
            builder.d.f(RegionUtils.a(builderRegion.getName()));
        }
        final LambdaInvokerFactory lambdaFactory = new LambdaInvokerFactory(builder.d, null);

// Factoryからインスタンス生成
        this.mLambdaBelnerioInterface = (BelnerioInterface) lambdaFactory.a();
    }

    /**
     * Each wrapper passes the request straight to the production-qualified proxy method and
     * returns whatever it returns, including any exception it throws.
     */
    public DeviceResponse Device(DeviceRequest request) {
        return this.mLambdaBelnerioInterface.Device(request);
    }

    public UserResponse User(UserRequest request) {
        return this.mLambdaBelnerioInterface.User(request);
    }

    public ValueResponse Value(ValueRequest request) {
        return this.mLambdaBelnerioInterface.Value(request);
    }
}
