/*
 * Implements IAppModel but declares no fields or methods of its own.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

import com.meltatia.customer.interfaces.IAppModel;

public class OriginAddressBean implements IAppModel {
}
