/*
 * Describes a video item parsed from a JSON reply; it extends BaseModel for id and name.
 * getListVideo reads the lists array of a code-200 reply and copies the reply-level count and
 * pages into each item. It derives week from time through DateUtils.getWeek and flags the element
 * at the given index as selected. Each item is appended to the caller's list.
 */
package com.velrevex.tv.greendao.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DateUtils;

public class Video extends BaseModel {
    protected Long _id;
    public String fileurl;
    public int is_free;
    public int is_pay;
    public String imageUrl;
    public String fileurl500;
    public String fileurl1000;
    public String fileurl2000;
    /**
     * page and lists hold the reply's pages and count totals, which are the same for every item of
     * one reply rather than per-item values.
     */
    public int page;
    public int lists;
    public String time;
    public String week;
    /**
     * Defaults to false, so only the item matched by index in getListVideo becomes true.
     */
    public boolean isSelected = false;
    /**
     * Does not set the inherited id or name, which stay null when this constructor is used.
     */
    public Video(Long _id, String fileurl, int is_free, int is_pay, String imageUrl,
            String fileurl500, String fileurl1000, String fileurl2000, int page, int lists,
            String week, String time, boolean isSelected) {
        this._id = _id;
        this.fileurl = fileurl;
        this.is_free = is_free;
        this.is_pay = is_pay;
        this.imageUrl = imageUrl;
        this.fileurl500 = fileurl500;
        this.fileurl1000 = fileurl1000;
        this.fileurl2000 = fileurl2000;
        this.page = page;
        this.lists = lists;
        this.week = week;
        this.time = time;
        this.isSelected = isSelected;
    }
    public Video() {
    }
    public static List<Video> getListVideo(String json, List<Video> videos,int index) {
        // A non-200 code returns videos unchanged. A JSONException is only printed, and the method
        // still returns videos holding any items added before the failure.
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("code") == 200) {
                JSONArray array = object.getJSONArray("lists");
                for(int i=0;i<array.length();i++){
                    JSONObject _object=array.getJSONObject(i);
                    Video video =new Video();
                    // id, name and fileurl are required; a missing one throws and stops the loop,
                    // leaving earlier items in the list.
                    video.id = _object.getString("id");
                    video.name = _object.getString("name");
                    video.setFileurl(_object.getString("fileurl"));
                    if (!_object.isNull("is_free"))
                        video.setIs_free(_object.getInt("is_free"));
                    if (!_object.isNull("is_pay"))
                        video.setIs_pay(_object.getInt("is_pay"));
                    if (!_object.isNull("imageUrl"))
                        video.setImageUrl(_object.getString("imageUrl"));
                    // count and pages are read from the top-level object, not the element, so with
                    // count 40 and pages 4 every video in the reply gets lists 40 and page 4.
                    if (!object.isNull("count"))
                        video.setLists(object.getInt("count"));
                    if (!object.isNull("pages"))
                        video.setPage(object.getInt("pages"));
                    // week is computed only when time is present; otherwise both stay null.
                    if (!_object.isNull("time")){
                        video.setTime(_object.getString("time"));
                        video.setWeek(DateUtils.getWeek(video.getTime()));
                    }
                    // index is compared with the array position, so an index of -1 or one past the
                    // end leaves every item unselected; with index 2, only the third element is
                    // flagged.
                    if(i==index){
                        video.setIsSelected(true);
                    }
                    videos.add(video);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }
    public int getLists() {
        return lists;
    }

    public void setLists(int lists) {
        this.lists = lists;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getFileurl2000() {
        return fileurl2000;
    }

    public void setFileurl2000(String fileurl2000) {
        this.fileurl2000 = fileurl2000;
    }

    public String getFileurl1000() {
        return fileurl1000;
    }

    public void setFileurl1000(String fileurl1000) {
        this.fileurl1000 = fileurl1000;
    }

    public String getFileurl500() {
        return fileurl500;
    }

    public void setFileurl500(String fileurl500) {
        this.fileurl500 = fileurl500;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
