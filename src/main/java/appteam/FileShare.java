package appteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the share sheet for files of this app.
 */
public class FileShare {

    /**
     * email, subject and text fill the share's address, subject and body when not empty; the
     * files go as streams through the app's FileProvider.
     */
    public static void sendFiles(Activity activity, String email, String subject, String text,
                                 ArrayList<String> files, String mimeType, String chooserTitle) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : files)
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));

        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        if (uris.size() == 1)
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (email != null && email.length() > 0)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (subject != null && subject.length() > 0)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null && text.length() > 0)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
