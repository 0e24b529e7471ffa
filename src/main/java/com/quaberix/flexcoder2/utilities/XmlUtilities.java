package com.quaberix.flexcoder2.utilities;

/** The runtime's name for the shared XML helpers of com.weltetor.xml. */
public class XmlUtilities extends com.weltetor.xml.XmlUtilities {
}
