/*
 * Parses VIP plans from a reply's "lists" array into VipList entries. getTime shifts a yyyy-MM-dd
 * date string by a number of months or years.
 */
package model;

import com.velrevex.tv.greendao.bean.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipList extends BaseModel {
    public double discount;
    public String content;
    public String orderTime;
    public boolean isSelected;
    public String coursesCount;
    public double moth_price;
    public double quarter_price;
    public double half_year_price;
    public double year_price;

    /**
     * Requires id, icon, name, discount, content and the four prices; courses_count and vip_time
     * are optional. A failure on any element returns null, though earlier entries stay in the
     * caller's list.
     */
    public static List<VipList> getListVip(JSONObject json, List<VipList> lists) {
        try {
            JSONArray array = json.getJSONArray("lists");
            for (int i = 0; i < array.length(); i++) {
                JSONObject _json = array.getJSONObject(i);
                VipList vipList = new VipList();
                vipList.id = _json.getString("id");
                vipList.icon = _json.getString("icon");
                vipList.name = _json.getString("name");
                vipList.discount = _json.getDouble("discount");
                if (!_json.isNull("courses_count")) {
                    vipList.coursesCount = _json.getString("courses_count");
                }
                vipList.content = _json.getString("content");
                vipList.moth_price = _json.getDouble("moth_price");
                vipList.quarter_price = _json.getDouble("quarter_price");
                vipList.half_year_price = _json.getDouble("half_year_price");
                vipList.year_price = _json.getDouble("year_price");
                if(!_json.isNull("vip_time")) {
                    vipList.orderTime = _json.getString("vip_time");
                }
                // Only the first parsed element is marked as selected.
                if(i == 0){
                    vipList.isSelected = true;
                }else{
                    vipList.isSelected = false;
                }
                lists.add(vipList);
            }
        } catch (JSONException e) {
            lists = null;
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * @param type  0:加月   1:加年   2:减月   3:减年
     */
    public static String getTime(String time, int type, int month) {
        // type 0 adds months, 1 adds years, 2 subtracts months and 3 subtracts years; any other
        // type returns the same date, reformatted. Example: "2020-01-31", type 0, month 1 gives
        // "2020-02-29", because Calendar clamps the day to the end of the shorter month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            switch (type) {
                case 0:
                    c.add(Calendar.MONTH, +month);
                    break;
                case 1:
                    // For types 1 and 3, the month argument counts years.
                    c.add(Calendar.YEAR, +month);
                    break;
                case 2:
                    c.add(Calendar.MONTH, -month);
                    break;
                case 3:
                    c.add(Calendar.YEAR, -month);
                    break;
            }
            date = c.getTime();
            System.out.println(date);
            time = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
