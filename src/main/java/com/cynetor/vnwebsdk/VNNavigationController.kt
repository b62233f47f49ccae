/*
 * Opens screens of an embedded web UI. Each public show method fills a DeepLinkConfig with a
 * target: a product type, service type, menu, item, event, variant or route path. It adds the
 * current user, bearer token, app identifiers and theme colours, and passes the config to
 * getWebviewIntent. That method either refuses the launch or returns an intent for
 * VNWebViewActivity carrying the config as JSON, which the show method then starts on the given
 * context. Apart from the listener list, the only state involved is what CyneTorWeb holds, so its
 * user and token should be up to date before a show call.
 */
package com.cynetor.vnwebsdk

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Process-wide singleton. Every show* method builds a fresh DeepLinkConfig from the current state
 * of CyneTorWeb, so user, token and colours are read at call time and never cached here.
 */
object VNNavigationController {
    /**
     * Listeners registered by addNavigationListener. The list is nullable and internal, so other
     * code in the module can read or replace it; while it is null, additions are dropped without
     * any error. Nothing in this object reads or removes entries.
     */
    internal var navigationListeners: MutableList<VNNavigationControllerInterface>? = mutableListOf()

    /**
     * Appends without a duplicate check, so registering the same listener twice stores it twice.
     * The safe call turns this into a no-op whenever the list has been set to null.
     */
    fun addNavigationListener(navListener: VNNavigationControllerInterface) {
        navigationListeners?.add(navListener)
    }

