/*
 * Masks phone and plate numbers for display and keeps an EditText's real phone number behind its
 * masked text. setPrivacyPhone writes the masked form into the field, stores the original under
 * the view_privacy_tag tag and installs a watcher; getPrivacyPhoneByView later returns that
 * original only while the field still shows the matching mask, otherwise whatever text is there.
 */
package com.dratetia.libraries.clui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 隐私脱敏工具类
 */
object PrivacyUtils {

    /**
     * 车牌号脱敏
     */
    fun getPrivacyCarNo(carNo: String?): String {
        // Plates longer than six characters lose indices 3 and 4, so "ABC1234" becomes "ABC**34";
        // shorter input comes back unchanged, and null becomes empty.
        return if (carNo != null && carNo.length > 6) {
            carNo.replaceRange(IntRange(3, 4), "**")
        } else {
            carNo ?: ""
        }
    }

    /**
     * 电话号码脱敏
     */
    fun getPrivacyPhone(phone: String?): String {
        return if (phone != null && phone.length >= 7) {
            // Indices 3 through 6 inclusive become four stars: "13812345678" gives "138****5678".
            phone.replaceRange(IntRange(3, 6), "****")
        } else {
            phone ?: ""
        }
    }

    /**
     * 输入框显示脱敏电话号码，原号码保存在 tag 中
     */
    fun setPrivacyPhone(edit: EditText, phone: String?) {
        if (phone.isNullOrEmpty()) return
        // A field set again drops its earlier watcher, which would take the new masked text for an edit.
        (edit.getTag(R.id.view_privacy_watcher) as TextWatcher?)?.let { edit.removeTextChangedListener(it) }
        val hidePhone = getPrivacyPhone(phone)
        edit.setText(hidePhone)
        edit.setTag(R.id.view_privacy_tag, phone)
        // A partly edited mask would leave stars in a real value, so any change that still
        // contains a star clears both the text and the stored original, forcing full re-entry.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // ignore
            }

            override fun afterTextChanged(s: Editable?) {
                // The unchanged mask is not an edit; setText(null) below re-enters this method
                // with empty text, which has no star, so it stops there.
                if (hidePhone == s?.toString()) {
                    return
                }
                if (s?.contains("*") == true) {
                    edit.setText(null)
                    edit.setTag(R.id.view_privacy_tag, null)
                }
            }
        }
        edit.setTag(R.id.view_privacy_watcher, watcher)
        edit.addTextChangedListener(watcher)
    }

    /**
     * 获取输入框中的原始手机号
     */
    fun getPrivacyPhoneByView(edit: EditText): String? {
        val text = edit.text?.toString()
        if (text != null && text.contains("****")) {
            val phone = edit.getTag(R.id.view_privacy_tag) as String?
            if (getPrivacyPhone(phone) == text) {
                return phone
            }
        }
        return text
    }
}
