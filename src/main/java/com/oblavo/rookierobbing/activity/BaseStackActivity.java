package com.oblavo.rookierobbing.activity;

/**
 * A top-bar screen of the account stack (settings, password): like every BaseActivity it is
 * closed by ActivityCollector.finishAll() when the user logs out or changes the password.
 */
public class BaseStackActivity extends BaseWithTopBarActivity {
}
