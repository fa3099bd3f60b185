/*
 * Runtime field marker that objectToStringByUrl reads to URL-encode that field's value, but only
 * when a non-blank sign is passed.
 */
package tv.huan.pay.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 注解类 用于类成员变量
 * 用于标识 类成员变量在对象转换为 URL字符串格式 的时候 需要URL加密，例如成员变量value包含特殊字符url=http://xxx.xx.x?x=xx&x=x,原样输出不变
 * description 避免&等特殊字符对url拼接形成干扰
 */
@Documented
@Inherited
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface UrlDecode {
	 // Charset passed to URLEncoder.encode; an unsupported name throws
	 // UnsupportedEncodingException, an IOException.
	 String enc() default "UTF-8";
}
