/*
 * Tracks the resumed activity through lifecycle callbacks, so that an update dialog can be shown
 * over whatever screen is in front. showNotificationDialog posts to the main looper, reads the
 * front activity there and shows nothing when no activity is resumed.
 */
package general;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tutk.AUS.Vtech.R;
import com.tutk.custom.dialog.CustomAlertDialog;

/**
 * The application: keeps track of the activity in front, over which the update dialog shows.
 */
public class MyApplication extends Application {

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only in lifecycle callbacks and read only in runnables posted to mHandler, all on
     * the main thread, so it needs no locking.
     */
    private Activity mFrontActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mFrontActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is still the recorded one, so a newer
                // front activity is kept.
                if (mFrontActivity == activity)
                    mFrontActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * May be called from any thread. Shows, over the activity in front, the new version and its
     * description; the right button opens the download url, the left one closes the dialog.
     */
    public void showNotificationDialog(final String newVersion, final String description, final String downLoadUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, not when it was posted, so the dialog goes to
                // whichever activity is in front then; null means none is resumed and nothing is
                // shown.
                final Activity activity = mFrontActivity;
                if (activity == null)
                    return;
                CustomAlertDialog dialog = new CustomAlertDialog(activity, getString(R.string.txt_new_version, newVersion),
                        description, getString(R.string.cancel), getString(R.string.txt_update));
                dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickLister() {
                    @Override
                    public void okClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // The download url is opened with an ACTION_VIEW intent started from the
                        // activity the dialog belongs to.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl)));
                    }

                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
