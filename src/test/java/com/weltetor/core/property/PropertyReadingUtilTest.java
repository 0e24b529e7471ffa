/*
 * Plain JUnit tests, without Robolectric, of PropertyReadingUtil. Properties are looked up on
 * chart and animation models by their XML name, also on inherited fields. A model's properties are
 * then written into a DOM element and read back into a fresh model.
 */
package com.weltetor.core.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weltetor.core.model.AnimationModel;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.BarSeriesModel;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

public class PropertyReadingUtilTest {

	@Test
	public void propertiesAreFoundByXmlNameAlsoOnInheritedFields() {
		BarSeriesModel series = new BarSeriesModel();
		// The boolean result tells whether a property of that XML name was found and set.
		assertTrue(PropertyReadingUtil.setPropertyValue("Show Point Label", "True", series));
		assertEquals("True", series.showPointLabel);
		assertEquals("True", PropertyReadingUtil.getPropertyValue(series, "Show Point Label"));
		// neither the field's name nor a name the model lacks is a property
		assertFalse(PropertyReadingUtil.setPropertyValue("showPointLabel", "x", series));
		assertNull(PropertyReadingUtil.getPropertyValue(series, "Text"));
		// the XML name counts, not the description
		assertTrue(PropertyReadingUtil.hasProperty(new AnimationModel(), "Duration"));
		assertFalse(PropertyReadingUtil.hasProperty(new AnimationModel(), "Animation Duration"));
	}

	@Test
	public void propertiesAreWrittenIntoTheGivenElementAndReadBack() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element properties = doc.createElement("PROPERTIES");
		BarChartModel chart = new BarChartModel();
		chart.valueAxisType = BarChartModel.PERCENT;
		chart.xAxisData = "[Month]";
		// The given element is filled and returned itself, not a new one.
		assertSame(properties, PropertyReadingUtil.createPropertiesXml(doc, properties, chart));
		// A text node ahead of the PROPERTY children, which reading is expected to skip.
		properties.insertBefore(doc.createTextNode(" "), properties.getFirstChild());

		BarChartModel copy = new BarChartModel();
		PropertyReadingUtil.readPropertiesXML(properties, copy);
		assertEquals(BarChartModel.PERCENT, copy.valueAxisType);
		assertEquals("[Month]", copy.xAxisData);

		// A lone PROPERTY element, passed in place of its PROPERTIES parent, is read too.
		Element one = doc.createElement("PROPERTY");
		one.setAttribute("Name", "Value Axis Type");
		one.setAttribute("Value", BarChartModel.ADDITIVE);
		PropertyReadingUtil.readPropertiesXML(one, copy);
		assertEquals(BarChartModel.ADDITIVE, copy.valueAxisType);
	}
}
