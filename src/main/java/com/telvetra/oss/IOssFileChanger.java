/*
 * Declares one conversion of a file path into a string, as an RxJava Observable and as a
 * synchronous call.
 */
package com.telvetra.oss;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

public interface IOssFileChanger {
    Observable<String> doChange(@NonNull String filePath);
    String doChangeSync(@NonNull String filePath);
}
