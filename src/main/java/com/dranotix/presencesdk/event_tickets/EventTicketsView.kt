/*
 * Ticket screen for one event. onCreate reads the event from the intent, fills the header, wires
 * the two account buttons and asks the view model for tickets. It chooses a host or Archtics
 * fetcher from mIsHostEvent and feeds both from one Retrofit built with the current tokens and
 * member emails. The results arrive through EventTicketsViewObserveTicketsClosure, which calls
 * back into loadTicketDetails, loadError, displayAddToPhoneBanner and
 * updateTicketCountOnEventList. The screenshot observer is active only between onStart and onStop.
 */
package com.dranotix.presencesdk.event_tickets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.orderupgrade.OrderUpgrade
import com.dranotix.presencesdk.util.CookieResolver
import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.datastore.file.FileHelperImpl
import com.dranotix.presencesdk.entry.PresenceEntry
import com.dranotix.presencesdk.event_tickets.details.additional_info.TmxAdditionalInfoRepository
import com.dranotix.presencesdk.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.SportsXRRepository
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.network.retrofit.RetrofitObject
import com.dranotix.presencesdk.network.retrofit.SessionInterceptor
import com.dranotix.presencesdk.permissions.ReadExternalPermissioner
import com.dranotix.presencesdk.util.ScreenshotObserver
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.DateUtil
import retrofit2.Retrofit

/**
 * The tickets of one event (extra EVENT_INFO). It builds the ticket pipeline (Retrofit services,
 * fetcher of the event's backend, local store, view model) and draws what the view model publishes;
 * while it shows, new screenshots are warned about. Its account buttons open the account pages signed in.
 */
open class EventTicketsView : AppCompatActivity() {

