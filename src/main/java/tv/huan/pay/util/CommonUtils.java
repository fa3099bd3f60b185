/*
 * Helpers for building and parsing key=value request strings. objectToStringByUrl reads an
 * object's own fields by reflection into name/value pairs and joins them with format. stringToMap
 * splits a string with stringToArrString and assistStringToMap into a map. getXmlValue pulls the
 * text between the first open and close tag of a name. isBlank is the null-or-whitespace test the
 * other methods use to skip or reject input.
 */
package tv.huan.pay.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 * */
public class CommonUtils {
	/**
	 * 对象转字符串url格式
	 * */
	public static String objectToStringByUrl(Object obj, String sign) throws IOException{
		// Pairs are kept in getDeclaredFields order, which the JVM does not promise to be
		// declaration order, and inherited fields are not read.
		List<String[]> arr = new ArrayList<String[]>();
		
		Field[] fields = obj.getClass().getDeclaredFields();
		for(Field field : fields){
			boolean oldAccess = field.isAccessible();
			field.setAccessible(true);
			try {
				if(field.get(obj) != null){
					Object objField = field.get(obj);
					if (objField == null) {
						continue;
					}
					
					String value = objField.toString();
					// Blank values and fields marked NonSign are left out, so a field holding only
					// spaces never appears in the result.
					if(isBlank(value) || field.isAnnotationPresent(NonSign.class)){
						continue;
					}
					
					// Encoding happens only when a sign is given; with a blank sign, UrlDecode
					// fields go out raw.
					if(!isBlank(sign) && field.isAnnotationPresent(UrlDecode.class)){
						UrlDecode urlDecode = field.getAnnotation(UrlDecode.class);
						String enc = urlDecode.enc();
						value = URLEncoder.encode(value, enc);
					}
					arr.add(new String[]{field.getName(), value});
				}
			} catch (IllegalAccessException e) {}
			// Access is restored even when get throws IllegalAccessException, because that catch
			// is empty and falls through to here.
			field.setAccessible(oldAccess);
		}
		
		if(!isBlank(sign)){
			// The sign pair always comes last, e.g. orderId="1" with sign "abc" gives
			// orderId=1&sign=abc.
			arr.add(new String[]{"sign", sign});
		}
		
		return format(arr);
	}
	
	/**
	 * 参数形成字符串（key=value&key=value）
	 * */
	public static String format(List<String[]> params) {
        final StringBuilder result = new StringBuilder();
        for (final String[] param : params) {
            final String name = param[0];
            final String value = param[1];
            
            // A separator goes before every pair but the first, and a null value writes the name
            // alone, so [a,1],[b,null] becomes a=1&b.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(name);
            if (null != value) {
                result.append("=");
                result.append(value);
            }
        }
        
        return result.toString();
	}
	
	/**
	 * 获取xml节点值
	 * */
	public static String getXmlValue(String content, String name){
		if(isBlank(content) || isBlank(name)){
			return "";
		}
		
		String value = "";
		int nodeNameLen = name.length();
		String startStr = "<" + name + ">";
		String endStr = "</" + name + ">";
		
		// For content <a>x</a> and name a, startIndex is 0+1+2=3 and endNodeIndex is 4, so the
		// value is x; only the first pair of tags is read.
		int startIndex = content.indexOf(startStr);
		startIndex += nodeNameLen + 2;
		int endNodeIndex = content.indexOf(endStr);
		if(endNodeIndex > startIndex && endNodeIndex <= content.length() - nodeNameLen - 2){
			value = content.substring(startIndex, endNodeIndex);
		}
		
		return value;
	}
	
	/**
	 * 判断字符串是否为空
	 * */
	public static boolean isBlank(String str) {  
		int len;  
		// null, the empty string and all-whitespace strings such as a tab and a space all count as
		// blank.
		if (str == null || (len = str.length()) == 0) {  
			return true;  
	    }  
		for (int i = 0; i < len; i++) {  
			if (!Character.isWhitespace(str.charAt(i))) {  
	        	return false;  
	        }  
		}  
		return true;  
	}
	
	/**
	 * String转Map<String,Object>
	 * @param str 输入去转换的字符串 
	 * @param splitStr 多个键值对的分割符
	 * @param fgf 分割符 '=' 
	 * @return  转换成功的Map,或者NULL
	 * */
	public static Map<String,Object> stringToMap(String str,String splitStr,String fgf){
		if(isBlank(str)){
			return null;
		}
		// Input with no fgf at all yields null rather than an empty map.
		if(str.indexOf(fgf) < 0 ){
			return null;
		}
		Map<String,Object> map = new HashMap<String,Object>();
		String[] tempArr = stringToArrString(str,splitStr);
		for (String string : tempArr) {
			String[] arr = assistStringToMap(string, fgf);
			// Keys are trimmed but values are not, and a later duplicate key overwrites an earlier
			// one; a piece without fgf maps to null, e.g. a=1&b gives {a=1, b=null}.
			map.put(arr[0].trim(), arr[1]);
		}
		return map;
	}
	/**
	 * 字符串以固定的分割符分割
	 * @param str 输入去转换的字符串 
	 * @return  转换成功的数组,或者NULL
	 * */
	public static String[] stringToArrString(String str,String splitsymbol){
		if(isBlank(str)){
			return null;
		}
		
		String splitStr = splitsymbol;
		if(isBlank(splitStr)){
			splitStr = ",";
		}
		
		// Only one leading and one trailing separator are removed: with "&", a=1&b=2& becomes
		// a=1&b=2 and splits into a=1 and b=2.
		int index = str.indexOf(splitStr);
		if(index == 0){
			//字符串以分割符开头，此处分割符不能为特殊字符
			str = str.replaceFirst(splitStr, "");
		}
		int last = str.lastIndexOf(splitStr);
		int end = str.length() - 1;
		if(last == end){
			//字符串以分割符结尾,此处分割符不能为特殊字符
			str = str.substring(0, str.length()-1);
		}
		
		String[] tempArr = null;
		// split takes a regex, so *, + and ? are swapped for a comma before splitting, and any
		// commas already in the string then split too.
		if("*+?".lastIndexOf(splitStr) >= 0){
			//分割符为特殊字符，转成特殊字符，防止影响分割
			str = str.replace(splitStr, ",");
			splitStr = ",";
		}
		tempArr = str.split(splitStr);
		return tempArr;
	}
	
	/**
	 * Map转换辅助函数
	 * */
	private static String[] assistStringToMap(String str,String fgf){
		String[] arr = new String[2];
		String[] temp = stringToArrString(str,fgf);
		
		int max = 2;
		// A piece with fewer than two parts leaves arr[1] null, and parts beyond the second are
		// dropped, so a=b=c keeps only a and b.
		if (temp.length < 2) {
			max = temp.length;
		}
		for (int i = 0; i < max; i++) {
			arr[i] = temp[i];
		}
		
		return arr;
	}
}
