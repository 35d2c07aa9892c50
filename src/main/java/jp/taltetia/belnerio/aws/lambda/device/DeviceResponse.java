/*
 * A plain response shape with a device code and a result string, either of which may be null.
 */
package jp.taltetia.belnerio.aws.lambda.device;

public class DeviceResponse {
    public String device_code;
    public String result;
}
