/*
 * Shows the activity_poster layout as a plain activity with no other setup.
 */
package com.telvetra.app.mushroomstreet.poster

import android.app.Activity
import android.os.Bundle

import com.telvetra.app.mushroomstreet.R

class PosterActivity : Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster)
    }
}
