package com.rallalia.base.common;

/**
 * Step reported to IProgress.onDone; ERROR marks a failed step.
 */
public enum CtrlEnum {
    COPY_ASSETS, //拷贝assets
    CHECK_UPDATE, //检测资源更新
    DOWNLOAD, //远程下载
    UNZIP_ASSETS, //解压本地包
    ERROR   //出错
}
