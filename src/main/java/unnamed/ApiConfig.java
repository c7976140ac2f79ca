package unnamed;

public class ApiConfig {
    // the app's backend; the stand-in in stubs/ listens here on this machine
    public static String baseUrl = "http://localhost:8080/";
    /**
     * These codes choose the LoginActivity callback in ApiRequest.deliver; updateSessionRequest
     * has none there.
     */
    public static final int addUserRequest = 56;
    public static final int updateUserRequest = 57;
    public static final int updateSessionRequest = 58;
    public static String deviceToken = "";
}
