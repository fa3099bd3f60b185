/*
 * Plays a course's videos by filling in the network hooks of BaseDisplayVideoActivity.
 * getVideoList posts the course query and turns the returned "lists" array into PlayableObject
 * items. onDecodeVideoUrl takes one item's address, asks a second endpoint for its stream URLs and
 * returns a new PlayableObject carrying three quality sources. That second request is signed:
 * generateSign joins the parameter values in sorted key order with a seconds timestamp and a fixed
 * suffix, then MD5-hashes the text. getVideoList and onDecodeVideoUrl run off the main thread, so
 * their blocking HTTP calls are allowed, and their failures come back as null.
 */
package com.alvoro.playUI;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welsanor.view.gelingtv.VIPOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvoro.playerlibrary.ijk.Video.BaseDisplayVideoActivity;
import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

/**
 * 播放器界面
 */
public final class IJKPlayerActivity extends BaseDisplayVideoActivity {

    /**
     * 回调通知当前的视频需要付费才能观看
     *
     * @param object 将要播放的目标点播项目
     */
    @Override
    public void onVideoNeedPay(@NonNull PlayableObject object) {
        // Only opens the VIP purchase screen; the passed object is not used, so nothing about the
        // blocked video reaches the order screen.
        startActivity(new Intent(this , VIPOrderActivity.class));
    }

    /**
     * 回调通知 当前二次解析失败
     * 可能是解析接口已更新
     */
    @Override
    public void onVideoDecodeFailed() {
        showToast("视频资源更新中 , 敬请期待");
    }

    /**
     * 获取指定课程下的视频列表
     * 注意 , 该方法 是在子线程中执行的
     *
     * @param requestJsonObject 用于检索视频列表的Json对象参数
     * @return 返回视频列表 , null表示获取失败
     */
    @Nullable
    @Override
    public ArrayList<PlayableObject> getVideoList(@NonNull String requestJsonObject) {
        // The argument is JSON object text, and "courseid" must be present: get returns null for a
        // missing key, so getAsString would throw here, before the try block below.
        final JsonObject object = new JsonParser().parse(requestJsonObject).getAsJsonObject();
        final Map<String, String> params = new TreeMap<>();
        params.put("companyid", "41");
        params.put("courseid", object.get("courseid").getAsString());
        if (object.has("keyword")) {
            params.put("keyword", object.get("keyword").getAsString());
        }
        // Page 0 with 10000 items asks for the whole course in one response, so this method makes
        // a single request and does no paging.
        params.put("page", "0");
        params.put("nums", "10000");
        // uid is sent only when the user id is above 0; with 0 or less the request goes out
        // without it.
        if (Helper.getUserId() > 0){
            params.put("uid", Helper.getUserId() + "");
        }
        ArrayList<PlayableObject> videos = null;
        try {
        	String result = SendHttpPostUtil.postBody("http://video-api.example/index.php/Api2/Video/videoList", params);
            videos = decodeCourseVideosList(result);
        } catch (Exception e) {
            showLog("获取视频列表失败 , 原因 " + e);
            videos = null;
        }
        return videos;
    }

    /**
     * 获取并解码目标视频的原始地址
     * 注意 , 该方法 是在子线程中执行的
     *
     * @param targetVideo 目标点播项目对象
     * @return 返回 null 表示解码失败
     */
    @Nullable
    @Override
    public PlayableObject onDecodeVideoUrl(@NonNull PlayableObject targetVideo, @Nullable String requestJson) {
        return generateDecodedObject(targetVideo);
    }

    /**
     * 回调通知正在播放的视频ID , 如果需要可以在这里做视频播放记录记录
     *
     * @param id 视频ID
     */
    @Override
    public void onUpdateWatchRecord(@NonNull String id) {
        final Map<String, String> params = new TreeMap<>();
        params.put("videoid", id);
        params.put("uid", "" + Helper.getUserId());
        try {
        	// The response is discarded and any exception is swallowed, so a failed record never
        	// reaches the caller.
        	SendHttpPostUtil.postBody("http://video-api.example/index.php/Api2/Video/addVideoRecord", params);
        } catch (Exception e) {
        }
    }

