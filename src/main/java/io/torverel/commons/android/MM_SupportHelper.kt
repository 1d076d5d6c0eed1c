/*
 * Opens an email app addressed to support, with a prefilled subject and a body. The body is the
 * caller's opening text followed by a diagnostic footer. contactSupport builds the mailto intent
 * and wraps it in a chooser. getSupportMessage assembles the footer: package name, app version,
 * device, OS and API level, and screen size from getScreenResolution. It then adds optional lines
 * for language, in-app purchases and extra metadata.
 */
package io.torverel.commons.android

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import java.util.Locale

object MM_SupportHelper {

    @JvmOverloads
    @JvmStatic
    fun contactSupport(
        context: Context,
        email: String,
        subject: String,
        purchases: List<String>? = null,
        appLanguage: String? = Locale.getDefault().language,
        openingMessage: String? = "Reason for contacting support:",
        additionalMetadata: String? = null
    ) {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to email clients, and
        // EXTRA_EMAIL must be a String array, not a single String.
        val intent = Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(
                Intent.EXTRA_TEXT,
                getSupportMessage(
                    context,
                    openingMessage,
                    purchases,
                    appLanguage,
                    additionalMetadata
                )
            )

        val chooserIntent = Intent.createChooser(intent, null)
        // NEW_TASK is required when startActivity is called with a non-Activity context, such as
        // the application context.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooserIntent)
    }

    private fun getSupportMessage(
        context: Context,
        openingMessage: String?,
        ownedPurchases: List<String>?,
        appLanguage: String?,
        additionalMetadata: String?
    ): String {
        val packageInfo: PackageInfo? = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package lookup fails, packageInfo is null and the "App Version" line shows
            // the literal text "null", because appending a null String writes that word.
            null
        }

        // A null opening message becomes empty, so the body then starts with the four blank lines
        // and the underscore separator.
        val builder = StringBuilder(openingMessage.orEmpty())
        builder.append("\n\n\n\n")
            .append("_________")
            .append("\n")
            .append("App ID: ")
            .append(context.packageName)
            .append("\n")
            .append("App Version: ")
            .append(packageInfo?.versionName)
            .append("\n")
            .append("Device: ")
            .append(Build.MANUFACTURER)
            .append(" ")
            .append(Build.MODEL)
            .append(", OS: ")
            .append(Build.VERSION.RELEASE)
            .append(", API: ")
            .append(Build.VERSION.SDK_INT)
            .append(", Display: ")
            .append(getScreenResolution(context))

        // The Language line is omitted entirely when appLanguage is null or empty.
        if (!appLanguage.isNullOrEmpty()) {
            builder.append("\n").append("Language: ").append(appLanguage)
        }

        builder.append("\n")
            .append("IAP: ")
        // A null or empty list gives "IAP: No"; ["pro", "noads"] gives "IAP: Yes [pro, noads]".
        if (ownedPurchases.isNullOrEmpty()) {
            builder.append("No")
        } else {
            builder.append("Yes [")
            builder.append(TextUtils.join(", ", ownedPurchases))
            builder.append("]")
        }

        // Extra metadata is appended verbatim on its own line after the IAP line.
        if (!additionalMetadata.isNullOrEmpty()) {
            builder.append("\n").append(additionalMetadata)
        }

        return builder.toString()
    }

    private fun getScreenResolution(context: Context): String {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val point = Point()
        // getRealSize reports the full display size, including system bars, for example
        // "1080x2400".
        display.getRealSize(point)
        return "${point.x}x${point.y}"
    }
}
