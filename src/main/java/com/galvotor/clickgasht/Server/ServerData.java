/*
 * Plain holders that Gson fills from the server's JSON by matching field names; callers read them
 * through getters or public fields.
 */
package com.galvotor.clickgasht.Server;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON answers of the app server; field names match the server's keys.
 */
public class ServerData {

    public static class Update {
        String text;

        public String getText() {
            return text;
        }
    }

    public static class register {
        String auth, id_user, error;

        public String getAuth() {
            return auth;
        }

        public String getId_user() {
            return id_user;
        }

        public String getError() {
            return error;
        }
    }

    /**
     * login has the same auth, id_user and error fields as register, so both answers parse alike.
     */
    public static class login extends register {
    }

    public static class activeCode {
        String status, token, name, mobile, type_customer, message;

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getType_customer() {
            return type_customer;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class PriceItem implements Serializable {
        public String category;
        public String category_en;
        public long total_price;
    }

    public static class PriceResponse {
        /**
         * prices holds one item per car category; Gson leaves it null when the answer has no
         * prices key.
         */
        public int distance_km;
        public List<PriceItem> prices;
    }
}
