/*
 * Reads key/value text from files in the app's assets and returns a caller-supplied default
 * whenever the file cannot be loaded or lacks the key. Each lookup loads and parses the whole file
 * again.
 */
package cmcc.gz.app.common.base.util;

import cmcc.gz.app.common.base.application.BaseApplication;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
    /**
     * 
     * @Title: getPropertiesFile
     * @Description: 从assets获取值
     * @param fileName
     * @return Properties
     */
    public static Properties getPropertiesFile(String fileName) {
        Properties props = new Properties();
        // Needs BaseApplication.getInstance() to be set. Try-with-resources closes the stream, and
        // any failure returns null instead of throwing.
        try (InputStream in = BaseApplication.getInstance().getAssets().open(fileName)) {
            props.load(in);

            return props;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 
     * @Title: getPropertyValue
     * @Description: 从文件中获取值
     * @param fileName  文件名
     * @param keyName   获取的Key
     * @param defaultValue  默认值
     * @return String
     */
    public static String getPropertyValue(String fileName, String keyName, String defaultValue) {
        Properties props = getPropertiesFile(fileName);
        return getPropertyValue(props, keyName, defaultValue);
    }
    /**
     * 
     * @Title: getPropertyValue
     * @Description: 从Properties中获取值
     * @param props
     * @param keyName
     * @param defaultValue
     * @return String
     */
    public static String getPropertyValue(Properties props, String keyName, String defaultValue) {
        // A null Properties (an unreadable file) and a missing key both fall back to defaultValue.
        if(null == props){
            return defaultValue;
        }
        return props.getProperty(keyName, defaultValue);
    }
}
