/*
 * Holds app-wide constants. Server endpoint URLs are built by appending paths to two base
 * addresses. It also keeps image URLs, category ids, channel names, page sizes, credential
 * placeholders and two lookup arrays, plus one helper that builds a video thumbnail URL.
 * Everything is static and read directly off the class. Most entries are final, but key, the page
 * sizes and the two arrays are mutable statics shared by every reader.
 */
package config;

public class ConfigInfo {

	/**
	 * A static final constant like this is inlined into the classes that read it, so changing it
	 * means recompiling those classes too.
	 */
	public static final boolean IS_TEST = false;// 是否是测试模式

	public final static int CONNECT_ERROR = -101;

	public static String key = "YOUR_API_KEY";
	
	/**
	 * PAGE_SIZE and SMALL_PAGE_SIZE are not final, so a change made at run time is seen by every
	 * later reader.
	 */
	public static int PAGE_SIZE = 50;

	public static int SMALL_PAGE_SIZE = 10;

	/**
	 * key is not final, and the two URLs that embed it are computed once at class initialization.
	 * Assigning key later leaves UP_LOAD_LOG and CHECK_UPDATE_URL unchanged.
	 */
	public static final String UP_LOAD_LOG = "http://api.example/index.php/Api/Index/UploadLog?key=" + key;
	
	public final static String CHECK_UPDATE_URL = "https://api.example/index.php/Api/Sub/getVersion?key=" + key;
	
	/**
	 * Almost every endpoint builds on HTTP2, and within this class HTTP is used only by HUAN_PAY.
	 */
	private static final String HTTP = "http://api.example/index.php/Api/";
	private static final String HTTP2 = "http://api.example/index.php/Api2/";

	public final static String VIDEO_LIST2 = HTTP2 + "Video/videoList";
	
	public final static String GET_RECORD_LIST2 = HTTP2 + "Video/record";

	public static final String DOWN_URL = "down_url";

	public final static String LOGIN2 =  HTTP2 + "User/login";

	public final static String REGISTER2 =  HTTP2 + "User/register";

	public final static String SENT_CODE2 = HTTP2 + "User/sentCode";

	public final static String GET_CATEGORY2 =  HTTP2 + "Category/getCategory";

	public final static String GET_TAG2 =  HTTP2 + "Category/getTag";

	public final static String GET_COURSE2 =  HTTP2 + "Course/getCourse";

	public final static String ADD_DOWNLOAD = HTTP2 + "Index/addDownload";

	public final static String HOT_KEYWORD2 =  HTTP2 + "Index/hotkeyword";

	public final static String SEARCH2 =  HTTP2 + "Index/search";

	public final static String MIDDLE_SCHOOL_MICRO_CLASS_BG_URL = "http://img.example/images/2017-07-28/597af659147c9.png";

	public final static String SYNCHRONIZATION_BG_URL = "http://img.example/images/2017-07-27/597957a83c9ff.png";

	public final static String COMPREHENSIVE_BG_URL = "http://img.example/images/2017-09-01/59a96c4475ee8.png";

	public final static String EXPERIMENTAL_COURSE = "http://img.example/images/2017-04-19/58f75d5adadf4.png";

	public final static String WORD_KING = "http://img.example/images/2017-04-19/58f75cef8e940.png";

	public final static String CHAMPION_CLASSROOM_ID = "3";
	
	public final static String MICRO_CLASS_ID = "1";

	public final static String SIMULTANEOUS_TRANSCRIPTION_ID = "2";

	public final static String DEVELOPMENT_ID = "4";

	public final static String WONDERFUL_SOLUTION_ID = "5";

	public final static String TYPOGRAPHY = HTTP2 + "Index/Typography";
	
	public static   final String  GET_ACTIVITY_IMG= HTTP2+"Vip/getActivityImg";
	
	public final static String COLLECTION2 =  HTTP2 + "Course/collection";

	public static final String COURSE_INFO2 = HTTP2 + "Course/courseInfo";

	public static final String COURSE_RELATED2 =  HTTP2 + "Course/courseRelated";

	private static final String VIDEO_COVER = "http://thumbs.example/video_pic/";

	public static final String HTTP_IMAGE = "http://img.example/";

	public final static String MITV_PAY2 =  HTTP2+ "Mitvpay/index";
	
	public static final String AddCourseCollection2 =  HTTP2+ "Course/addCourseCollection";

	public static final String ADD_COURSE_PRAISE2 = HTTP2+ "Course/addCoursePraise";
	
	public static final String AddVideoRecord2 = HTTP2+ "Video/addVideoRecord";
	
	public static final String GET_VIP_LIST2 =  HTTP2+ "Vip/viplist";

	public static final String GET_VIP_LIST_ORDER2 =  HTTP2+ "Vip/ordered";
	
