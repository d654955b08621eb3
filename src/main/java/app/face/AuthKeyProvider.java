/*
 * Supplies the auth token that online face detection checks before sending any request.
 */
package app.face;

public class AuthKeyProvider {

    public static String getAuthKey() {
        return fetchToken("YOUR_API_KEY", "YOUR_API_SECRET");
    }

    public static String fetchToken(String apiKey, String apiSecret) {

        return null;
    }
}
