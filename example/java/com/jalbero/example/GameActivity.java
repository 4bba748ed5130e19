package com.jalbero.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.permissions.PermissionsUtils;

import java.io.File;

/**
 * The game's screen, as a Cocos game's AppActivity would be: it hands itself to SDKWrapper (the SDK
 * finds the game's context there) and passes its lifecycle and permission results on to the SDK.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout gives the window its content before the SDK is handed this
        // activity.
        setContentView(new FrameLayout(this));
        // After super.onCreate, so the activity is fully created by the time the SDK takes it as
        // the game's context.
        SDKWrapper.getInstance().init(this);
    }

    @Override
    public File getFilesDir() {
        // Same directory as GameApplication, so files reached through the activity and through the
        // application are the same files.
        return GameApplication.handsetFilesDir(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager exists only after LYGameTaskManager.init. GamePlayer calls that after setup
        // has already resumed this activity, so the first onResume finds none.
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().onPause();
        }
    }
}
