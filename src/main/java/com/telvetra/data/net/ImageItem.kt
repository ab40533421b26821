package com.telvetra.data.net

import android.net.Uri

/**
 * One slot of the review picture list: type -1 is the "add picture" slot, 0 a picked picture.
 */
class ImageItem {
    var type: Int = -1
    var uri: Uri? = null
}