    /**
     * 解析视频列表Json数据
     *
     * @param Json 将要解析的Json文本
     * @throws Exception 出现异常
     */
    @NonNull
    private ArrayList<PlayableObject> decodeCourseVideosList(@NonNull final String Json) throws Exception {
        showLog("正在解析视频列表Json: \n" + Json);
        final ArrayList<PlayableObject> result = new ArrayList<>();
        // The response must be an object with a "lists" array, or parsing throws and getVideoList
        // returns null; each element needs id, name, fileurl, is_free and is_pay.
        final JsonArray array = new JsonParser().parse(Json).getAsJsonObject().get("lists").getAsJsonArray();
        if (!TextUtils.isEmpty(Json)) {
            for (JsonElement element : array) {
                final JsonObject VideoObject = element.getAsJsonObject();
                final String id = VideoObject.get("id").getAsString();
                final String name = VideoObject.get("name").getAsString();
                // Doubled slashes after Uploads are collapsed, e.g. a/Uploads//x.mp4 becomes
                // a/Uploads/x.mp4.
                final String videoAddress = VideoObject.get("fileurl").getAsString().replace("Uploads//", "Uploads/");
                int free = VideoObject.get("is_free").getAsInt(); //是否可试看 0表示可试看,1表示不可试看
                int pay = VideoObject.get("is_pay").getAsInt(); //购买付款 0表示未付款,1表示已付款
                // A video needs payment only when it is not a free preview and is not paid:
                // is_free 1 with is_pay 0 gives true, while is_free 0 gives false whatever is_pay
                // holds.
                final boolean needPay = (free != 0 && pay != 1);
                result.add(new PlayableObject(id, name, videoAddress, true, needPay, true));
            }
            showLog("视频列表Json解析完成");
        }
        return result;
    }

