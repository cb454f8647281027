/*
 * Lets a reader report an error in one chapter. It shows the chapter title passed in, takes a
 * description, and posts it with the book and chapter ids. Empty input is rejected locally before
 * any request is made. Only a successful reply shows the thank-you toast and closes the screen.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;

/**
 * 章节报错
 */
public class ChapterFeedBackActivity extends XActivity<BasePresent<ChapterFeedBackActivity>> {

    EditText contentEt;
    /**
     * Both ids are sent exactly as received from the intent; they are not checked here.
     */
    private String bid, cid;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chapterfeedback;
    }

    @Override
    public void getIntentData() {
        bid = getIntent().getStringExtra("bid");
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("章节报错");
        ((TextView) findViewById(R.id.chapterTitleTv)).setText(getIntent().getStringExtra("title"));
        contentEt = findViewById(R.id.contentEt);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public BasePresent<ChapterFeedBackActivity> newP() {
        return new BasePresent<>();
    }

    private void submit() {
        // Trimming makes whitespace-only input count as empty, so it gets the prompt instead of a
        // request.
        String content = contentEt.getText().toString().trim();
        // 空内容不提交
        if (TextUtils.isEmpty(content)) {
            showToast("请输入错误描述");
            return;
        }
        showLoadDialog();
        // Only the two ids and the description are sent; the chapter title is for display only.
        Api.getApiService().chapterFeedBack(bid, cid, content)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>(this) {
                    @Override
                    public void accept2(Object o) {
                        showToast("提交成功, 感谢您的反馈");
                        // Closing happens only in the success branch, so after a failure the typed
                        // text is still on screen.
                        finish();
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    /**
     * The title is only used as the label on the form.
     */
    public static void lunch(Context context, String bid, String cid, String title) {
        Intent intent = new Intent(context, ChapterFeedBackActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
