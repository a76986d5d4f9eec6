/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.meltatia.customer.bean.DistanceMatrixBean;

public class DestinationAdressBean {
}
