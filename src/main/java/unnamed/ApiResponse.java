/*
 * Reads message and user_id from a JSON body; missing keys are no error, but non-JSON text throws
 * JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public final String message;
    public final String userId;

    ApiResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        message = json.optString("message");
        userId = json.optString("user_id");
    }
}
