/*
 * Holds one shipping address: its region parts and their codes, contact details, and the ID card
 * data that goes with it. Every field is a public string. The no-argument constructor leaves every
 * field null, for Gson or a caller to fill. The long constructor builds an address from list
 * values and copies is_default into default_setting too, so code that reads either flag sees the
 * same value at the start.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * Shipping address. default_setting "1" marks the default address; the list constructor takes it
 * from is_default.
 */
public class MallAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String address_id;
    public String name;
    public String consignee;
    public String region;
    public String prov;
    public String city;
    public String district;
    public String province_code;
    public String city_code;
    public String district_code;
    public String details;
    public String phone;
    public String email;
    public String is_default;
    public String default_setting;
    public String create_time;
    public String id_card;
    public String id_name;
    public String id_photo;
    public String id_photo_contrary;
    public String is_idcard;

    public MallAddress() {
    }

    /**
     * Sets fifteen of the twenty-two fields. uid, consignee, the three region codes, email and
     * create_time stay null.
     */
    public MallAddress(String region, String address_id, String prov, String city, String district,
            String details, String phone, String name, String is_default, String id_card, String id_name,
            String id_photo, String id_photo_contrary, String is_idcard) {
        this.region = region;
        this.address_id = address_id;
        this.prov = prov;
        this.city = city;
        this.district = district;
        this.details = details;
        this.phone = phone;
        this.name = name;
        this.is_default = is_default;
        // The two flags only start out equal. Changing one of them later does not change the
        // other.
        this.default_setting = is_default;
        this.id_card = id_card;
        this.id_name = id_name;
        this.id_photo = id_photo;
        this.id_photo_contrary = id_photo_contrary;
        this.is_idcard = is_idcard;
    }
}
