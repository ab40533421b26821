package com.bumptech.glide.annotation.compiler;

/**
 * Index entry that lists the {@link com.bumptech.glide.annotation.GlideExtension} annotated
 * classes of this module for Glide's annotation processor.
 */
@Index(extensions = {"com.telvetra.img.MyAppExtension"})
public class GlideIndexer_GlideExtension_com_telvetra_img_MyAppExtension {}
