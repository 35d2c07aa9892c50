/*
 * Reply of the Belnerio-User call: a result string and a user record with email, user code,
 * creation time and a Cognito identity id with its token.
 */
package jp.taltetia.belnerio.aws.lambda.user;

public class UserResponse {
    public String result;
    public User user;

    public class User {
        public Cognito cognito;
        public String created_at;
        public String email;
        public String user_code;

        public class Cognito {
            public String IdentityId;
            public String Token;
        }
    }
}
