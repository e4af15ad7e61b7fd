/*
 * Routes the launch: an empty user id opens login, otherwise MainActivity opens with a copy of
 * this intent's extras. Either way this screen finishes, so it stays out of the back stack.
 */
package com.oblavo.rookierobbing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.oblavo.rookierobbing.MainActivity;
import com.oblavo.rookierobbing.PonyContext;

/**
 * The launcher. With a stored user it opens MainActivity and hands on the extras it was started
 * with (the push routes: flag, coupon, leaflets, identification_notices, news_notices); with none
 * it opens the login screen.
 */
public class StartUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on PonyContext being created; getUser is never null, and a logged-out user has
        // userid "".
        if (PonyContext.context().getUser().getUserid().isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent main = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) main.putExtras(getIntent().getExtras());
            startActivity(main);
        }
        finish();
    }
}
