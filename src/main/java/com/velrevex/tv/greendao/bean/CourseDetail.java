/*
 * Holds one course record that is both parsed from JSON and stored in the COURSE_DETAIL table.
 * getListCourse walks the lists array of a code-200 reply and hands each element to getCourse,
 * which maps the JSON keys onto fields. It then marks only the first entry as selected and stamps
 * the given course id on each entry. CourseDetailDao writes and reads rows through the full
 * constructor and the getters and setters, so field order and types must match its columns.
 */
package com.velrevex.tv.greendao.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetail implements Serializable {
    /**
     * Database row key; it stays null until the DAO inserts the entity and writes back the row id.
     */
    protected Long _id;
    public String content;
    /**
     * Not read from JSON: getListCourse sets it to mark the first entry, and the DAO stores it in
     * the IS_SELECTED column.
     */
    public boolean isSelected;
    /**
     * Filled from the is_collection key; praise comes from is_praise, size from videos,
     * praise_count from praises and collection_count from collects.
     */
    public int collection;
    public int praise;
    public int size;
    private double moth_price;
    private double year_price;
    private double discount;
    public int praise_count;
    public int collection_count;
    public String moduleId;
    public int is_pay;
    public int hits;
    public String id;
    public String name;
    public String icon;
    private String icon2;
    private String icon3;
    public String courseId;

    /**
     * Argument order follows the table's column order 0 to 19, which readEntity in CourseDetailDao
     * relies on when it builds an entity from a cursor.
     */
    public CourseDetail(Long _id, String content, boolean isSelected, int collection, int praise, int size,
            double moth_price, double year_price, double discount, int praise_count, int collection_count,
            String moduleId, int is_pay, int hits, String id, String name, String icon, String icon2, String icon3,
            String courseId) {
        this._id = _id;
        this.content = content;
        this.isSelected = isSelected;
        this.collection = collection;
        this.praise = praise;
        this.size = size;
        this.moth_price = moth_price;
        this.year_price = year_price;
        this.discount = discount;
        this.praise_count = praise_count;
        this.collection_count = collection_count;
        this.moduleId = moduleId;
        this.is_pay = is_pay;
        this.hits = hits;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.courseId = courseId;
    }
    /**
     * Used by getCourse, which then fills the fields through setters.
     */
    public CourseDetail() {
    }
    // 添加课程
    public static List<CourseDetail> getListCourse(
            String json, List<CourseDetail> courseDetails,String courseID) {
        // A reply whose code is not 200 returns courseDetails unchanged, an empty lists array
        // returns it with nothing added, and a JSONException returns null.
        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            if (code == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject _object = array.getJSONObject(i);
                    CourseDetail courseDetail = getCourse(_object,courseID);
                    // If any element lacks id, name or icon, getCourse returns null and this call
                    // returns null at once; entries already appended stay in courseDetails.
                    if(courseDetail==null){
                        return null;
                    }else{
                        // Only index 0 is selected, so three elements get the flags true, false,
                        // false.
                        if(i==0){
                            courseDetail.setIsSelected(true);
                        }else{
                            courseDetail.setIsSelected(false);
                        }
                        if(courseID != null){
                            courseDetail.setCourseId(courseID);
                        }
                    }
                    // A null list is allowed: elements are still parsed and checked but not
                    // collected, and the method then returns null.
                    if (courseDetails != null)
                        courseDetails.add(courseDetail);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return courseDetails;
    }
    // 获取课程
    public static CourseDetail getCourse(JSONObject object,String courseID){
        // id, name and icon are required and throw if absent, which becomes a null result. Every
        // other key is read only when isNull is false, that is when it is present and not JSON
        // null, so absent keys leave 0, 0.0 or null.
        CourseDetail courseDetail=null;
        try {
            courseDetail =new CourseDetail();
            courseDetail.setId(object.getString("id"));
            courseDetail.setName(object.getString("name"));
            // Set from the argument, even when it is null, before any optional key is read.
            courseDetail.setCourseId(courseID);
            courseDetail.setIcon(object.getString("icon"));
            if (!object.isNull("icon2"))
                courseDetail.setIcon2(object.getString("icon2"));
            if (!object.isNull("icon3"))
                courseDetail.setIcon3(object.getString("icon3"));
            if (!object.isNull("discount"))
                courseDetail.setDiscount(object.getDouble("discount"));
            if (!object.isNull("moduleid"))
                courseDetail.setModuleId(object.getString("moduleid"));
            if (!object.isNull("content"))
                courseDetail.setContent(object.getString("content"));
            if (!object.isNull("is_collection"))
                courseDetail.setCollection(object.getInt("is_collection"));
            if (!object.isNull("is_praise"))
                courseDetail.setPraise(object.getInt("is_praise"));
            if (!object.isNull("videos"))
                courseDetail.setSize(object.getInt("videos"));
            if (!object.isNull("moth_price"))
                courseDetail.setMoth_price(object.getDouble("moth_price"));
            if (!object.isNull("year_price"))
                courseDetail.setYear_price(object.getDouble("year_price"));
            if (!object.isNull("praises"))
                courseDetail.setPraise_count(object.getInt("praises"));
            if (!object.isNull("collects"))
                courseDetail.setCollection_count(object.getInt("collects"));
            if (!object.isNull("is_pay"))
                courseDetail.setIs_pay(object.getInt("is_pay"));
            if (!object.isNull("hits"))
                courseDetail.setHits(object.getInt("hits"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return courseDetail;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getIcon3() {
        return icon3;
    }

    public void setIcon3(String icon3) {
        this.icon3 = icon3;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getYear_price() {
        return year_price;
    }

    public void setYear_price(double year_price) {
        this.year_price = year_price;
    }

    public double getMoth_price() {
        return moth_price;
    }

    public void setMoth_price(double moth_price) {
        this.moth_price = moth_price;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    /**
     * Named getIsSelected rather than isSelected; CourseDetailDao calls it to store the flag as 1
     * or 0.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * CourseDetailDao reads this key when binding and getting keys, and sets it after an insert.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
