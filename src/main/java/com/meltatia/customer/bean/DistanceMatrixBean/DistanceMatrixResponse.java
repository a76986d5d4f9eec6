/*
 * Gson model for the top of a distance-matrix JSON reply: the "rows" array becomes
 * DistanceMatrixRowBean objects and "status" a plain string.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

import java.util.List;

public class DistanceMatrixResponse implements IAppModel {

    public List<DistanceMatrixRowBean> getmDistanceMatrixRowList() {
        return mDistanceMatrixRowList;
    }

    /**
     * Both getters return the stored field itself, so a key missing from the JSON yields null.
     */
    public String getmStatus() {
        return mStatus;
    }

    @SerializedName("rows")
    private List<DistanceMatrixRowBean> mDistanceMatrixRowList;

    @SerializedName("status")
    private String mStatus;
}
