package app.util2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import java.net.URLEncoder
import java.security.MessageDigest
import app.raltenia.playback.Logger

fun String.withImagePlaceholder(
    context: Context,
    @DrawableRes drawableRes: Int,
    imagePlaceHolder: String
): SpannableString {
    // ALIGN_CENTER exists only from API 29 (Q); older versions fall back to baseline alignment.
    val imageSpan = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ImageSpan(
            context,
            drawableRes,
            DynamicDrawableSpan.ALIGN_CENTER
        )
    } else {
        ImageSpan(
            context,
            drawableRes,
            DynamicDrawableSpan.ALIGN_BASELINE
        )
    })

    val iconSpannableString = SpannableString(this)
    // Only the first occurrence of the placeholder gets the image.
    val indexOfIconPlaceHolder = iconSpannableString.indexOf(imagePlaceHolder)
    // The placeholder must be in the string; otherwise the start index is -1 and setSpan throws.
    iconSpannableString.setSpan(
        imageSpan,
        indexOfIconPlaceHolder,
        indexOfIconPlaceHolder + imagePlaceHolder.length,
        0
    )

    return iconSpannableString
}

//Common function to copy text to clipboard
fun String.copyToClipboard(context: Context, clipboardLabel: String = "ClipboardLabel", toastString: String = "Copied to the clipboard") {
    val clipboard: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip: ClipData = ClipData.newPlainText(clipboardLabel, this)
    clipboard.setPrimaryClip(clip)
    // Only show a toast for Android 12 and lower.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
        // From Android 13 the system shows its own copy confirmation, so a toast would show it
        // twice.
        android.widget.Toast.makeText(context, toastString, android.widget.Toast.LENGTH_SHORT).show()
}

fun String.urlEncode(): String {
    // Uses form encoding, so a space becomes "+", e.g. "a b&c" becomes "a+b%26c".
    return URLEncoder.encode(this, "UTF-8") ?: ""
}

/**
 * Creates a clickable hyperlink from a part of the string.
 *
 * This extension function allows you to take a string and designate a portion of it
 * as a hyperlink that can be clicked.
 *
 * Example:
 *
 * var testString = "ポイント必要数に達成していなくても、ブロックを解除する事が出来ます。"
 *
 * val spannableStringBuilderForTesting =
 *     testString.createHyperLink("に達成", Color.BLUE) {
 *         openWebPage()
 *     }
 *
 * Result: "に達成" is shown in blue without an underline and calls openWebPage() when clicked.
 *
 * @param targetHyperLinkText The exact substring within the original string that should be transformed into a clickable link.
 *                            This text must exist within the string on which this function is called.
 * @param color The [ColorInt] for the link text.
 * @param onHyperLinkClicked A lambda function that will be executed when the "targetHyperLinkText" is clicked.
 * @return A [CharSequence] containing the original string with the specified text made clickable.
 *         If the text could not be found within the string, the original string is returned as a [SpannableString].
 */
fun String.createHyperLink(
    targetHyperLinkText: String,
    @ColorInt color: Int,
    onHyperLinkClicked: () -> Unit
): CharSequence {
    // Only the first occurrence is linked. An empty target is found at 0 and gives a zero-length
    // span, so nothing is clickable.
    val startIndex = indexOf(targetHyperLinkText)
    if (startIndex == -1) {
        Logger.warn(
            this.tagOf(),
            "`$targetHyperLinkText` is not in $this"
        )
        // If the text is not found, return the original string without any links.
        return SpannableString(this)
    }

    // Define the clickable behavior for the HyperLink.
    // By default, a ClickableSpan underlines its text.
    // The anonymous object below overrides the default behavior.
    val clickableSpan = object : ClickableSpan() {

        // The TextView needs a movement method such as LinkMovementMethod before taps reach this.
        override fun onClick(widget: View) {
            onHyperLinkClicked.invoke()
        }

        // This method controls the paint style of the text. We use it to remove underlining.
        override fun updateDrawState(ds: TextPaint) {
            // Explicitly turn off the underline.
            ds.isUnderlineText = false
            // Apply the link color.
            ds.color = color
        }
    }

    // Apply the ClickableSpan to the text range.
    val spannableString = SpannableString(this)
    val endIndex = startIndex + targetHyperLinkText.length
    // With exclusive edges, text inserted right before or after the link does not become part of
    // it.
    spannableString.setSpan(
        clickableSpan,
        startIndex,
        endIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}

fun String.maskEmail(): String {
    val emailRegex = Regex("""^([^@])([^@]+)([^@]{0}@.)([^@]+)""")
    fun hide(match: MatchResult): String {
        val g = match.groupValues
        // A fixed three stars hide the real length of each part.
        val maskedLocal = "*".repeat(3)
        val maskedDomain = "*".repeat(3)
        return "${g[1]}$maskedLocal${g[3]}$maskedDomain"
    }
    return emailRegex.replace(this, ::hide)
}

fun String.sha256Hex(): String {
    // toByteArray encodes as UTF-8, so the hash is taken over UTF-8 bytes.
    val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
    // Each byte prints as two lowercase hex digits, negative bytes included, so the result is
    // always 64 characters.
    return bytes.joinToString("") { "%02x".format(it) }
}
