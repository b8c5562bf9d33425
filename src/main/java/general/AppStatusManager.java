package general;

/**
 * Keeps the app's status, set when the launch screen starts.
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private volatile int appStatus = 0;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int status) {
        appStatus = status;
    }
}
