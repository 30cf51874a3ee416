/*
 * Two helpers for a document tree the user has picked: one checks whether it is a whole volume,
 * the other keeps access to it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * The SD-card folder grant: a document tree chosen in the system picker.
 */
public class SdCardAccess {

    /**
     * A volume's root tree has a document id of the volume alone, e.g. "primary:" or
     * "1234-5678:", with no folder after the colon.
     */
    public static boolean isRootUri(Uri uri) {
        String documentId = DocumentsContract.getTreeDocumentId(uri);
        // A tree such as "1234-5678:DCIM" has text after the colon and gives false.
        return documentId.endsWith(":");
    }

    public static void persistTreeUri(Context context, Uri uri) {
        context.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
