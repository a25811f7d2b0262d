package com.zenratia.speak.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens built from one layout: onCreate sets the layout, then lets the screen find
 * its views and state (initActivity) before it wires them up (setupViews).
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Activity mActivity;
    public SharedPref mSharedPref;
    public Context context;
    public SharedPref sharedPref;

    public abstract int getLayoutId();

    public abstract void initActivity(Bundle bundle);

    /**
     * Wires up the views; by default through initViews.
     */
    public void setupViews(Bundle bundle) {
        initViews(bundle);
    }

    public void initViews(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initActivity runs, because views looked up there with
        // findViewById would otherwise come back null.
        setContentView(getLayoutId());
        initActivity(savedInstanceState);
        setupViews(savedInstanceState);
    }

    /**
     * The result comes back through onActivityResult under this requestCode, so each screen opened
     * this way needs a code of its own.
     */
    public void openActivityForResult(int requestCode, Class<?> activityClass) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }
}
