/*
 * Empty AppGlideModule; its annotation makes Glide generate the app-level API.
 */
package com.telvetra.img

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {
}
