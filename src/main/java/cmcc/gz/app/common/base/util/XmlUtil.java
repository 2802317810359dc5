/*
 * Converts objects to and from XML strings and files with XStream. Every call builds a new XStream
 * through init, using a DomDriver set to the given character encoding. The string methods alias
 * the root element to the class's simple name. The file methods use no alias, so XStream's default
 * fully qualified class name is the root.
 */
package cmcc.gz.app.common.base.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * xml解析转换类,SD卡存储请加WRITE_EXTERNAL_STORAGE权限 
 */
public class XmlUtil {

	/**
	 * XML转成JavaBean
	 * 
	 * @param xmlStr
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T xml2object(String xmlStr,Class<T> tClass,String code) {
		XStream xstream = init(code);
		// The root element must match tClass's simple name, as object2xml writes it, or the alias
		// does not apply.
		xstream.alias(tClass.getSimpleName(), tClass);
		return (T) xstream.fromXML(xmlStr);
	}

	/**
	 * 把JavaBean转成xml
	 * 
	 * @param t
	 * @param <T>
	 * @return
     */
	public static <T> String object2xml(T t,String code) {
		XStream xstream = init(code);
		xstream.alias(t.getClass().getSimpleName(), t.getClass());
		return xstream.toXML(t);
	}
	
	/**
	 * 初始化XStream
	 * @return
	 */
	public static XStream init(String code){
		// A fresh instance per call means aliases never carry over between conversions.
		return new XStream(new DomDriver(code)); 
	}
	
	/**
	 * JavaBean转换成XML文件存储到本地
	 * @param t
	 * @param fileName //必须包括路径
	 * @param <T>
	 * @param code
	 * @return
	 */
	public static <T> boolean object2XmlFile(T t,String fileName,String code){
		// try-with-resources closes the stream on success and on failure.
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			XStream xstream = init(code);
			xstream.toXML(t, fos);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * xml文件解析成JavaBean
	 * @param t
	 * @param fileName
	 * @param <T>
	 * @param code
	 * @return
	 */
	public static <T> boolean xmlFile2object(T t,String fileName,String code){
		try (FileInputStream fis = new FileInputStream(fileName)) {
			XStream xstream = init(code);
			// This form of fromXML fills the given object t in place, so the result is in t and
			// the return value only reports success.
			xstream.fromXML(fis,t);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
