package com.jalbero.example;

import android.app.Application;

import java.io.File;

/**
 * The game's application on a plain handset: its private files live under /data/user/0/PACKAGE, as on
 * a phone (the SDK's anti-cheat checks read only that path; Robolectric keeps the files elsewhere).
 */
public class GameApplication extends Application {

    @Override
    public File getFilesDir() {
        return handsetFilesDir(this);
    }

    /**
     * For package a.b this is /data/user/0/a.b/files. Nothing here creates the directory.
     */
    static File handsetFilesDir(android.content.Context context) {
        return new File("/data/user/0/" + context.getPackageName() + "/files");
    }
}
