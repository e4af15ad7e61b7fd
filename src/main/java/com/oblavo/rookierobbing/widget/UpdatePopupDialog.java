/*
 * Inflates the update prompt layout into a transparent bottom popup and wires its two buttons. The
 * texts stay as the layout has them until initUpdateMsgStyle fills in the version and notes passed
 * to the constructor.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * The new-version prompt: version, release notes, "立即更新" (confirm) and "以后再说" (close).
 */
public class UpdatePopupDialog extends NsBottomPopupView {
    private final String memo;
    private final String version;
    private View.OnClickListener okClick;
    private TextView txtTitle, txtDialog, bntOk, bntExit;

    public UpdatePopupDialog(Context context, String memo, String version) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.memo = memo;
        this.version = version;
        // An ARGB string with alpha 00, so the popup's own background is fully transparent.
        setBackgroundColor(Color.parseColor("#00000000"));
        setDuration(200);
        setContentView(R.layout.popup3_layout);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);
        bntOk = (TextView) findViewById(R.id.bnt_ok);
        bntExit = (TextView) findViewById(R.id.bnt_exit);
        bntExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
        bntOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm handler replaces the default close, so the handler itself has to close
                // the prompt; with none set, confirm calls onDismiss like the other button.
                if (okClick != null) {
                    okClick.onClick(v);
                } else {
                    onDismiss();
                }
            }
        });
    }

    public void initUpdateMsgStyle() {
        // The version is shown after the "v" exactly as it was passed.
        txtTitle.setText("发现新版本 v" + version);
        txtDialog.setText(memo);
        bntOk.setText("立即更新");
        bntExit.setText("以后再说");
    }

    /** The confirm handler; MainActivity's starts the download and closes the prompt. */
    public void setConfirmClick(View.OnClickListener click) {
        this.okClick = click;
    }
}
