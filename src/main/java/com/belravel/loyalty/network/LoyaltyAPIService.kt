package com.belravel.loyalty.network

import com.belravel.loyalty.model.achievement.SubmitEarnEventRequest
import com.belravel.loyalty.model.achievement.SubmitEarnEventResponse
import com.belravel.loyalty.model.auctions.AuctionBidRequest
import com.belravel.loyalty.model.auctions.AuctionBidResponse
import com.belravel.loyalty.model.auctions.AuctionsResponse
import com.belravel.loyalty.model.program.LoyaltyProgramResponse
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import com.belravel.loyalty.model.rewards.RewardRedeemResponse
import com.belravel.loyalty.model.rewards.TransferRewardRequest
import com.belravel.loyalty.model.rewards.TransferRewardResponse
import com.belravel.loyalty.model.ticket.LoyaltyTicketRequest
import com.belravel.loyalty.model.ticket.LoyaltyTicketResponse
import com.belravel.loyalty.model.voucher.VoucherRedeemRequest
import com.belravel.loyalty.model.voucher.VoucherRedeemResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call is a suspend function that returns retrofit2.Response, so a non-2xx status comes back
 * in the result instead of being thrown. Callers must check isSuccessful and the body.
 */
interface LoyaltyAPIService {
    /**
     * Request to get the Loyalty ticket
     *
     * @param ticketRequest LoyaltyTicketRequest
     * @return LoyaltyTicketResponse
     */

    @POST("/ticket")
    suspend fun getTicket(@Body ticketRequest : LoyaltyTicketRequest) : Response<LoyaltyTicketResponse>


    /**
     * Request to get the Loyalty Program
     *
     * @param deviceID String
     * @return LoyaltyProgramResponse
     */

    @GET("/hub/program")
    suspend fun getLoyaltyProgram(@Query("install_id") deviceID: String?): Response<LoyaltyProgramResponse>

    /**
     * Request to get a Loyalty Reward
     *
     * @param rewardID String
     * @return Reward
     */

    @GET("/hub/rewards/{reward_id}")
    suspend fun getReward(@Path("reward_id") rewardID: String?): Response<Reward>


    /**
     * Request to redeem the Loyalty Rewards
     *
     * @param rewardID String
     * @param request RewardRedeemRequest
     * @return Response<RewardRedeemResponse>
     */

    @POST("/hub/rewards/{reward_id}/redeem")
    suspend fun redeemReward(@Path("reward_id") rewardID: String?, @Body request : RewardRedeemRequest): Response<RewardRedeemResponse>

    /**
     * Request to redeem Loyalty Vouchers
     *
     * @param deviceID
     * @param redeemRequest : VoucherRedeemRequest
     * @return Response<VoucherRedeemResponse>
     */

    @POST("/pointcode/submit")
    suspend fun redeemVoucher(@Query("install_id") deviceID: String?, @Body redeemRequest: VoucherRedeemRequest): Response<VoucherRedeemResponse>


    /**
     * Request to transfer the Loyalty Reward
     *
     * @param rewardID String
     * @param timestamp Long
     * @param request : TransferRewardRequest
     * @return Response<TransferRewardResponse>
     */

    @POST("/hub/rewards/{reward_id}/transfer")
    suspend fun transferReward(@Path("reward_id") rewardID: String, @Query(
        "timestamp") timestamp: Long, @Body request : TransferRewardRequest): Response<TransferRewardResponse>


    /**
     * Request to claim the Loyalty Rewards
     *
     * @param rewardID String
     * @param timestamp Long
     * @return Response<TransferRewardResponse>
     */

    @POST("/hub/rewards/{reward_id}/claim")
    suspend fun claimReward(@Path("reward_id") rewardID: String, @Query(
        "timestamp") timestamp: Long): Response<TransferRewardResponse>


    /**
     * Request to retract the Loyalty Rewards
     *
     * @param rewardID String
     * @param timestamp Long
     * @param transferID String
     * @return Response<TransferRewardResponse>
     */

    @POST("/hub/rewards/{reward_id}/retract")
    suspend fun retractReward(@Path("reward_id") rewardID: String?, @Query(
        "timestamp") timestamp: Long, @Query(
        "transfer_uuid") transferID: String?): Response<TransferRewardResponse>



    /**
     *
     * Request to accept the Loyalty Rewards
     *
     * @param rewardID String
     * @param timestamp Long
     * @param transferID String
     * @return Response<TransferRewardResponse>
     */

    @POST("/hub/rewards/{reward_id}/accept")
    suspend fun acceptReward(@Path("reward_id") rewardID: String, @Query(
        "timestamp") timestamp: Long, @Query(
        "transfer_uuid") transferID: String?): Response<TransferRewardResponse>


    /**
     * Request to decline the Loyalty Rewards
     *
     * @param rewardID String
     * @param timestamp Long
     * @param transferID String
     * @return Response<TransferRewardResponse>
     */

    @POST("/hub/rewards/{reward_id}/decline")
    suspend fun declineReward(@Path("reward_id") rewardID: String, @Query(
        "timestamp") timestamp: Long, @Query(
        "transfer_uuid") transferID: String?): Response<TransferRewardResponse>


    /**
     * Request to submit the earned loyalty events
     *
     * @param async Boolean?
     * @param request : SubmitEarnEventRequest
     * @return Response<SubmitEarnEventResponse>
     */

    @POST("app/submit")
    suspend fun submitEarnEvent(@Query(
        "async") async : Boolean?, @Body request: SubmitEarnEventRequest): Response<SubmitEarnEventResponse>



    /**
     * Request to fetch the Loyalty Auctions
     *
     * @return Response<AuctionsResponse>
     */

    @GET("/hub/auctions")
    suspend fun getLoyaltyAuctions() : Response<AuctionsResponse>



    /**
     * Request to submit a bid on a Loyalty Auction
     *
     * @param rewardID String
     * @param bidRequest : AuctionBidRequest
     * @return Response<AuctionBidResponse>
     */

    @POST("/hub/auctions/{id}/bid")
    suspend fun submitAuctionBid(@Path("id") rewardID: String, @Body bidRequest: AuctionBidRequest) : Response<AuctionBidResponse>

}
