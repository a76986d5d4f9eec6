/*
 * Fixed endpoint addresses and integer request flags in one place. Server endpoints are built by
 * appending a path segment to BASE_URL, while the map and payment addresses use their own
 * prefixes. Every final String and int here is a compile-time constant, so it is copied into the
 * classes that use it, and those classes must be recompiled after a change.
 */
package com.meltatia.customer.constants;

public class Links {
    /**
     * BASE_URL points at the same string, and every endpoint below depends on its trailing slash:
     * BASE_URL + "login" gives ".../app/api/login".
     */
    public static final String AMAZON_SERVER_URL = "https://203.0.113.10/app/api/";

    public static final String BASE_URL = AMAZON_SERVER_URL;
    /**
     * Ends in a slash, so appending a page number gives the same form as the fixed page addresses
     * below.
     */
    public static final String BASE_URL_ABOUT = AMAZON_SERVER_URL + "getPageContent/";

    public static final String LOGIN = BASE_URL + "login";
    public static final String SOCIAL_LOGIN_URL = BASE_URL + "social_login";
    public static final String COUPON_URL = BASE_URL + "get_coupons";

    public static final String REGISTRATION = BASE_URL + "registration";
    public static final String VERIFY_OTP = BASE_URL + "typeotp";
    public static final String RESEND_OTP = BASE_URL + "resend_otp";
    public static final String UPDATE_PROFILE = BASE_URL + "update_profile";
    public static final String HISTORY = BASE_URL + "customer_History";
    public static final String INVOICE = BASE_URL + "mail_invoice";
    public static final String CANCEL_REQUEST_REASON = BASE_URL + "cancel_reasons";
    /**
     * The string stops at the "origins" key with no '=', so anything appended must begin with '='
     * and the origin value.
     */
    public static final String DISTANCE_MATRIX_API_URL = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&origins";
    public static final String UPDATE_PASSWORD = BASE_URL + "update_password";
    public static final String VALIDATE_COUPON_URL = BASE_URL + "validate_coupon";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
    /**
     * The numbers at the end (1, 2, 3, 6) choose which page getPageContent returns.
     */
    public static final String ABOUT_US_URL = BASE_URL + "getPageContent/1";
    public static final String CONTACT_US_URL = BASE_URL + "getPageContent/2";
    public static final String FAQ_URL = BASE_URL + "getPageContent/3";
    public static final String HEPL_URL = BASE_URL + "getPageContent/6";


    public static final String UPDATE_PHONE = BASE_URL + "update_phoneno";
    /**
     * The payment addresses use a different host from BASE_URL. Those that end in '/' are written
     * to take a further path segment.
     */
    public static final String STRIPE_WALLET_RECHARGE = "https://payments.example/app/payment/add_wallet_payment/";
    public static final String GET_AMT_FROM_WALLET = BASE_URL + "get_wallet_amount";
    public static final String STRIPE_CARD_PAYMENT = "https://payments.example/app/payment/booking_payment/";
    public static final String STRIPE_CANCEL_PAYMENT = "https://payments.example/app/payment/pay_cancellation_payment/";

    public static final String ADD_FOURVITE_URL = BASE_URL + "add_favourite_location";
    public static final String DELETE_FAVOURITE_LOC_URL = BASE_URL + "delete_favourite_location";
    public static final String GET_FOURVITE_URL = BASE_URL + "favourite_locations";
    public static final String DELETE_EMERGENCY_CONTACT_URL = BASE_URL + "delete_emergency_contact";
    public static final String ADD_EMERGENCY_CONTACT_URL = BASE_URL + "add_emergency_contact";
    public static final String GET_EMERGENCY_CONTACT_ULR = BASE_URL + "get_emergency_contacts";
    public static final String GET_COMPLIANTS_RESPONSE = BASE_URL + "get_booking_complaints";
    public static final String UPDATE_INFO = BASE_URL + "update_info";

    public static final String ADVERTISEMENT_URL = BASE_URL + "getAdvertisementList";
    public static final String WHATSAPP_URL = BASE_URL + "getSupportUrl";
    public static final String GET_OFFERS = BASE_URL + "get_offers";
    public static final String CARD_PAYMENT = "https://payments.example/app/payment/card_payment/";
    /**
     * The flags have distinct values (11, 12 and 16 to 20), so they stay distinct when compared
     * with each other.
     */
    public static final int GET_EMERGENCY_CONTACT_FLAG = 18;
    public static final int DELETE_EMEGENCY_CONTACT_FLAG = 17;
    public static final int ADD_CONTACT_FLAG = 16;
    /**
     * Not final, unlike the other flags, so code can reassign it at run time, and readers see
     * whatever value was last assigned.
     */
    public static int ADD_MENENY_IN_WALLET_FLAG = 11;
    public static final int GET_MENENY_FROM_WALLET_FLAG = 12;
    public static final int UPDATE_INFO_FLAG = 20;
    public static final String GET_SUPPORT_CONTACTS = BASE_URL + "customer_support";

    public static final String COMPLIANTS = BASE_URL + "raise_complaint";
    /**
     * Ends in "q=", so an appended query such as "12.3,45.6" completes the map address.
     */
    public static final String GET_LOCATION_URL = "https://maps.google.com?q=";
    /**
     * The success and failure addresses below are built from this with no trailing slash, unlike
     * CANCEL_PAYMENT and WALLET_RECHARGE.
     */
    public static final String BASE_PAYMENT = "https://payments.example/app/payment/";
    public static final String PAYMENT_FAILURE = BASE_PAYMENT + "payment_failure";
    public static final String CANCEL_PAYMENT = BASE_PAYMENT + "cancellation_payment/";
    public static final String CARD_PAYMENT_SUCCESS = BASE_PAYMENT + "payment_success";
    public static final String CANCELLATION_PAYMENT_SUCCESS = BASE_PAYMENT + "cancellation_success";
    public static final String STRIPE_PAYMENT_SUCCESS = BASE_PAYMENT + "success";
    public static final String STRIPE_PAYMENT_FAILURE = BASE_PAYMENT + "error";
    public static final String WALLET_RECHARGE_SUCCESS=BASE_PAYMENT+"wallet_success";
    public static final String WALLET_RECHARGE=BASE_PAYMENT+"wallet_payment/";
    public static final int SOCIAL_LOGIN_FLAG=19;

}
