package com.jalbero.example;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * The game's own task screen: it puts the SDK's task-centre fragment named by the "fragment" extra
 * (LYTaskFragment, LYTaskFragmentNew or LYTaskFragmentSimple) into its content, as a game does.
 */
public class TaskCentreActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already holds its fragment; adding it again would give two.
        if (savedInstanceState == null) {
            try {
                // The class needs a public no-argument constructor.
                Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
                // commitNow, so the fragment is in place when setup's onCreate returns.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    public File getFilesDir() {
        return GameApplication.handsetFilesDir(this);
    }
}
