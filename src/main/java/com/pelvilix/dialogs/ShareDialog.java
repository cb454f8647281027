/*
 * Dialog that shows a title, an image loaded from iconUrl and four share icons. Tapping an icon
 * closes the dialog and passes a share-type code to ShareItemClickListener. The layout is inflated
 * and filled in the constructor, so the title and iconUrl must be known when the dialog is
 * created.
 */
package com.pelvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.pelvilix.R;

public class ShareDialog extends Dialog implements View.OnClickListener{
    private View view;
    private Context mContext;
    private ImageView bookiconIv;
    private ImageView wechatIv, qqIv, wechatLineIv, qqSpaceIv;
    TextView titleTv;
    ShareItemClickListener itemClickListener;
    String title,iconUrl;

    public ShareDialog(Context mContext, String title, String iconUrl,ShareItemClickListener itemClickListener) {
        super(mContext, R.style.MyDialog);
        this.mContext=mContext;
        this.iconUrl=iconUrl;
        this.title=title;
        this.itemClickListener=itemClickListener;
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        bookiconIv = view.findViewById(R.id.bookiconIv);
        wechatIv = view.findViewById(R.id.wechatIv);
        qqIv = view.findViewById(R.id.qqIv);
        wechatLineIv = view.findViewById(R.id.wechatLineIv);
        qqSpaceIv = view.findViewById(R.id.qqSpaceIv);
        titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(title);
        // Hands iconUrl and the target ImageView to the image loader that ILFactory supplies, with
        // null as the third argument.
        ILFactory.getLoader().loadNet(bookiconIv, iconUrl, null);
        wechatIv.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        wechatLineIv.setOnClickListener(this);
        qqSpaceIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so the listener runs with the dialog already closed.
        dismiss();
        switch (view.getId()) {
            // Each icon id maps to a fixed string code: wechatIv "1", wechatLineIv "2", qqIv "3",
            // qqSpaceIv "4". The listener must read the same codes.
            case R.id.qqIv:
                itemClickListener.shareItemClick("3");
                break;
            case R.id.qqSpaceIv:
                itemClickListener.shareItemClick("4");
                break;
            case R.id.wechatIv:
                itemClickListener.shareItemClick("1");
                break;
            case R.id.wechatLineIv:
                itemClickListener.shareItemClick("2");
                break;
        }
    }
    public interface ShareItemClickListener{
        void shareItemClick(String shareType);
    }
}
