/*
 * Callbacks a loading step reports through: a start label, progress counts, completion and errors.
 */
package com.rallalia.base.ctrl;

import com.rallalia.base.common.CtrlEnum;

public interface IProgress {

    void initialProgress(String text);
    void onProgress(long task, long total);
    void onDone(CtrlEnum ce);
    void onError(CtrlEnum ce, String error);
}