	public static final String WX_PAY2 =  HTTP2+ "Wxpay/index";

	public static final String WX_SEARCH_ORDER2 =  HTTP2+ "Wxpay/searchOrder";

	/**
	 * CHANNEL_NUMBER holds the same value as CHANNEL_NUMBER_DBAL, but they are separate constants,
	 * so changing one does not change the other.
	 */
	public static final String CHANNEL_NUMBER = "DBAL"; 

	public static final String CHANNEL_NUMBER_DBAL="DBAL";

	public static final String CHANNEL_NUMBER_DB="DB_znds_pay";

	public static final String A_SEARCH_ORDER2 =  HTTP2+ "Alipay/searchOrder";

	public static final String ALIPAY2 =  HTTP2+ "Alipay/index";
	
	public static final String DANG_BEI_PAY2 = HTTP2 + "DangBeiAlipay/index";
	
	public static final String DANG_BEI_SEARCH_ORDER2 = HTTP2 + "DangBeiAlipay/searchOrder";
	
	public static final String DANG_BEI_PAY_12= HTTP2 + "DangBeipay/index";
	
	public static final String DANG_BEI_SEARCH_ORDER_12 = HTTP2 + "DangBeipay/searchOrder";
	
	/** 大麦支付 */
	public static  final String DA_MAI_PAY2 = HTTP2 + "Damaipay/index"; 
	/** 大麦订单查询 */
	public static final String DA_MAI_SEARCH_ORDER2 = HTTP2 + "Damaipay/searchOrder";
	
	/** Huan 支付 */
	public static final String  HUAN_TV_PAY2=HTTP2+"Huanpay/index";
	/**
	 * Unlike the neighbouring Huan entries, this one is built on HTTP, not HTTP2.
	 */
	public static final String  HUAN_PAY= HTTP+"Huanpay/notify";

	/** Huan 订单查询 */
	public static final String  HUAN_PAY_SEARCHE_ORDER2= HTTP2+"Huanpay/searchOrder";
	
	public final static String GET_ACTIVITY = HTTP2+ "Index/GetActivity";

	public final static String UPDATE_PWD2 = HTTP2 + "User/updatePwd";

	public final static String UPDATE_PHONE2 = HTTP2 + "User/updatePhone";

	public static final String GET_VIDEO_URL_RL = "http://media.example/Api/Baseapi/getVideoUrl";

	public static final String DOWN_IMAGE = "com.welsanor.view.gelingtv_down";

	/**
	 * These credential constants hold placeholder text, and as compile-time constants they are
	 * inlined wherever they are read.
	 */
	public static final String J_G_CODE = "YOUR_JG_CODE";

	public static final String TOKEN = "YOUR_TOKEN";

	public static final String XM_APP_ID = "YOUR_XM_APP_ID";

	public static final String XM_APP_KEY = "YOUR_XM_APP_KEY";

	public static final String APP_PAY_KEY = "YOUR_APP_PAY_KEY";

	public static final int COMPANY_ID = 41;

	public static final String JING_PING_KE = "http://img.example/images/2017-07-27/59797d05e081a.png";

	public static final String BI_KAO = "http://img.example/images/2017-07-28/597aff7db23d6.png";

	public static final String WONDERFUL_SOLUTION = "http://img.example/images/2017-07-28/597b08c6ecb6d.png";

    public static final String YA_ZHOU_TI = "http://img.example/images/2017-07-31/597e7d4fa5cea.png";

    public static final String ZHUANG_YUAN = "http://img.example/images/2017-07-31/597e8cd5c9e8b.png";

    public static final String BI_KAO_MIDDE_SCHOOL = "http://img.example/images/2017-07-28/597af6afc16f3.png";

	public static final String TAG = "Gale log";

	/**
	 * Appends the thumb name and a .jpg suffix to the private thumbnail base. For example, "abc"
	 * gives the base followed by abc.jpg, and a null thumb gives the base followed by null.jpg.
	 */
	public static String getVideoCover(String videoThumb) {
		return VIDEO_COVER + videoThumb + ".jpg";
	}

	/**
	 * Holds 36 entries: 26 letters, then the digits 1 through 9 and 0. The array is public and not
	 * final, so any caller can replace it or edit its elements.
	 */
	public static String[] character = new String[] { "A", "B", "C", "D", "E",
		"F", "G", "H", "I", "J", "K", "L","N", "M", "O", "P", "Q", "R", "S", "T", "U",
		"V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" ,};

	/**
	 * Eight fixed strings kept in a public, mutable array that every reader of the class shares.
	 */
	public static String[] hot_word = new String[]{"小学课堂","幼儿智教","格灵英语","专题课堂","中学课堂","必考点","国学经典","故事小屋"};
	
	public static  final  String Card_Loading= HTTP2+"Card/Loading";	
}
