package com.fenrovex.cebm.miniprint.android.us.printer

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.nio.charset.Charset

object NFCUtils {

    /**
     * Bit 7 of the status byte (0x80) selects the encoding.
     */
    private const val READ_TEXT_128 = 128

    // Bits 5..0 of the status byte
    private const val LANGUAGE_CODE_LENGTH_MASK = 0x3F

    /**
     * Null when the tag lacks NDEF or has no cached message. cachedNdefMessage is what was read on
     * discovery, so no tag I/O happens here. Null records stay null.
     */
    fun readNFCTag(tag: Tag): List<String?>? {
        val ndefTag: Ndef? = Ndef.get(tag)
        val ndefMsg: NdefMessage? = ndefTag?.cachedNdefMessage
        return ndefMsg?.records?.map {
            it?.run { readText(this) }
        }
    }

    /**
     * Text starts after the status byte and the language code. Example: status 0x02 with "en" puts
     * the text at offset 3.
     */
    private fun readText(record: NdefRecord): String {
        /*
         * NFC Forum "Text Record Type Definition", status byte:
         *
         * bit_7 defines encoding
         * bit_6 reserved for future use, must be 0
         * bit_5..0 length of IANA language code
         */

        val payload: ByteArray = record.payload

        // An empty payload or a language length past its end throws here; the catch returns "".
        try {
            /*
         * Get the Text Encoding
         */
            val textEncoding: String =
                if ((payload[0].toInt() and READ_TEXT_128) == 0) "UTF-8" else "UTF-16"

            /*
             * Get the Language Code
             */
            val languageCodeLength: Int = payload[0].toInt() and LANGUAGE_CODE_LENGTH_MASK

            // e.g. "en"

            // Get the Text
            return String(payload, languageCodeLength + 1, payload.size - languageCodeLength - 1, Charset.forName(textEncoding))
        } catch (e: Exception) {
            // Record details are attached before logging so the report shows what failed to parse.
            FirebaseHelper.set("nfc_read_tnf", record.tnf.toString())
            FirebaseHelper.set("nfc_read_type", record.type)
            FirebaseHelper.set("nfc_read_text", payload)
            FirebaseHelper.log(e)
            return ""
        }
    }
}
