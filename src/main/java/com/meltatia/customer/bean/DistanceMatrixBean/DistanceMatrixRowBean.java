/*
 * One row of the matrix: Gson fills the list from the "elements" array, and each entry is one
 * DistanceMatrixRowElement.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

import java.util.List;

public class DistanceMatrixRowBean implements IAppModel {

    @SerializedName("elements")
    private List<DistanceMatrixRowElement> mDistanceMatrixRowElement;

    public List<DistanceMatrixRowElement> getmDistanceMatrixRowElement() {
        return mDistanceMatrixRowElement;
    }
}
