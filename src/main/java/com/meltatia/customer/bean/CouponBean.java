/*
 * Mutable holder for one coupon's id, description, code and percentage, all kept as Strings with
 * no checks, so a field that was never set reads back as null.
 */
package com.meltatia.customer.bean;

public class CouponBean {
    private String mId;
    private String mCouponDescription;
    private String mCouponCode;
    /**
     * The percentage is text, not a number; a caller parses it, for example Integer.parseInt("15")
     * gives 15, and a null or non-numeric value throws at that point.
     */
    private String mPercentage;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmCouponDescription() {
        return mCouponDescription;
    }

    public void setmCouponDescription(String mCouponDescription) {
        this.mCouponDescription = mCouponDescription;
    }

    public String getmCouponCode() {
        return mCouponCode;
    }

    public void setmCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    public String getmPercentage() {
        return mPercentage;
    }

    public void setmPercentage(String mPercentage) {
        this.mPercentage = mPercentage;
    }
}
