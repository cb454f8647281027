/*
 * Centred, dimmed progress dialog with a bar, a percent label and a cancel button. The layout is
 * inflated in the constructor, so setMax and setProgress work as soon as the object exists. Both
 * methods hop to the Android main thread through RxJava, so a worker thread can report progress.
 * The dialog closes itself when progress equals the maximum, or when the cancel button is tapped,
 * after which the CancelDialogListener is told.
 */
package com.pelvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvilix.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class DownProgressDailog extends Dialog {
    View view;
    private ProgressBar progressBar;
    private TextView progressTv;
    CancelDialogListener dialogListener;
    private TextView cancelBtn;

    public DownProgressDailog(@NonNull Context context,CancelDialogListener dialogListener) {
        super(context, R.style.MyDialog);
        // Inflating here rather than in onCreate means the views exist immediately after
        // construction, before show() is ever called.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_downprogress,null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.dialogListener=dialogListener;
        initView();
    }
    private void initView(){
        progressTv = view.findViewById(R.id.progressTv);
        progressBar = view.findViewById(R.id.progressBar);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed by the time cancelDialog runs.
                dismiss();
                dialogListener.cancelDialog();
            }
        });
    }
    public void setMax(int max){
        // Wraps the value in a one-item Observable and delivers it on the main thread, because the
        // ProgressBar must be changed there.
        Observable.just(max)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        progressBar.setMax(integer);
                    }
                });
    }
    public void setProgress(int current){
        Observable.just(current)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        progressBar.setProgress(integer);
                        int max = progressBar.getMax();
                        // Whole-number percent, rounded down: with max 200 and current 50 this
                        // gives 5000 / 200 = 25, shown as "25%".
                        int percent=(integer*100)/max;
                        progressTv.setText(percent+"%");
                        // Closes the dialog once the reported value equals max, for example 200 of
                        // 200.
                        if (max==integer) {
                            dismiss();
                        }
                    }
                });
    }

    public void display(){
        show();
        // Blocks cancelling with the back key and by outside touches, so only the cancel button or
        // completion closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    public interface CancelDialogListener{
        void cancelDialog();
    }
}
