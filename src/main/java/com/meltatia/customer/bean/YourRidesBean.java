/*
 * Holds one ride's details as mutable String fields plus one boolean, each with a getter and
 * setter, for callers to fill and read. Nothing here computes, validates or converts: fares, tax,
 * distance, coordinates, times and payment splits stay as the text they were set to, so any
 * arithmetic or parsing is up to the caller. Access is mixed: the first block of fields and
 * mRideStartedTime are package-private, and the rest are private. A String field that was never
 * set reads back as null, and the outstation flag reads back as false.
 */
package com.meltatia.customer.bean;

public class YourRidesBean {
    /**
     * These fields have package access, so other classes in com.meltatia.customer.bean can read or
     * write them without going through the accessors.
     */
    String driverName;
    String driverImg;
    String driverMobile;
    String vehicleNo;
    String vehicletype;
    String cabImg;
    String status;
    String dateTime;
    String pickArea;
    String dropArea;
    String table;
    String pickLat;
    String pickLng;
    String dropLat;
    String dropLng;
    String rating;
    String crn;
    String time;
    String distance;
    String basefare;
    String tax;
    String totalFare;
    String picktime;
    String dropTime;
    /**
     * Primitive boolean, so a bean whose flag was never set reports false rather than null;
     * isOutstation_status and getOutstation_status both read this one field.
     */
    boolean outstation_status;
    String payType;

    /**
     * Returns null until setRideLaterId is called; nothing ties this id to bookingId, so a bean
     * can carry either, both or neither.
     */
    public String getRideLaterId() {
        return rideLaterId;
    }

    public void setRideLaterId(String rideLaterId) {
        this.rideLaterId = rideLaterId;
    }

    /**
     * Private, unlike the fields above, so other code in the package must go through the accessors
     * for it.
     */
    private String rideLaterId;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    private String bookingId;

    public String getmCouponCode() {
        return mCouponCode;
    }

    public void setmCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    private String mCouponCode;

    /**
     * The discount percent and amount are stored side by side and never derived from each other;
     * for example, setting the percent to "10" leaves getmCouponCodeDiscountAmt unchanged, so a
     * caller that shows both must set both.
     */
    public String getmCouponCodeDiscountPercent() {
        return mCouponCodeDiscountPercent;
    }

    public void setmCouponCodeDiscountPercent(String mCouponCodeDiscountPercent) {
        this.mCouponCodeDiscountPercent = mCouponCodeDiscountPercent;
    }

    private String mCouponCodeDiscountPercent;

    public String getmCouponCodeDiscountAmt() {
        return mCouponCodeDiscountAmt;
    }

    public void setmCouponCodeDiscountAmt(String mCouponCodeDiscountAmt) {
        this.mCouponCodeDiscountAmt = mCouponCodeDiscountAmt;
    }

    private String mCouponCodeDiscountAmt;

    /**
     * The estimate is separate from totalFare and distance; setting one never changes the other,
     * so a ride can hold an estimated price and a different final fare.
     */
    public String getmEstimatedPrice() {
        return mEstimatedPrice;
    }

    public void setmEstimatedPrice(String mEstimatedPrice) {
        this.mEstimatedPrice = mEstimatedPrice;
    }

    private String mEstimatedPrice;

    public String getmEstimatedDistance() {
        return mEstimatedDistance;
    }

    public void setmEstimatedDistance(String mEstimatedDistance) {
        this.mEstimatedDistance = mEstimatedDistance;
    }

    private String mEstimatedDistance;

    /**
     * Returns the same value as getOutstation_status, so callers may use either.
     */
    public boolean isOutstation_status() {
        return outstation_status;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public boolean getOutstation_status() {
        return outstation_status;
    }

    public void setOutstation_status(boolean outstation_status) {
        this.outstation_status = outstation_status;
    }

    /**
     * The backing field is package-private, so code in the same package can also write it directly
     * without going through this setter.
     */
    public String getmRideStartedTime() {
        return mRideStartedTime;
    }

    public void setmRideStartedTime(String mRideStartedTime) {
        this.mRideStartedTime = mRideStartedTime;
    }

    String mRideStartedTime;

    /**
     * Wallet and cash amounts are kept as separate strings, and the bean does not check that they
     * add up to totalFare; checking a split such as "30" and "70" against the fare is left to the
     * caller.
     */
    public String getmAmtPaidByWallet() {
        return mAmtPaidByWallet;
    }

    public void setmAmtPaidByWallet(String mAmtPaidByWallet) {
        this.mAmtPaidByWallet = mAmtPaidByWallet;
    }

    private String mAmtPaidByWallet;

    public String getmAmtPaidByCash() {
        return mAmtPaidByCash;
    }

    public void setmAmtPaidByCash(String mAmtPaidByCash) {
        this.mAmtPaidByCash = mAmtPaidByCash;
    }

    private String mAmtPaidByCash;



    public String getPicktime() {
        return picktime;
    }

    public void setPicktime(String picktime) {
        this.picktime = picktime;
    }

    public String getDropTime() {
        return dropTime;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }



    /**
     * Stored as given; totalFare is its own field, so changing tax or basefare does not recompute
     * it.
     */
    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getBasefare() {
        return basefare;
    }

    public void setBasefare(String basefare) {
        this.basefare = basefare;
    }


    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Coordinates are kept as text, so callers convert them, for example with Double.parseDouble,
     * before using them as numbers; a null or non-numeric value throws at that point, not here.
     */
    public String getPickLat() {
        return pickLat;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCrn() {
        return crn;
    }

    public void setCrn(String crn) {
        this.crn = crn;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }


    public String getDropArea() {
        return dropArea;
    }

    public void setDropArea(String dropArea) {
        this.dropArea = dropArea;
    }

    public String getPickArea() {
        return pickArea;
    }

    public void setPickArea(String pickArea) {
        this.pickArea = pickArea;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Any String is accepted as the status, including null, because the setter does no checking
     * against a fixed set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public void setDriverImg(String driverImg) {
        this.driverImg = driverImg;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getCabImg() {
        return cabImg;
    }

    public void setCabImg(String cabImg) {
        this.cabImg = cabImg;
    }
}
