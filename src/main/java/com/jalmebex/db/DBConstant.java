/*
 * Holds the notification table name and the directory and file name of the app's SQLite database.
 */
package com.jalmebex.db;

public class DBConstant {
    public static final String TBL_NOTIFICATION = "tbl_notification";


    public static String DATABASE_DIR = "";
    public static String DB_PATH = "/data/data/" + "com.jalmebex"
            + "/databases/";
    public static String DB_NAME = "evikas" + ".sqlite";
}
