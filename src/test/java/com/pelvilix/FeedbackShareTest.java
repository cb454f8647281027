/*
 * Drives the reader's more popup on an opened book: its error entry leads to the chapter feedback
 * screen, and its share entry opens a share dialog. The feedback test submits once with no text
 * and once with a description, checking the toast and the stub server's recorded feedback after
 * each. The share test loops over three share targets, opening the menu and dialog again on every
 * pass.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvilix.activity.ChapterFeedBackActivity;
import com.pelvilix.read.NewReadActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The reader's more menu reports a chapter error and shares the book. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackShareTest extends AppTest {

    @Test
    public void chapterFeedbackIsSentAndAnEmptyOneRefused() {
        NewReadActivity read = ReaderTest.open("b101").get();
        ReaderTest.click(read, R.id.ivMenuMoreIv);
        ReaderTest.popup(R.id.errorTv).performClick();
        // next takes the activity the reader started; the title view must name the chapter the
        // reader was on.
        ChapterFeedBackActivity feedback = next(read, ChapterFeedBackActivity.class);
        assertEquals("第一章 断剑", ((TextView) feedback.findViewById(R.id.chapterTitleTv)).getText().toString());

        // An empty submit may only toast; the stub server's list staying empty shows that no
        // request went out.
        feedback.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("请输入错误描述", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.contentEt)).setText("第二段有错别字");
        feedback.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("提交成功, 感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful submit also finishes the feedback screen.
        assertTrue(feedback.isFinishing());
        // The expected entry holds the book id, then "/1:", then the typed description, and it is
        // the only entry.
        assertEquals(List.of("b101/1:第二段有错别字"), StubServer.feedback());
    }

    @Test
    public void sharingToWechatSaysItIsNotInstalled() {
        NewReadActivity read = ReaderTest.open("b101").get();
        for (int id : new int[]{R.id.wechatIv, R.id.wechatLineIv, R.id.qqIv}) {
            // Resetting the toast record makes each pass read only the toast its own click raised,
            // so a silent click cannot pass on the previous pass's text.
            ShadowToast.reset();
            ReaderTest.click(read, R.id.ivMenuMoreIv);
            ReaderTest.popup(R.id.shareTv).performClick();
            // The dialog is taken as the latest one shown, which is why the menu and share entry
            // are clicked anew each pass.
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            assertEquals("星河剑骨", ((TextView) share.findViewById(R.id.titleTv)).getText().toString());
            share.findViewById(id).performClick();
            // The QQ target gets the unsupported toast; both WeChat targets get the not-installed
            // one.
            assertEquals(id == R.id.qqIv ? "暂不支持该分享方式" : "您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        }
    }
}
