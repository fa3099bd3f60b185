/*
 * Parses a reply string into VipOrder entries that carry a start, end and current time. A null
 * list is replaced with a new one. The parse happens only when "code" is 200, and the first entry
 * is marked selected. It strips the same name prefixes as Category.
 */
package model;

import com.velrevex.tv.greendao.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipOrder extends BaseModel {
    /**
     * 开始日期
     */
    public String starttime;
    /**
     * 结束日期
     */
    public String endtime;
    public String nowtime;
    public String content;
    public boolean isSelected;

    public static List<VipOrder> getListVip(String jsonString, List<VipOrder> lists) {
        try {
            // A null list becomes a new ArrayList, so callers passing null still get a list back
            // when parsing succeeds.
            if(lists == null){
            	lists = new ArrayList<VipOrder>();
            }
        	JSONObject object = new JSONObject(jsonString);
            if (object.getInt("code") == 200) {
            	JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject _json = array.getJSONObject(i);
                    VipOrder vipOrder = new VipOrder();
                    vipOrder.id = _json.getString("id");
                    vipOrder.icon = _json.getString("icon");
                    if(!_json.isNull("icon2")) vipOrder.icon2 = _json.getString("icon2");
                    if(!_json.isNull("icon3")) vipOrder.icon3 = _json.getString("icon3");
                    // Removes the same two fixed name prefixes that Category strips.
                    vipOrder.name = _json.getString("name").replaceAll("学前：", "").replaceAll("专题课堂：", "");
                    if(!_json.isNull("starttime")){
                        vipOrder.starttime = _json.getString("starttime");
                    }
                    if(!_json.isNull("nowtime")){
                        vipOrder.nowtime = _json.getString("nowtime");
                    }
                    // endtime is required; starttime, nowtime and content stay null when missing
                    // or JSON null.
                    vipOrder.endtime = _json.getString("endtime");
                    if(!_json.isNull("content")){
                        vipOrder.content = _json.getString("content");
                    }
                    // Only the first element is marked as selected.
                    if(i == 0){
                        vipOrder.isSelected = true;
                    }else{
                        vipOrder.isSelected = false;
                    }
                    lists.add(vipOrder);
                }
            }
        } catch (JSONException e) {
            // A JSON error returns null, though earlier entries remain in the caller's list.
            lists = null;
            e.printStackTrace();
        } catch (NullPointerException e) {
        	e.printStackTrace();
		}
        return lists;
    }
}