    /**
     * Initiates activity to display rvcs for all services
     *
     * @param context context on which to start the activity
     */
    fun showRvCs(
        context: Context
    ) {
        // Among the target fields only productType is set, so this opens the ALL listing with no
        // service, menu or route filter. Each colour field masks the alpha byte off the ARGB int
        // from ContextCompat.getColor and prints six lowercase hex digits. For example, 0xFF1A2B3C
        // becomes 0x1A2B3C and then "#1a2b3c", and 0xFF00000F becomes "#00000f" through the zero
        // padding. Without the mask, an opaque colour is a negative Int and %x would print eight
        // digits such as ff1a2b3c.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.ALL,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        // getWebviewIntent returns null when a signed-in user has no bearer token. The also block
        // is then skipped, so the call returns without opening anything. Pass an Activity context:
        // the intent has no FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from other contexts.
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * This filtered overload does not set productType in the config. It writes the product type
     * and all filters into the route's query string, so productType and serviceType stay null and
     * the filters travel only inside the route.
     */
    fun showRvCs(
        noWaitTimes: Boolean,
        serviceType: ServiceType,
        locations: List<String>,
        categories: List<String>,
        context: Context
    ) {

        // Entries are joined verbatim with commas: ["A", "B"] gives "A,B". An empty list gives an
        // empty string, so f_l is still present in the route but has no value.
        val locationValue = locations.joinToString(",") { it }
        // Categories are joined the same way; with no categories the route ends in "&f_c=".
        val categoryValue = categories.joinToString(",") { it }

        // Worked route: noWaitTimes true, locations ["A", "B"] and categories [] give
        // "/?productType=" followed by ProductType.ALL.value, then "&f_nwt=true&f_st=" followed by
        // serviceType.value, then "&f_l=A,B&f_c=". The Boolean is interpolated as "true" or
        // "false".
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/?productType=${ProductType.ALL.value}&f_nwt=$noWaitTimes&f_st=${serviceType.value}&f_l=$locationValue&f_c=$categoryValue",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        // Same guarded launch as the unfiltered overload; a null intent means nothing is started.
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display f&b menu for all services
     *
     * @param context context on which to start the activity
     */
    fun showFnB(
        context: Context
    ) {
        // FOOD as productType, with no service and no route, is the food counterpart of
        // showRvCs(context). app_version is read from the string resource R.string.vn_app_version
        // on every call, so a host app that overrides that resource changes the value sent.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.FOOD,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * This is the filtered showRvCs with only the productType value in the route changed to FOOD.
     * The same query layout is repeated in all three filtered overloads, so a change to it must be
     * made in each.
     */
    fun showFnB(
        noWaitTimes: Boolean,
        serviceType: ServiceType,
        locations: List<String>,
        categories: List<String>,
        context: Context
    ) {

        // Same comma joining as the showRvCs overload; the lists are not changed or sorted.
        val locationValue = locations.joinToString(",") { it }
        val categoryValue = categories.joinToString(",") { it }
        // The product type appears only in the query string and productType is null. Anything that
        // inspects deepLinkConfig.productType therefore sees no type for this screen.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/?productType=${ProductType.FOOD.value}&f_nwt=${noWaitTimes}&f_st=${serviceType.value}&f_l=${locationValue}&f_c=${categoryValue}",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Unlike the filtered overload, this one puts the service type in the typed serviceType field
     * next to productType FOOD and builds no route. No location, category or wait-time filter can
     * be passed through this overload.
     */
    fun showFnB(
        serviceType: ServiceType, context: Context
    ) {
        // This is the only config in this object that sets serviceType directly; every other
        // caller leaves it null.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.FOOD,
            serviceType = serviceType,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        // Same launch path as the other show methods: the config is serialized only if
        // getWebviewIntent accepts it.
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display merchandise menu for all services
     *
     * @param context context on which to start the activity
     */
    fun showMerchandise(
        context: Context
    ) {
        // MERCHANDISE listing across all services; it differs from showFnB(context) only in
        // productType.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.MERCHANDISE,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }


    /**
     * Merchandise variant of the filtered overloads; its route differs from the FOOD one only in
     * the productType value.
     */
    fun showMerchandise(
        noWaitTimes: Boolean,
        serviceType: ServiceType,
        locations: List<String>,
        categories: List<String>,
        context: Context
    ) {
        val locationValue = locations.joinToString(",") { it }
        val categoryValue = categories.joinToString(",") { it }
        // As in the other filtered overloads, productType is null and the filters live only in the
        // route string.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/?productType=${ProductType.MERCHANDISE.value}&f_nwt=${noWaitTimes}&f_st=${serviceType.value}&f_l=${locationValue}&f_c=${categoryValue}",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display experiences for all services
     *
     * @param context context on which to start the activity
     */
    fun showExperiences(
        context: Context
    ) {
        // EXPERIENCE listing. This object has no filtered or service-typed overload for
        // experiences.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.EXPERIENCE,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display food menu with selected menu
     *
     * @param menuId id of menu to display
     * @param context context on which to start the activity
     */
    fun showFnBMenu(
        menuId: String, context: Context
    ) {
        // Only productMenuId is set, with no productType, so for the same menuId this config is
        // identical field for field to the one showMerchandiseMenu builds. The config does not
        // record whether the menu is food or merchandise.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = menuId,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }

    }

    /**
     * Initiates activity to display merchandise menu with selected menu
     *
     * @param menuId id of menu to display
     * @param context context on which to start the activity
     */
    fun showMerchandiseMenu(
        menuId: String, context: Context
    ) {
        // As noted for showFnBMenu, both methods resolve the menu by its id alone.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = menuId,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display experiences with selected experience
     *
     * @param menuId id of the menu to display
     * @param eventId id of experience to display
     * @param context context on which to start the activity
     */
    fun showExperienceMenu(
        menuId: String, eventId: String?, context: Context
    ) {
        // eventId is nullable and passed through unchanged, so a null eventId opens the menu under
        // EXPERIENCE without an event; menuId is required.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.EXPERIENCE,
            serviceType = null,
            eventId = eventId,
            productMenuId = menuId,
            productItemId = null,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display food menu item with selected item
     *
     * @param menuId id of menu to display
     * @param itemId id of item to display
     * @param context context on which to start the activity
     */
    fun showFoodMenuItem(
        menuId: String, itemId: String, context: Context
    ) {
        // Menu and item ids are both set, with productType FOOD. Both are non-null String
        // parameters, so a caller without an item id cannot reach this screen through this method.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.FOOD,
            serviceType = null,
            eventId = null,
            productMenuId = menuId,
            productItemId = itemId,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display merchandise details with selected merchandise
     *
     * @param menuId id of menu to display
     * @param itemId id of item to display
     * @param context context on which to start the activity
     */
    fun showMerchandiseMenuItem(
        menuId: String, itemId: String, context: Context
    ) {
        // Counterpart of showFoodMenuItem with the same ids; productType MERCHANDISE is the only
        // field that separates the two configs.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.MERCHANDISE,
            serviceType = null,
            eventId = null,
            productMenuId = menuId,
            productItemId = itemId,
            variantId = null,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display experience details with selected item of a particular experience and its menu
     *
     * @param eventId id of experience to display
     * @param menuId id of menu to display
     * @param itemId id of item to display
     * @param variantId id of variants to display
     * @param context context on which to start the activity
     */
    fun showExperienceDetails(
        menuId: String, itemId: String, eventId: String?, variantId: String?, context: Context
    ) {
        // This is the most specific target in this object: menu, item, optional event and optional
        // variant under EXPERIENCE. All four ids are Strings, so passing them in the wrong
        // position still compiles; named arguments guard against that.
        val deepLinkConfig = DeepLinkConfig(
            productType = ProductType.EXPERIENCE,
            serviceType = null,
            eventId = eventId,
            productMenuId = menuId,
            productItemId = itemId,
            variantId = variantId,
            route = null,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display user ledger with payment methods
     *
     * @param context context on which to start the activity
     */
    fun showWallet(
        context: Context
    ) {
        // Route-only target: every typed target field is null and the path "/wallet" alone picks
        // the page. showPayments and showBadge reuse this path with a query flag.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display VC activity page
     *
     * @param context context on which to start the activity
     */
    fun showVirtualCurrencyActivity(
        context: Context
    ) {
        // Nested wallet path. Like the other route-only screens it takes no ids, so it depends
        // only on the user and token.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/virtual-currency/activity",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display f&b order history
     *
     * @param context context on which to start the activity
     */
    fun showOrderHistory(
        context: Context
    ) {
        // Order list path. A single order uses the separate prefix "/orders/" in showOrderReceipt.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/profile/orders",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display f&b order receipt
     *
     * @param context context on which to start the activity
     */
    fun showOrderReceipt(
        receiptId: String, context: Context
    ) {
        // The receipt id is appended by plain concatenation: receiptId "123" gives "/orders/123".
        // appBundleId is not passed here, so the default declared by DeepLinkConfig applies
        // instead of context.packageName.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/orders/" + receiptId,
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to send virtual currency
     *
     * @param context context on which to start the activity
     */
    fun showSendVirtualCurrency(
        context: Context
    ) {
        // Transfer path under the wallet's virtual-currency section; no recipient or amount is
        // sent from this side.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/virtual-currency/transfer",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display rewards rules
     *
     * @param context context on which to start the activity
     */
    fun showBenefitsAndRewards(
        context: Context
    ) {
        // appBundleId is omitted here as in showOrderReceipt, so this config carries
        // DeepLinkConfig's default rather than the package name.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/virtual-currency/awards-rules",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display user's profile settings
     *
     * @param context context on which to start the activity
     */
    fun showMyInfo(
        context: Context
    ) {
        // Settings path under profile; the same user and token fields decide what the page shows.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/profile/settings",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display payment methods
     *
     * @param context context on which to start the activity
     */
    fun showPayments(
        context: Context
    ) {
        // Same "/wallet" page as showWallet, with showPayments=1 already in the route, so this
        // route already holds a query string.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet?showPayments=1",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Initiates activity to display the wallet with the user's badge
     *
     * @param context context on which to start the activity
     */
    fun showBadge(
        context: Context
    ) {
        // Wallet path with the showBadge=1 flag. Like showOrderReceipt, it leaves appBundleId at
        // DeepLinkConfig's default.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet?showBadge=1",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /** Launch Scan & Pay Flow
     * This Method will launch scan & pay flow with virtual currency
     * context Context on which activity should be launched
     * */
    fun showScanAndPay(context: Context) {
        // Scan-and-pay path. Unlike showScanner and showQrCode, it passes both appBundleId and
        // isExternalPaymentProcessor.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/scan-and-pay",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            isExternalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /** Shopper scanner
     * This Method will launch the wallet scanner
     * context Context on which activity should be launched
     * */
    fun showScanner(context: Context) {
        // Both appBundleId and isExternalPaymentProcessor are omitted, so both come from
        // DeepLinkConfig's defaults. Most other screens pass
        // CyneTorWeb.isExternalPaymentProcessor.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/scanner",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /** Show QR code
     * This Method will launch the wallet QR code page
     * context Context on which activity should be launched
     * */
    fun showQrCode(context: Context) {
        // isExternalPaymentProcessor is omitted here as in showScanner, but appBundleId is passed.
        val deepLinkConfig = DeepLinkConfig(
            productType = null,
            serviceType = null,
            eventId = null,
            productMenuId = null,
            productItemId = null,
            variantId = null,
            route = "/wallet/qrcode",
            user = CyneTorWeb.currentUser,
            bearerToken = CyneTorWeb.getBearerToken(context),
            sdkName = "android", // Set the SDK name
            app_version = context.getString(R.string.vn_app_version),
            appBundleId = context.packageName,
            primaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorPrimary).and(0xffffff)),
            onPrimaryColor = String.format("#%06x", ContextCompat.getColor(context, R.color.vnColorOnPrimary).and(0xffffff)),
            sectionRowSeat = CyneTorWeb.sectionRowSeat
        )
        // Last caller of getWebviewIntent in this object; it ignores a null result like every
        // other show method.
        getWebviewIntent(deepLinkConfig, context)?.also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * Shared by every show method. It returns null to block a launch, otherwise an explicit intent
     * for VNWebViewActivity. Because it is internal, other classes in the module can build the
     * same intent without starting it.
     */
    internal fun getWebviewIntent(
        deepLinkConfig: DeepLinkConfig, context: Context
    ): Intent? {
        // A launch is refused only for a signed-in user without a token: currentUser is non-null,
        // its id is not the empty string, and bearerToken is null. For example, a user with id
        // "u1" and a null token is blocked. A null user, or one whose id is empty, goes through
        // even with a null token, and any config with a token always goes through.
        val isJwtSignatureStale =
            CyneTorWeb.currentUser != null && CyneTorWeb.currentUser?.id != "" && deepLinkConfig.bearerToken == null
        if (isJwtSignatureStale) {
            // Logs at error level under TAG. No exception reaches the caller, so this log line is
            // the only sign that a show call did nothing.
            Log.e(
                TAG,
                "Signed JWT not present or creation failed. Please visit https://sdk-docs.example/quick-start-guide/ for more information."
            )
            // The null return makes each show method's also block skip startActivity.
            return null
        } else {
            // The explicit class target means only VNWebViewActivity receives this intent.
            return Intent(context, VNWebViewActivity::class.java).apply {
                // The whole config is serialized with the default kotlinx Json instance, so the
                // receiving side must decode it with a compatible configuration and the same
                // DeepLinkConfig shape. Serializing here freezes the values at build time, so
                // later changes to CyneTorWeb do not affect an intent that is already built.
                putExtra(
                    "WEBVIEW_EXTRA_ID", Json.encodeToString(deepLinkConfig)
                )

                // Records the launching context's class name without its package. For example, an
                // activity class named MainActivity gives "MainActivity", and an application
                // context gives its Application subclass name.
                putExtra(
                    "WEBVIEW_EXTRA_ORIGIN_CONTEXT", context::class.java.simpleName
                )
            }
        }
    }
}