    private lateinit var viewModel: TicketsContainerViewModel
    /**
     * Built in onCreate before the event check, so onStart and onStop can use it even when the
     * activity finishes at once.
     */
    private lateinit var screenshotObserver: ScreenshotObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presence_sdk_activity_event_tickets)
        screenshotObserver = ScreenshotObserver(this, ReadExternalPermissioner(this))
        // A missing extra or an extra of another type becomes null, and the activity then closes
        // without building anything.
        val eventInfo = intent.getSerializableExtra(TmxEventListView.EXTRA_EVENT_INFO) as? TmxEventListModel.EventInfo
        if (eventInfo == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.presence_sdk_tv_tickets_event_name).text = eventInfo.mEventName
        // A null date or venue is left out, and so is a blank string. For example, a formatted
        // date with a venue gives "date · venue", and a blank venue leaves only the date.
        findViewById<TextView>(R.id.presence_sdk_tv_tickets_event_details).text =
            listOfNotNull(DateUtil.getFormattedDate(this, eventInfo.mEventDate), eventInfo.mEventVenue)
                .filter { it.isNotBlank() }.joinToString(" · ")

        findViewById<View>(R.id.presence_sdk_btn_manage_account).setOnClickListener {
            // When the settings have no cookie name, an empty name is passed.
            val cookieName = ConfigManager.getInstance(this).getSportsXRServiceSettings().cookieName ?: ""
            // The account page address is passed as both of these arguments.
            CookieResolver().openWebWithCookie(
                this, TmxGlobalConstants.HOST_AM_TICKETMASTER, TmxGlobalConstants.HOST_AM_TICKETMASTER, cookieName
            )
        }
        findViewById<View>(R.id.presence_sdk_btn_order_upgrade).setOnClickListener {
            // Passes null as the second argument.
            OrderUpgrade().openOrderUpgradeWebView(this, null)
        }

        // ViewModelProvider returns the instance it already holds, for example after rotation, so
        // the freshly built view model is used only when none exists yet. buildViewModel still
        // runs on every onCreate.
        viewModel = ViewModelProvider(this, TicketsContainerViewModel.Factory(buildViewModel(eventInfo)))
            .get(TicketsContainerViewModel::class.java)
        viewModel.tickets.observe(this, EventTicketsViewObserveTicketsClosure(this))
        // Runs on every onCreate, so a recreated activity fetches the tickets again.
        viewModel.fetchTickets(eventInfo, PresenceEntry.shared.isNfcSupported(this))
    }

    override fun onStart() {
        super.onStart()
        // Screenshots are watched only while the screen is visible.
        screenshotObserver.startListeningForScreenshots()
    }

    override fun onStop() {
        // Stopped before super.onStop, which mirrors the start in onStart.
        screenshotObserver.stopListeningForScreenshots()
        super.onStop()
    }

    private fun buildViewModel(eventInfo: TmxEventListModel.EventInfo): TicketsContainerViewModel {
        val retrofit = buildRetrofit()
        // One storage object backs both the local ticket repository and the temp-file deleter, so
        // both use the same cache files.
        val ticketsStorage = TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket>(FileHelperImpl(this))
        val additionalInfoFetcher = AdditionalInfoFetcher(
            TmxAdditionalInfoRepository(retrofit.create(TmxAdditionalInfoRepository.Service::class.java))
        )
        val transferService = retrofit.create(TicketTransferRepository.Service::class.java)
        // A null event name becomes an empty description.
        val description = eventInfo.mEventName ?: ""
        // Host events use the host fetch repository and host transfer repository. The other branch
        // adds a postings repository and mapper, plus the Archtics member info.
        val fetcher: TicketsFetcher = if (eventInfo.mIsHostEvent) {
            HostTicketsFetcher(
                HostTicketsFetcherRepository(retrofit.create(HostTicketsFetcherRepository.Service::class.java)),
                TmxHostTicketTransferRepository(transferService),
                FileTicketsLocalRepository(ticketsStorage),
                TicketTransferMapper(),
                EventTicketMapper(),
                VoidTicketMapper(),
                AvailablePostingTransferMapper(),
                additionalInfoFetcher,
                CommonUtils.getSecureEntryClock(this),
                description
            )
        } else {
            // The Archtics member info is read once here, so a later sign-in change is not seen by
            // this fetcher.
            ArchticsTicketsFetcher(
                ArchticsTicketsFetcherRepository(retrofit.create(ArchticsTicketsFetcherRepository.Service::class.java)),
                TmxTicketPostingsRepository(retrofit.create(TmxTicketPostingsRepository.Service::class.java)),
                TmxArchticsTicketTransferRepository(transferService),
                FileTicketsLocalRepository(ticketsStorage),
                TicketTransferMapper(),
                TicketPostingMapper(),
                EventTicketMapper(),
                VoidTicketMapper(),
                AvailablePostingTransferMapper(),
                additionalInfoFetcher,
                CommonUtils.getSecureEntryClock(this),
                UserInfoManager.getInstance(this).getMemberInfo(TMLoginApi.BackendName.ARCHTICS),
                description
            )
        }
        // The deleter shares the ticket storage with the fetcher's local repository.
        return TicketsContainerViewModel(fetcher, TicketsTempFileDeleter(ticketsStorage))
    }

    private fun buildRetrofit(): Retrofit {
        val tokenManager = TokenManager.getInstance(this)
        val userInfoManager = UserInfoManager.getInstance(this)
        // The tokens and emails are captured when the Retrofit is built. A missing member info
        // gives an empty email.
        val sessionData = SessionInterceptor.Data(
            tokenManager.getAccessToken(TMLoginApi.BackendName.HOST),
            tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS),
            userInfoManager.memberId,
            userInfoManager.getMemberInfo(TMLoginApi.BackendName.HOST)?.email ?: "",
            userInfoManager.getMemberInfo(TMLoginApi.BackendName.ARCHTICS)?.email ?: ""
        )
        // SportsXR tokens get a Retrofit of their own, and every other token uses the standard
        // session Retrofit.
        return if (SportsXRRepository(this).isTokenFromSportsXR()) {
            RetrofitObject.buildSportXRSessionRetrofit(this, sessionData)
        } else {
            RetrofitObject.buildSessionRetrofit(this, sessionData)
        }
    }

    fun loadError() {
        // Only shows the error text. Rows already drawn stay on screen.
        findViewById<TextView>(R.id.presence_sdk_tv_tickets_error).visibility = View.VISIBLE
    }

    fun loadTicketDetails(
        eventInfo: TmxEventListModel.EventInfo?,
        tickets: List<TmxEventTicketsResponseBody.EventTicket>?,
        resealableTickets: List<TmxEventTicketsResponseBody.EventTicket>?,
        transferableTickets: List<TmxEventTicketsResponseBody.EventTicket>?,
        ticketToSelect: TmxEventTicketsResponseBody.EventTicket?
    ) {
        // A successful load hides any earlier error.
        findViewById<TextView>(R.id.presence_sdk_tv_tickets_error).visibility = View.GONE
        val list = findViewById<LinearLayout>(R.id.presence_sdk_ll_tickets)
        // The rows are rebuilt from scratch on every publish, so a ticket dropped from the data
        // also disappears from the screen.
        list.removeAllViews()
        tickets?.forEach { ticket ->
            val row = layoutInflater.inflate(R.layout.presence_sdk_view_ticket_row, list, false)
            row.findViewById<TextView>(R.id.presence_sdk_tv_ticket_seat).text = when {
                // A voided-order entry shows the voided text in place of a seat.
                ticket.isVoidedOrder -> getString(R.string.presence_sdk_tickets_voided)
                else -> getString(
                    R.string.presence_sdk_ticket_seat,
                    ticket.mSectionLabel ?: "", ticket.mRowLabel ?: "", ticket.mSeatLabel ?: ""
                )
            }
            // Null parts are dropped. For example, a type "Standard" with no transfer status and a
            // posting status "LISTED" shows "Standard · LISTED".
            row.findViewById<TextView>(R.id.presence_sdk_tv_ticket_status).text =
                listOfNotNull(ticket.mTicketType, ticket.mTransferStatus, ticket.mPostingStatus).joinToString(" · ")
            list.addView(row)
        }
        // Null lists count as 0. For example, 2 transferable and 0 resalable tickets fill the
        // string with 2 and 0.
        findViewById<TextView>(R.id.presence_sdk_tv_tickets_actions).text = getString(
            R.string.presence_sdk_tickets_actions,
            transferableTickets?.size ?: 0, resealableTickets?.size ?: 0
        )
        // Analytics are logged each time tickets are drawn, with a null id when the event info is
        // missing.
        TmxProxyAnalyticsApi.getInstance(this).myTicketScreenShowed(eventInfo?.mEventId)
    }

    fun displayAddToPhoneBanner(message: String, tickets: List<TmxEventTicketsResponseBody.EventTicket>?) {
        findViewById<TextView>(R.id.presence_sdk_tv_add_to_phone_banner).apply {
            text = message
            // The banner text is set every time but shown only when the ticket list is non-empty.
            visibility = if (tickets.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Hands the recounted ticket totals back to the event list.
     */
    fun updateTicketCountOnEventList(eventInfo: TmxEventListModel.EventInfo?) {
        // With no event, no result is set, and the event list gets whatever default result the
        // activity has.
        eventInfo ?: return
        // The returned EventInfo carries its mTicketCount, so the list can show the recounted
        // total.
        setResult(Activity.RESULT_OK, Intent().putExtra(TmxEventListView.EXTRA_EVENT_INFO, eventInfo))
    }
}
