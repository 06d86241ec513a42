package com.lorritor.geosearch.helpers;

import android.content.Context;

import java.io.File;

/**
 * Folders the app keeps its files in.
 */
public class FilesHelper {

    /**
     * The app's folder on the external storage; null when that storage is not available.
     */
    public static File getStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
