/*
 * Callback interface that receives a CustomDialogView when it is invoked.
 */
package com.rallalia.base.listener;

import com.rallalia.base.view.CustomDialogView;

public interface IDialogClickListener {
    void onClickListener(CustomDialogView dialog);
}
