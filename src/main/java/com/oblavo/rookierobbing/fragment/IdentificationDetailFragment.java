/*
 * Shows a user's idcard_a, idcard_b, idcard_hand and business_card images and opens a Transferee
 * preview of any one when it is tapped. getInstance puts the UserBeans into the arguments.
 * onCreateView reads it back, builds shared display options and initialises the image loader, then
 * loads each photo into its ImageView and wires its click. onResume and onPause add activity-level
 * analytics calls on top of the page tracking inherited from BaseFragment.
 */
package com.oblavo.rookierobbing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class IdentificationDetailFragment extends BaseFragment {
    /**
     * Set only by the one-argument constructor; an instance built through the empty constructor
     * keeps it null.
     */
    private Activity activity;
    @Bind(R.id.photo1)
    ImageView photo1;
    @Bind(R.id.photo2)
    ImageView photo2;
    @Bind(R.id.photo3)
    ImageView photo3;
    @Bind(R.id.photo4)
    ImageView photo4;
    private DisplayImageOptions options;
    private UserBeans userInfor;
    private Transferee transferee;

    /**
     * Create instances through getInstance, which also sets the arguments that onCreateView needs.
     * The system recreates the fragment through the empty constructor, keeping those arguments.
     */
    public IdentificationDetailFragment() {
    }

    public IdentificationDetailFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores userBeans under "user_infor"; the key must match the one read back in onCreateView.
     */
    public static IdentificationDetailFragment getInstance(Activity context, UserBeans userBeans) {
        IdentificationDetailFragment frg = new IdentificationDetailFragment(context);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_infor", userBeans);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_identify_detail, container, false);
        ButterKnife.bind(this, view);
        userInfor = (UserBeans) getArguments().getSerializable("user_infor");
        Log.e("hhhhhhhhhh", String.valueOf(userInfor.getBusiness_card())); // a user may have no card photo

        // Shared by all four photos. A placeholder shows while loading, and RGB_565 uses 2 bytes
        // per pixel instead of 4. Results are cached in memory and on disk, and the view is
        // cleared before each load so an earlier image does not linger.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true).build();
        // The preview helper is created once per view from the host activity and reused by every
        // click handler below.
        transferee = Transferee.getDefault(getActivity());
        // The loader must be initialised before the displayImage calls that follow.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
        ImageLoader.getInstance().displayImage(userInfor.getIdcard_a(), photo1, options);
        // Each click previews the same URL that was loaded into that view, with the view bound as
        // the source image.
        photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferee.apply(TransferConfig
                        .build()
                        .bindImageView(photo1, userInfor.getIdcard_a()))
                        .show();
            }
        });
        ImageLoader.getInstance().displayImage(userInfor.getIdcard_b(), photo2, options);
        photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferee.apply(TransferConfig
                        .build()
                        .bindImageView(photo2, userInfor.getIdcard_b()))
                        .show();
            }
        });
        ImageLoader.getInstance().displayImage(userInfor.getIdcard_hand(), photo3, options);
        photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferee.apply(TransferConfig
                        .build()
                        .bindImageView(photo3, userInfor.getIdcard_hand()))
                        .show();
            }
        });
        ImageLoader.getInstance().displayImage(userInfor.getBusiness_card(), photo4, options);
        photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferee.apply(TransferConfig
                        .build()
                        .bindImageView(photo4, userInfor.getBusiness_card()))
                        .show();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four bound ImageViews once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, which already reports the page start, so both the page and
        // the activity session are tracked.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the activity session ends here, after super.onPause has reported
        // the page end.
        MobclickAgent.onPause(getActivity());
    }
}
