/*
 * Hosts PetListFragment as the whole content view. It adds the fragment only on first creation, so
 * a recreated activity keeps the fragment the system restores instead of stacking a second one.
 */
package com.feature.pages.pet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.adapter.PetListFragment

class PetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, PetListFragment()).commit()
        }
    }
}
