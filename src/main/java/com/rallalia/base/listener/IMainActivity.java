/*
 * Single-method callback interface that takes one message string.
 */
package com.rallalia.base.listener;

public interface IMainActivity {
    void onClickEgretInput(String msg);
}
