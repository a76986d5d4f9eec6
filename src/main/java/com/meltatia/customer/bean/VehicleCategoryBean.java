/*
 * A mutable holder in which every value, including coordinates and radius, is kept as a string.
 * Setters store what they are given, null included, and nothing is converted or checked.
 */
package com.meltatia.customer.bean;

/**
 * One vehicle category of a city (socket category_list entry). duration holds the arrival time of
 * the nearest car of the category, or "no pickup".
 */
public class VehicleCategoryBean {
    private String city_id;
    /**
     * The radius and the two coordinates below are text, so any distance or map use must parse
     * them first.
     */
    private String city_radius;
    private String city_latitude;
    private String city_longitude;
    /**
     * The name is kept as it stands; the getter and setter use the same prefix.
     */
    private String mNoOfPerson;
    /**
     * Both the setter and getter pass the value through unchanged, so a caller can replace the
     * arrival time with the other text.
     */
    private String duration;
    private String carImage;
    private String carCategory;
    private String carCategoryId;
    private String deliveryType;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_radius() {
        return city_radius;
    }

    public void setCity_radius(String city_radius) {
        this.city_radius = city_radius;
    }

    public String getCity_latitude() {
        return city_latitude;
    }

    public void setCity_latitude(String city_latitude) {
        this.city_latitude = city_latitude;
    }

    public String getCity_longitude() {
        return city_longitude;
    }

    public void setCity_longitude(String city_longitude) {
        this.city_longitude = city_longitude;
    }

    public String getmNoOfPerson() {
        return mNoOfPerson;
    }

    public void setmNoOfPerson(String mNoOfPerson) {
        this.mNoOfPerson = mNoOfPerson;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public String getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(String carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }
}
