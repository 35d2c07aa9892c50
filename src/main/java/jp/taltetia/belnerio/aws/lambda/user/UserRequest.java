/*
 * Holds the string fields sent to the Belnerio-User function through LambdaBelnerio.User. Every
 * field is public and also has a getter and setter, so direct access and the accessors read and
 * write the same value. Any field that is not set stays null.
 */
package jp.taltetia.belnerio.aws.lambda.user;

public class UserRequest {
    public String cognito_identity_id;
    public String device_code;
    public String email;
    public String mode;
    /**
     * Kept apart from cognito_identity_id, so one request can carry two identity ids at once.
     */
    public String new_cognito_identity_id;
    /**
     * The password is held as a plain String in a public field, readable by any code that holds
     * the request.
     */
    public String password;
    public String user_code;

    public String getCognito_identity_id() {
        return cognito_identity_id;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getEmail() {
        return email;
    }

    public String getMode() {
        return mode;
    }

    public String getNew_cognito_identity_id() {
        return new_cognito_identity_id;
    }

    public String getPassword() {
        return password;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setCognito_identity_id(String cognito_identity_id) {
        this.cognito_identity_id = cognito_identity_id;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNew_cognito_identity_id(String new_cognito_identity_id) {
        this.new_cognito_identity_id = new_cognito_identity_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }
}
