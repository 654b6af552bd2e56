/*
 * Holds string keys for reading and sending data. They cover item id and title, vendor details and
 * addresses, menu item details such as quantity, price, image URL and food type, and the course
 * names Starter, Soup, MainCourse and Desert. Each value must match the data's field name exactly,
 * including case.
 */
package com.jalmebex.volley;

/**
 * Constant Key Used For Parsing And Sending Parameter
 */

public class KeyConstants {
    public static final String ITEM_ID = "Id";
    public static final String TITLE = "Title";
    /**
     * Lower case with an underscore, unlike the capitalized keys below.
     */
    public static final String KEY_JSON_DATA = "json_data";

    public static final String VENDORS = "Vendors";
    public static final String NAME = "Name";
    public static final String REVIEW = "Review";
    public static final String ADDRESS_1 = "Address1";
    public static final String ADDRESS_2 = "Address2";
    public static final String AREA = "Area";
    /**
     * The value contains a space, so the matching key must include it.
     */
    public static final String PICK = "Pick up";
    public static final String CITY = "City";
    public static final String TIMING = "Timing";
    public static final String QTY = "Qty";
    public static final String PRICE = "Price";
    public static final String ITEM_NAME = "ItemName";
    /**
     * The constant name and its value are spelled differently; lookups use the value
     * "Description".
     */
    public static final String DEACRIPTION = "Description";
    public static final String REMARK = "Remark";
    public static final String CALORIES = "Calories";
    public static final String INTERGRADIENT = "Intergradient";
    public static final String IMAGE_URL = "ImageUrl";
    public static final String DELIVERY = "Delivery";
    /**
     * Lookups use the value "CusineType", not the constant's name.
     */
    public static final String CUISINE = "CusineType";
    public static final String FOODTYPE = "FoodType";
    public static final String ITEM_TYPE = "ItemType";
    public static final String SEARCH_RESULT = "SearchResult";

    /**
     * The value contains a slash, which becomes part of the key string.
     */
    public static final String MENU_ID = "menu/Id";
    public static final String MENU = "menu";

    public static final String STARTER = "Starter";
    public static final String SOUP = "Soup";
    public static final String MAIN_COURSE = "MainCourse";
    public static final String DESERT = "Desert";

}
