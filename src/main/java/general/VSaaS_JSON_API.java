package general;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Calls of the sign-in service. Its address is the system property auth.url, AUTH_URL by default.
 */
public class VSaaS_JSON_API {

    private static final String TAG = "VSaaS_JSON_API";
    public static final String AUTH_URL = "https://auth.example/api/v1/jwt";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends {"email","password"} and returns the "token" of the answer, or null on any failure.
     */
    public static String JWT_Auth_Two(String email, String password) {
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            body.put("password", password);
            Request request = new Request.Builder()
                    .url(System.getProperty("auth.url", AUTH_URL))
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful())
                    return null;
                return new JSONObject(response.body().string()).getString("token");
            }
        } catch (Exception e) {
            Log.i(TAG, "JWT_Auth_Two failed: " + e);
            return null;
        }
    }
}
