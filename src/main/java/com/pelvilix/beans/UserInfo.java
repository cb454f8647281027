package com.pelvilix.beans;

/** The user: expries_time is the VIP expiry in unix seconds (0 none), egold the E-coins, is_sign 1 signed today. */
public class UserInfo {
    private String token;
    private String uid;
    private String nickname;
    private String avatar;
    private String phone;
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with
     * System.currentTimeMillis(). 0 means no VIP.
     */
    private long expries_time;
    private int egold;
    private int ecoupon;
    /**
     * Only 1 means signed today.
     */
    private int is_sign;
    private int read_time;

    public String getToken() { return token; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getPhone() { return phone; }
    public long getExpries_time() { return expries_time; }
    public int getEgold() { return egold; }
    public int getEcoupon() { return ecoupon; }
    public int getIs_sign() { return is_sign; }
    public int getRead_time() { return read_time; }
}
