/*
 * Carries a request for the Belnerio-Device call: an identity id, device and mode strings, and an
 * optional nested record of the Android model, name and SDK level. The nested record can be set
 * whole with setAndroid or filled field by field with setAndroidData.
 */
package jp.taltetia.belnerio.aws.lambda.device;

public class DeviceRequest {
    private AndroidData android;
    private String cognito_identity_id;
    private String device;
    private String mode;

    /**
     * AndroidData is a non-static inner class, so an instance can only be created with an
     * enclosing DeviceRequest instance, as setAndroidData does.
     */
    public class AndroidData {
        private String model;
        private String name;
        private Integer sdk;

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public Integer getSdk() {
            return sdk;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSdk(Integer sdk) {
            this.sdk = sdk;
        }
    };

    public AndroidData getAndroid() {
        return android;
    }

    public String getCognito_identity_id() {
        return cognito_identity_id;
    }

    public String getDevice() {
        return device;
    }

    public String getMode() {
        return mode;
    }

    public void setAndroid(AndroidData android) {
        this.android = android;
    }

    public void setAndroidData(String name, String model, int sdk) {
        // An existing record is reused rather than replaced, so an object passed earlier to
        // setAndroid is changed in place. The int sdk is boxed to Integer.
        if (this.android == null) {
            this.android = new AndroidData();
        }
        this.android.setName(name);
        this.android.setModel(model);
        this.android.setSdk(sdk);
    }

    public void setCognito_identity_id(String cognito_identity_id) {
        this.cognito_identity_id = cognito_identity_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
