/*
 * Builds the About settings page: an HTML text whose last part is tinted, shown in an expandable
 * text view, and a click listener on each legal, feedback and license link. Each listener receives
 * this fragment and a small index number. The public helpers work with a URL: logSettingsClick
 * records a navigation event, openLink opens the URL in an external app, and openWebFragment shows
 * the URL in a SettingsDialogFragment. openLink uses openWebFragment when no external app can
 * handle the URL. The manage-privacy row is only made visible when remote config returns a
 * non-empty manage_privacy_link.
 */
package com.dallaza.firstapp.fragment.settings.aboutPage

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import aboutpage.AboutItemClickListener
import aboutpage.AboutLegalClickListener
import aboutpage.AboutLicenseClickListener
import app.network.SwitchCallback
import app.support.EventTracker
import app.support.RemoteConfigHelper
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.dallaza.firstapp.enums.FragmentType
import com.dallaza.firstapp.fragment.settings.SettingsDialogFragment
import com.ms.square.android.expandabletextview.ExpandableTextView

class SettingsAboutFragment : Fragment() {

    /**
     * The section argument is "#" plus the lowercase enum name, so FragmentType.SETTINGS gives
     * "#settings". The URL is logged after its placeholders are replaced.
     */
    fun logSettingsClick(label: String, url: String) {
        EventTracker.logNavigation(
            "about_page",
            "#${FragmentType.SETTINGS.name.lowercase()}",
            label,
            AppUtils.replaceUrlPlaceholders(url)
        )
    }

    /**
     * The URL goes into the dialog's arguments bundle under a fully qualified key. The tag names
     * the fragment transaction so the dialog can be found in parentFragmentManager later.
     */
    fun openWebFragment(url: String, tag: String) {
        val dialog = SettingsDialogFragment()
        val bundle = Bundle()
        bundle.putString("com.dallaza.firstapp.fragment.ContentFragment.CONTENT_URL", url)
        dialog.arguments = bundle
        dialog.show(parentFragmentManager, tag)
    }

    /**
     * An external app that handles ACTION_VIEW is preferred, with the in-app dialog as fallback.
     * Placeholders are replaced for both.
     */
    fun openLink(url: String, context: Context, tag: String) {
        // Placeholders are replaced before parsing. The fallback branch replaces them again from
        // the raw url.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.replaceUrlPlaceholders(url)))
        // resolveActivity returns null when no installed activity accepts ACTION_VIEW for this
        // URI.
        if (intent.resolveActivity(context.packageManager) != null) {
            ContextCompat.startActivity(context, intent, null)
        } else openWebFragment(AppUtils.replaceUrlPlaceholders(url), tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_about_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parts 1 and 2 are joined as raw strings and parsed as one HTML string. They are appended
        // without a color span.
        val aboutText =
            getString(R.string.about_us_text_part1) + getString(R.string.about_us_text_part2)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(HtmlCompat.fromHtml(aboutText, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // The last part of the text is tinted with its own color
        val part3 = SpannableString(
            HtmlCompat.fromHtml(getString(R.string.about_us_text_part3), HtmlCompat.FROM_HTML_MODE_LEGACY)
        )
        // The span ends at the length of a second parse of the same string, which equals part3's
        // length, so the whole of part 3 is tinted. The final 0 passes no span flags.
        part3.setSpan(
            ForegroundColorSpan(
                AppUtils.getColor(
                    R.color.about_us_text_part3,
                    requireContext()
                )
            ), 0, HtmlCompat.fromHtml(
                getString(R.string.about_us_text_part3),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ).length, 0
        )
        spannableStringBuilder.append(part3)


        // The whole built text, with its tinted span, is set on the expandable view.
        requireView().findViewById<ExpandableTextView>(R.id.expand_text_view).text =
            spannableStringBuilder
        requireView().findViewById<TextView>(R.id.expand_label)
            .text = getString(R.string.see_all)

        // The label uses the same listener class as the license link, but with index 2.
        requireView().findViewById<TextView>(R.id.expand_label)
            .setOnClickListener(AboutLicenseClickListener(this, 2))
        // SwitchCallback receives the expand and collapse changes of the text view.
        val callback = SwitchCallback(this)
        requireView().findViewById<ExpandableTextView>(R.id.expand_text_view)
            .setOnExpandStateChangeListener(callback)
        // OVERLAY mode blends the image's tint with its pixels rather than replacing them.
        requireView().findViewById<ImageView>(R.id.about_us_img).imageTintMode = PorterDuff.Mode.OVERLAY


        requireView().findViewById<TextView>(R.id.settings_tos_link).setOnClickListener(
            AboutLegalClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.settings_feedback_link).setOnClickListener(
            AboutItemClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.settings_license_link).setOnClickListener(
            AboutLicenseClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.settings_privacy_policy_link).setOnClickListener(
            AboutLegalClickListener(
                this,
                1
            )
        )
        requireView().findViewById<TextView>(R.id.settings_advertising_info_link).setOnClickListener(
            AboutItemClickListener(
                this,
                1
            )
        )
        requireView().findViewById<TextView>(R.id.settings_copyright_and_ip_policy_link)
            .setOnClickListener(AboutLicenseClickListener(this, 1))
        requireView().findViewById<TextView>(R.id.settings_do_not_sell_link).setOnClickListener(
            AboutLegalClickListener(
                this,
                2
            )
        )

        // The manage-privacy link is only shown when remote config provides one
        if (RemoteConfigHelper.getString("manage_privacy_link").isNotEmpty()) {
            // Visibility is only ever set to VISIBLE here; otherwise the row keeps the visibility
            // from its layout and gets no listener.
            requireView().findViewById<TextView>(R.id.settings_manage_privacy_link).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.settings_manage_privacy_link)
                .setOnClickListener(AboutItemClickListener(this, 2))
        }
    }
}
