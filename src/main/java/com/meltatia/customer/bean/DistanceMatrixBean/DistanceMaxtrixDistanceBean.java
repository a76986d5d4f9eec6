/*
 * Holds one "text"/"value" pair for a distance or a duration. Both are kept as String, so callers
 * must parse "value" before doing arithmetic with it.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class DistanceMaxtrixDistanceBean implements IAppModel {


    public String getmDistanceInTxt() {
        return mDistanceInTxt;
    }

    public String getmDistnaceInValue() {
        return mDistnaceInValue;
    }

    @SerializedName("text")
    private String mDistanceInTxt;

    @SerializedName("value")
    private String mDistnaceInValue;
}
