/*
 * Centred confirm dialog with a title, a message and two buttons; a tap on either button calls
 * SlectClickListener and then dismisses. The layout is set in the constructor, so the views exist
 * before show(). display then fills in every text and makes the dialog non-cancelable, so only the
 * buttons close it.
 */
package com.pelvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvilix.R;

public class TipDialog extends Dialog {
    private TextView submit_tv;
    private TextView cancel_tv;
    private TextView titleTv;
    private TextView tipmessage_tv;
    SlectClickListener mSlectClickListener;
    private String message;

    public TipDialog(Context context, SlectClickListener mSlectClickListener,String message) {
        super(context, R.style.WinDialog);
        this.mSlectClickListener = mSlectClickListener;
        // Shown as the message until display replaces it with tipMessage.
        this.message = message;
        setContentView(R.layout.dialog_tip);
        init();
    }
    public void display(String title,String tipMessage,String btn1,String btn2){
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clears any vertical offset so the dialog sits exactly at the vertical centre.
        lp.y=0;
        dialogWindow.setAttributes(lp);
        // The texts are set after show(); because the views were created in the constructor, the
        // setters work either way.
        show();
        cancel_tv.setText(btn1);
        submit_tv.setText(btn2);
        titleTv.setText(title);
        tipmessage_tv.setText(tipMessage);
        // Hides the cancel button when btn1 is empty and shows it again otherwise.
        if (TextUtils.isEmpty(btn1)) {
            cancel_tv.setVisibility(View.GONE);
        } else {
            cancel_tv.setVisibility(View.VISIBLE);
        }
        // The back key and outside touches no longer close the dialog; only submit or cancel does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    private void init() {
      submit_tv = findViewById(R.id.submit_tv);
      cancel_tv = findViewById(R.id.cancel_tv);
      titleTv = findViewById(R.id.titleTv);
      tipmessage_tv = findViewById(R.id.tipmessage_tv);
      tipmessage_tv.setText(message);
      setOnlistener();

    }
    /**
     * Hides the cancel button; a later display call with a non-empty btn1 makes it visible again.
     */
    public void onlyCommitBtn(){
        cancel_tv.setVisibility(View.GONE);
    }
    private void setOnlistener() {
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while it runs;
                // mSlectClickListener must be non-null for either button to work.
                mSlectClickListener.submitClick();
                dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlectClickListener.cancelClick();
                dismiss();
            }
        });
    }

    RecyclerView.OnScrollListener onScrollListener;

    public interface SlectClickListener {
        void submitClick();
        void cancelClick();
    }
}
