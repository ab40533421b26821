/*
 * Declares the id, image, title and subtitle that a Parcelable shareable item must supply.
 */
package com.telvetra.data.iinterface;

import android.os.Parcelable;

public interface ShareProvider extends Parcelable {

    String getShareId();

    String image();

    String title();

    String subTitle();

}
