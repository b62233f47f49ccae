/*
 * Launches external screens from an injected Context. openUrl fires a plain VIEW intent. openLink
 * prefers apps that handle the specific link over generic browsers for its scheme, and otherwise
 * opens the in-app link screen, choosing the tablet variant from isTablet. createStoreIntent
 * builds a store-app intent for a package id and falls back to the web listing. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK because the injected context need not be an Activity.
 */
package com.torsano.callbacks

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.torsano.ui.link.LinkActivity
import com.torsano.ui.link.LinkActivityTablet
import javax.inject.Inject

class ImageLoader
    @Inject
    constructor(internal val context: Context) {
        // An unparseable url becomes Uri.EMPTY before the intent is sent.
        fun openUrl(url: String) {
            val intent =
                Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(url.uriFromString)
            context.startActivity(intent)
        }

        fun openLink(
            linkUrl: String,
            dataSourceId: String,
        ) {
            val uri = linkUrl.uriFromString
            val pm = context.packageManager
            // A uri with no scheme, for example a relative or empty one, goes straight to the
            // in-app fallback.
            uri.scheme?.let { scheme ->
                val browserIntent =
                    Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.fromParts(scheme, "", null))
                val browserPackageNames = pm.queryActivities(browserIntent).resolveBrowserPackages()
                val specificIntent =
                    Intent(Intent.ACTION_VIEW, uri)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                val specificPackageNames = pm.queryActivities(specificIntent).resolveBrowserPackages()
                // Only use the specific apps, if there are any
                specificPackageNames.removeAll(browserPackageNames)
                if (specificPackageNames.isNotEmpty()) {
                    specificIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If there's only one possible app, use it
                    if (specificPackageNames.size == 1) {
                        specificIntent.setPackage(specificPackageNames.firstOrNull())
                    }
                    context.startActivity(specificIntent)
                    return
                }
            }
            // Fall back to the in-app link screen
            val clazz = if (context.isTablet) LinkActivityTablet::class.java else LinkActivity::class.java
            val intent = Intent(context, clazz)
            intent.putExtra("EXTRA_DATA_SOURCE_SCOPE_ID", dataSourceId)
            intent.putExtra("EXTRA_LINK_URL", linkUrl)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        companion object {
            fun createStoreIntent(
                context: Context,
                id: String,
            ): Intent {
                val appStoreUri =
                    Uri.parse("market://details")
                        .buildUpon()
                        .appendQueryParameter("id", id)
                        .build()
                val appStoreWebUrl =
                    Uri.parse("http://play.google.com/store/apps/details")
                        .buildUpon()
                        .appendQueryParameter("id", id)
                        .build()
                val storeIntent =
                    Intent(Intent.ACTION_VIEW).apply {
                        data = appStoreUri
                        setPackage("com.android.vending")
                    }
                val webIntent = Intent(Intent.ACTION_VIEW).apply { data = appStoreWebUrl }
                // resolveActivity is null when no installed app can handle the market intent,
                // which selects the web intent.
                return if (storeIntent.resolveActivity(context.packageManager) != null) {
                    storeIntent
                } else {
                    webIntent
                }.apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
        }

        // Collecting into a set removes duplicates when one package exposes several matching
        // activities, and the set is mutable so openLink can apply removeAll.
        private fun List<ResolveInfo>.resolveBrowserPackages(): MutableSet<String> {
            return this.mapTo(mutableSetOf()) {
                it.activityInfo.packageName
            }
        }
    }
