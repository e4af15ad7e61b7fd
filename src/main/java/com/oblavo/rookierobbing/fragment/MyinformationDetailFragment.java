/*
 * Shows a read-only summary of a user's identification details. getInstance stores a UserBeans in
 * the arguments bundle under "user_infor". onCreateView inflates the layout, binds six TextViews
 * and copies the user's name, ID card, province and city, address, company name and company type
 * name into them. onDestroyView releases the bindings, and onResume and onPause report the page to
 * the MobclickAgent analytics library.
 */
package com.oblavo.rookierobbing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class MyinformationDetailFragment extends BaseFragment {


    @Bind(R.id.info_name)
    TextView infoName;
    @Bind(R.id.info_idcard)
    TextView infoIdcard;
    @Bind(R.id.txt_info_city)
    TextView txtInfoCity;
    @Bind(R.id.info_address)
    TextView infoAddress;
    @Bind(R.id.txt_info_company)
    TextView txtInfoCompany;
    @Bind(R.id.txt_info_company_type)
    TextView txtInfoCompanyType;
    private Activity activity;


    /** The system recreates the fragment through this one, with the arguments getInstance set. */
    public MyinformationDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyinformationDetailFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The user travels in the arguments bundle rather than a field, because arguments are restored
     * when the system recreates the fragment; UserBeans must therefore be Serializable.
     */
    public static MyinformationDetailFragment getInstance(Activity activity, UserBeans user) {
        MyinformationDetailFragment fragment = new MyinformationDetailFragment(activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_infor", user);
        fragment.setArguments(bundle);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_myinfor_detail, container, false);
        // Binding must precede the setText calls below, because until then the six fields are
        // null.
        ButterKnife.bind(this, view);
        // Depends on getInstance having set the arguments; a fragment created without them has no
        // bundle to read here.
        UserBeans user= (UserBeans) getArguments().getSerializable("user_infor");
        infoName.setText(user.getRealname());
        infoIdcard.setText(user.getIdcard());
        // Province and city share one view, joined by two spaces, for example "P  C", the same
        // format the entry form uses.
        txtInfoCity.setText(user.getProvince_name()+"  "+user.getCity_name());
        infoAddress.setText(user.getAddress());
        txtInfoCompany.setText(user.getCompany_name());
        txtInfoCompanyType.setText(user.getCompany_typename());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so they do not point at the discarded layout after the view is
        // destroyed.
        ButterKnife.unbind(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics session covers only the time this
        // page is visible.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
