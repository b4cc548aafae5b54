/*
 * Implements TextWatcher for the phone field. Each of its three callbacks has an empty body, so
 * attaching it leaves the text unchanged.
 */
package com.app.ui.activity

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }


    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }


    override fun afterTextChanged(s: Editable) {
    }

}
