package com.fenletia.ringtonemaker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens; MainActivity uses its support action bar, fragment manager
 * and permission callback.
 */
public class BaseActivity extends AppCompatActivity {
}
