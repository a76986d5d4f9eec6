/*
 * One cell of the matrix, mapped by Gson from JSON. "distance", "duration" and
 * "duration_in_traffic" all use DistanceMaxtrixDistanceBean, since each is an object with the same
 * "text" and "value" pair. The getters hand back the parsed objects unchanged. The "status" string
 * is stored as received and not checked here.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class DistanceMatrixRowElement implements IAppModel {

    @SerializedName("distance")
    private DistanceMaxtrixDistanceBean distanceMaxtrixDistanceBean;

    @SerializedName("duration")
    private DistanceMaxtrixDistanceBean mDurationBean;

    @SerializedName("status")
    private String mDistanceMatrixRowElementStatus;

    /**
     * Null whenever the reply has no "duration_in_traffic" key, because Gson leaves fields it
     * finds no key for at their default.
     */
    @SerializedName("duration_in_traffic")
    private DistanceMaxtrixDistanceBean mDurationInTraffic;

    public DistanceMaxtrixDistanceBean getDistanceMaxtrixDistanceBean() {
        return distanceMaxtrixDistanceBean;
    }

    public DistanceMaxtrixDistanceBean getmDurationBean() {
        return mDurationBean;
    }

    public DistanceMaxtrixDistanceBean getmDurationInTraffic() {
        return mDurationInTraffic;
    }

    public String getmDistanceMatrixRowElementStatus() {
        return mDistanceMatrixRowElementStatus;
    }
}
