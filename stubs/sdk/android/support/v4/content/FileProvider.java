// Stand-in for the support library's FileProvider: builds the content URI of a file under the
// given authority, its path the file's own.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // The path is the file's absolute path. The library maps the file through its configured
        // path roots and throws IllegalArgumentException for a file outside them.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
