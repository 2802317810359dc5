/*
 * Checks that XmlUtil writes a plain object as XML, with a root element named after its class and
 * child elements named after its fields, and parses that XML back. It checks this both as a string
 * and through a file in a JUnit temporary folder, and with UTF-8 it expects non-ASCII text to be
 * kept.
 */
package cmcc.gz.app.common.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {
	/**
	 * TemporaryFolder creates a fresh directory before each test and deletes it afterwards, so no
	 * file is left behind between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static class Order {
		String code;
		int amount;
	}

	@Test
	public void objectGoesToXmlAndBackInTextAndThroughAFile() {
		Order order = new Order();
		order.code = "订单-1";
		order.amount = 3;

		String xml = XmlUtil.object2xml(order, "UTF-8");
		assertTrue(xml, xml.startsWith("<Order>") && xml.contains("<code>订单-1</code>"));
		Order back = XmlUtil.xml2object(xml, Order.class, "UTF-8");
		assertEquals("订单-1", back.code);
		assertEquals(3, back.amount);

		String fileName = new File(folder.getRoot(), "order.xml").getPath();
		assertTrue(XmlUtil.object2XmlFile(order, fileName, "UTF-8"));
		Order fromFile = new Order();
		// Unlike xml2object, xmlFile2object fills an instance the caller supplies and reports
		// success as a boolean.
		assertTrue(XmlUtil.xmlFile2object(fromFile, fileName, "UTF-8"));
		assertEquals("订单-1", fromFile.code);
		assertEquals(3, fromFile.amount);
	}
}
