/*
 * Runs BaseActivity's onCreate and adds no behavior of its own.
 */
package launcher;

import android.os.Bundle;

import base.BaseActivity;

public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
    }
}
