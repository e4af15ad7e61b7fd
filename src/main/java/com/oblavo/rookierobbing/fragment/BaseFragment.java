/*
 * Base class for the app's fragments. It has helpers to read view text without spaces, show a
 * short toast, and open another activity, optionally finishing the host. Its lifecycle overrides
 * report page start and end to the analytics agent under each subclass's runtime class name.
 */
package com.oblavo.rookierobbing.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    public BaseFragment() {
    }

    /*
     * 输入框读取值
     */
    public String readTxt(EditText et) {
        // trim drops leading and trailing whitespace, then every inner ASCII space is removed, so
        // " 12 34 " becomes "1234".
        return et.getText().toString().trim().replaceAll(" ", "");
    }

    public String readTxt(TextView tv) {
        return tv.getText().toString().trim().replaceAll(" ", "");
    }

    public void showTxt(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    public void navigationTo(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void navigationTos(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
        // The host is finished after the new activity is started, so back does not return to it.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
