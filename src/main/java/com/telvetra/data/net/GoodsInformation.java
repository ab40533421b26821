/*
 * Declares the id, name, image, count, unit price, total price and shipping fee that a Parcelable
 * goods item exposes.
 */
package com.telvetra.data.net;

import android.os.Parcelable;

public interface GoodsInformation extends Parcelable {

    Object goodsImageUrl();

    String goodsName();

    String goodsCount();

    String goodsTotalPrice();

    String goodsUnitPrice();

    String goodsId();

    String goodsShippingFee();

}
