/*
 * Stores and reads user fields through SharedPreferencesMgr, each under its own fixed key: id,
 * username, email, phone, integral, VIP flag, start and end time, and the isFrist flag. Every
 * getter supplies a default for a missing key, and clear writes those same defaults back for the
 * account fields.
 */
package utils;

public class Helper {
    public static void setUserId(int user_id){
        SharedPreferencesMgr.setInt("user_id",user_id);
    }

    /**
     * Returns -1 when no id is stored, which is also the value clear writes, so callers can treat
     * -1 as no user.
     */
    public static int getUserId(){
        return  SharedPreferencesMgr.getInt("user_id",-1) ;
    }
    public static void setUsername(String username){
        SharedPreferencesMgr.setString("username",username);
    }

    public static String getUsername(){
        return  SharedPreferencesMgr.getString("username","") ;
    }
    public static void setEmail(String email){
        SharedPreferencesMgr.setString("email",email);
    }

    public static String getEmail(){
        return  SharedPreferencesMgr.getString("email","") ;
    }
    public static void setPhone(String phone){
        SharedPreferencesMgr.setString("phone",phone);
    }

    public static String getPhone(){
        return  SharedPreferencesMgr.getString("phone","") ;
    }
    public static void setIntegral(int integral){
        SharedPreferencesMgr.setInt("integral",integral);
    }

    public static int getIntegral(){
        return  SharedPreferencesMgr.getInt("integral",0) ;
    }
    public static void setVIP(boolean vip){
        SharedPreferencesMgr.setBoolean("vip",vip);
    }

    public static boolean getVIP(){
        return  SharedPreferencesMgr.getBoolean("vip",false) ;
    }

    public static void setStartTime(String start_time){
        SharedPreferencesMgr.setString("start_time",start_time);
    }

    public static String getStartTime(){
        return  SharedPreferencesMgr.getString("start_time","") ;
    }
    public static void setEndTime(String end_time){
        SharedPreferencesMgr.setString("end_time",end_time);
    }

    public static String getEndTime(){
        return  SharedPreferencesMgr.getString("end_time","") ;
    }

    public static void setIsFrist(boolean isFrist){
        SharedPreferencesMgr.setBoolean("isFrist",isFrist);
    }

    /**
     * Defaults to true, so this reads true until setIsFrist stores a value.
     */
    public static boolean getIsFrist(){
        return  SharedPreferencesMgr.getBoolean("isFrist",true) ;
    }

    /**
     * Resets id, integral, VIP, username, email and phone to the values their getters default to.
     * start_time, end_time and isFrist keep whatever was stored before.
     */
    public static void clear(){
        setUserId(-1);
        setIntegral(0);
        setVIP(false);
        setUsername("");
        setEmail("");
        setPhone("");

    }
}