    /**
     * 生成带有二次解码的视频源的 PlayableObject对象
     *
     * @param targetVideo 视频对象
     * @return 返回生成的对象 , null表示失败
     */
    @Nullable
    private PlayableObject generateDecodedObject(final PlayableObject targetVideo) {
        // The 普清 source is the address to decode; it must contain a '.' after its last '/', or the
        // substring below throws outside any try block.
        final String path = targetVideo.getSourceString(ICore.QUALITY.普清);
        showLog("正在解析路径: " + path);
        //构建二次解析的上传参数对象
        final PostFormBuilder HttpPost = OkHttpUtils.post().url("http://decode-api.example/Api/Baseapi/getVideoUrl");
        final HashMap<String, String> VideoNameParam = new HashMap<>();
        // For .../Uploads/abc.mp4 this gives abc; with no '/' in the path the start index is 0.
        VideoNameParam.put("vkname", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
        VideoNameParam.put("jgcode", "YOUR_JGCODE");
        VideoNameParam.put("uid", "" + Helper.getUserId());
        final String timeNow = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits turns milliseconds into whole seconds, e.g. 1234567890123
        // becomes 1234567890; the same string is both signed and posted as time.
        final String currentTime = timeNow.substring(0, timeNow.length() - 3);
        // The signature covers the three map values plus this time string; time and sign
        // themselves are added to the form directly, not through the map.
        final String SignCode = generateSign(VideoNameParam, currentTime);
        HttpPost.addParams("time", currentTime);
        HttpPost.addParams("sign", SignCode);
        PlayableObject result;
        final Response webResponse;
        String webResponseString;
        String[] decodeResult = null;
        //循环添加参数并去掉首尾空白
        final Iterator<String> values = VideoNameParam.values().iterator();
        // Keys and values are walked with two iterators in step, which pairs them correctly
        // because a HashMap's keySet and values views iterate in the same order; both are trimmed
        // as they are posted.
        for (Iterator<String> keys = VideoNameParam.keySet().iterator(); keys.hasNext() && values.hasNext(); ) {
            try {
                HttpPost.addParams(keys.next().trim(), values.next().trim());
            } catch (Exception e) {
                return null;
            }
        }
        //构建请求头并且请求远端
        try {
            webResponse = HttpPost.build().execute();
            webResponseString = webResponse.body().string();
            webResponse.close();
            //解析Json文本并记录到数组
            decodeResult = decodeJsonData(webResponseString);
            // A null array means the server answered with a code other than 1, or one of the three
            // URL fields was missing.
            if (decodeResult == null) {
                result = null;
            } else {
                // The copy keeps the id, name, pay flag and M3U8 flag but gets a null address; the
                // three decoded URLs are then set as normal, high and super sources in array
                // order.
                result = new PlayableObject(targetVideo.getID(), targetVideo.getName(), null, false, targetVideo.isNeedPay(), targetVideo.isM3U8());
                result.setNormalSource(decodeResult[0]);
                result.setHighSource(decodeResult[1]);
                result.setSuperSource(decodeResult[2]);
                showLog("名称:" + targetVideo.getName() + " 视频标清地址:" + decodeResult[0]);
                showLog("名称:" + targetVideo.getName() + " 视频高地址:" + decodeResult[1]);
                showLog("名称:" + targetVideo.getName() + " 视频超清地址:" + decodeResult[2]);
            }
        } catch (Exception e) {
            showLog("解析视频地址失败 , 原因: " + e);
            result = null;
        }
        return result;
    }

    /**
     * 解析Json数据
     *
     * @param Json 目标Json对象
     * @return 返回结果数据数组
     */
    @Nullable
    private String[] decodeJsonData(String Json) {
        showLog("正在解析视频二次解析Json:\n" + Json);
        final String[] result = {null, null, null};
        try {
            final JSONObject object = new JSONObject(Json);
            // Only code 1 counts as success; any other code, a missing field or invalid JSON
            // returns null rather than a partly filled array.
            if (object.getInt("code") != 1) {
                return null;
            }
            final JSONObject resultObject = object.getJSONObject("result");
            final JSONObject sourceObject = resultObject.getJSONObject("url");
            result[0] = sourceObject.getString("index");
            result[1] = sourceObject.getString("gqurl");
            result[2] = sourceObject.getString("cqurl");
            showLog("视频地址二次解析成功");
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 生成二次解析的签名
     *
     * @param Params     上传的参数数组
     * @param postedTime 上传时的时间 , 秒
     * @return 返回签名
     */
    @NonNull
    private String generateSign(HashMap<String, String> Params, String postedTime) {
        final ArrayList<String> keysList = new ArrayList<>(Params.size());
        keysList.addAll(Params.keySet());
        // Keys are sorted by String.compareTo, so for jgcode, uid and vkname the values are joined
        // in that order, e.g. J + 5 + abc, followed by the time and the fixed suffix.
        Collections.sort(keysList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        final StringBuilder stringBuilder = new StringBuilder();
        for (String key : keysList) {
            stringBuilder.append(Params.get(key));
        }
        stringBuilder.append(postedTime);
        stringBuilder.append("SIGN_SALT_PLACEHOLDER");
        final String buf = stringBuilder.toString();
        return MD5(buf);
    }

    /**
     * 进行MD5加密的方法
     *
     * @param s 待加密的字符串
     * @return 返回加密过后的字符串
     */
    @NonNull
    private String MD5(@NonNull String s) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            final byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            final MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            final byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            final int j = md.length;
            final char str[] = new char[j * 2];
            int k = 0;
            for (final byte byte0 : md) {
                // Each byte yields its high nibble and then its low nibble as hex digits, so the
                // 16-byte digest becomes 32 characters; e.g. byte 0xA3 gives 'a' then '3'. The &
                // 0xf drops the sign bits that the shift keeps for a negative byte.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            // If the digest cannot be made, the unhashed input is returned and used as the sign.
            return s;
        }
    }

}
