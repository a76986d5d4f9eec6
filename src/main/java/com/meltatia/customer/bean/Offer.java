/*
 * Read-only Gson model of one offer entry, with every field bound to a JSON key by @SerializedName
 * and exposed only through a getter. All nineteen fields are Strings, including limits, distances,
 * counts and dates, so the bean does no parsing. Callers convert values themselves and must handle
 * null, since any key missing from the JSON leaves its field null.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class Offer implements IAppModel {

    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_for")
    private String groupFor;
    /**
     * user_ids arrives as a single String, not a list; any splitting into separate ids is left to
     * the caller.
     */
    @SerializedName("user_ids")
    private String userIds;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("reason")
    private String reason;
    @SerializedName("status")
    private String status;
    @SerializedName("created_on")
    private String createdOn;
    @SerializedName("free_ride_id")
    private String freeRideId;
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("user_type")
    private String userType;
    /**
     * price_limit is kept as text; for example "500" must be parsed before it can be compared with
     * a fare.
     */
    @SerializedName("price_limit")
    private String priceLimit;
    /**
     * Two date ranges are carried, limit_from_date to limit_to_date and ride_from_date to
     * ride_to_date, each as unparsed text in whatever format the JSON uses.
     */
    @SerializedName("limit_from_date")
    private String limitFromDate;
    @SerializedName("limit_to_date")
    private String limitToDate;
    @SerializedName("ride_type")
    private String rideType;
    @SerializedName("ride_from_date")
    private String rideFromDate;
    @SerializedName("ride_to_date")
    private String rideToDate;
    /**
     * free_limit_distance, cost_per_km_extra and no_free_rides are also Strings, so arithmetic
     * needs parsing first, e.g. Double.parseDouble("2.5") * Double.parseDouble("10") gives 25.0.
     */
    @SerializedName("free_limit_distance")
    private String freeLimitDistance;
    @SerializedName("cost_per_km_extra")
    private String costPerKmExtra;
    @SerializedName("no_free_rides")
    private String noFreeRides;

    /**
     * No args constructor for use in serialization
     */
    public Offer() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupFor() {
        return groupFor;
    }


    public String getUserIds() {
        return userIds;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFreeRideId() {
        return freeRideId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserType() {
        return userType;
    }

    public String getPriceLimit() {
        return priceLimit;
    }

    public String getLimitFromDate() {
        return limitFromDate;
    }

    public String getLimitToDate() {
        return limitToDate;
    }

    public String getRideType() {
        return rideType;
    }

    public String getRideFromDate() {
        return rideFromDate;
    }

    public String getRideToDate() {
        return rideToDate;
    }

    public String getFreeLimitDistance() {
        return freeLimitDistance;
    }

    public String getCostPerKmExtra() {
        return costPerKmExtra;
    }

    public String getNoFreeRides() {
        return noFreeRides;
    }
}
