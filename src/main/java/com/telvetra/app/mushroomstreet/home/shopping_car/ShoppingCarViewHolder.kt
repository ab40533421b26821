/*
 * A view holder for cart rows that adds nothing to BaseViewHolder.
 */
package com.telvetra.app.mushroomstreet.home.shopping_car

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class ShoppingCarViewHolder(view: View) : BaseViewHolder(view)
