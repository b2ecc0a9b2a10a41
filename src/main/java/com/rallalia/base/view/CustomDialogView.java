/*
 * Builds a modal confirm dialog in builder style: the setters only store the title, body, button
 * labels, listeners and one-button flag, and onCreate copies them into the custom_dialog_layout
 * views when the dialog is first shown. Setters must therefore be called before show(), because
 * values set after onCreate has run never reach the views. A button with a listener hands the
 * dialog to that listener and leaves closing it to the listener, while a button without one just
 * dismisses.
 */
package com.rallalia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rallalia.base.R;
import com.rallalia.base.listener.IDialogClickListener;
import com.rallalia.base.tools.CommonTools;

/**
 * 自定义dialog
 *
 */

public class CustomDialogView extends Dialog {

    private String title;
    private String content;
    private String buttonConfirm;
    private String buttonCancel;
    private boolean isShowOneButton = false;
    private IDialogClickListener confirmClickListener;
    private IDialogClickListener cancelClickListener;
    private Spanned mSpannedMsg;
    private boolean isHtml = false;

    public CustomDialogView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Returning true for KEYCODE_BACK consumes the key, so together with the next line the
        // dialog closes only through its buttons or code.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the CustomDialog style; chain the setters on the result, then call show().
     */
    public static CustomDialogView newInstance(Context context) {
        return new CustomDialogView(context, R.style.CustomDialog);
    }

    public CustomDialogView setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialogView setDialogTitle(int resId) {
        this.title = CommonTools.getString(resId);
        return this;
    }

    public CustomDialogView setContentText(String content) {
        this.content = content;
        // The plain and HTML body setters both switch isHtml, so whichever kind was set last is
        // shown; the other field is kept but ignored.
        isHtml = false;
        return this;
    }

    public CustomDialogView setContentHtmlText(String msg) {
        this.mSpannedMsg = Html.fromHtml(msg);
        isHtml = true;
        return this;
    }

    public CustomDialogView setContentHtmlText(int htmlResid) {
        this.mSpannedMsg = Html.fromHtml(CommonTools.getContext().getString(htmlResid));
        isHtml = true;
        return this;
    }

    public CustomDialogView setContentText(int resId) {
        this.content = CommonTools.getString(resId);
        isHtml = false;
        return this;
    }

    public CustomDialogView setBtnConfirmText(String confirm) {
        this.buttonConfirm = confirm;
        return this;
    }

    public CustomDialogView setBtnConfirmText(int resId) {
        this.buttonConfirm = CommonTools.getString(resId);
        return this;
    }

    public CustomDialogView setShowOneButton() {
        this.isShowOneButton = true;
        return this;
    }

    public CustomDialogView setConfirmClickListener(IDialogClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public CustomDialogView setBtnCancelText(String cancel) {
        this.buttonCancel = cancel;
        return this;
    }

    public CustomDialogView setBtnCancelText(int resId) {
        this.buttonCancel = CommonTools.getString(resId);
        return this;
    }

    public CustomDialogView setCancelClickListener(IDialogClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);

        TextView tvTitle = findViewById(R.id.dialog_title);
        TextView tvContent = findViewById(R.id.dialog_content);
        TextView tvConfirm = findViewById(R.id.dialog_confirm);
        TextView tvCancel = findViewById(R.id.dialog_cancel);
        View line = findViewById(R.id.dialog_line);

        // Null or empty text leaves whatever the layout defines for the title; the same holds for
        // both button labels below.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // An empty body hides the content view, so the dialog shrinks to title and buttons; in
        // HTML mode only a null span does this, not an empty one.
        if (isHtml) {
            if (mSpannedMsg != null) {
                tvContent.setText(mSpannedMsg, TextView.BufferType.SPANNABLE);
            } else {
                tvContent.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(buttonConfirm)) {
            tvConfirm.setText(buttonConfirm);
        }

        if (!TextUtils.isEmpty(buttonCancel)) {
            tvCancel.setText(buttonCancel);
        }

        // One-button mode hides the cancel view and the divider and gives confirm the button
        // selector background; cancelClickListener and buttonCancel are then unused.
        if (isShowOneButton) {
            line.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            if (confirmClickListener != null) {
                // The listener receives the dialog itself and must call dismiss() if the dialog
                // should close.
                tvConfirm.setOnClickListener(v -> confirmClickListener.onClickListener(CustomDialogView.this));
            } else {
                tvConfirm.setOnClickListener(v -> CustomDialogView.this.dismiss());
            }
            tvConfirm.setBackgroundResource(R.drawable.custom_dialog_btn_selector);
        } else {
            if (confirmClickListener != null) {
                tvConfirm.setOnClickListener(v -> confirmClickListener.onClickListener(CustomDialogView.this));
            } else {
                tvConfirm.setOnClickListener(v -> CustomDialogView.this.dismiss());
            }
            // Cancel follows the same rule: a listener replaces the default dismiss.
            if (cancelClickListener != null) {
                tvCancel.setOnClickListener(v -> cancelClickListener.onClickListener(CustomDialogView.this));
            } else {
                tvCancel.setOnClickListener(v -> CustomDialogView.this.dismiss());
            }
        }
    }
}
