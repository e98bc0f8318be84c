/*
 * Fetches and parses the XML at the given address. It keeps, in document order, the trimmed text
 * of every element that has exactly one child node and starts with "http".
 */
package app.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an XML list of pictures: the addresses that its elements hold as text.
 */
public class ImageListParser {
    public static List<String> parse(String url) throws IOException, SAXException, ParserConfigurationException {
        // "*" lists every element, nested ones included, in document order.
        NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url).getElementsByTagName("*");
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++) {
            // Elements with more than one child node, such as text mixed with nested elements, are
            // skipped.
            if (elements.item(i).getChildNodes().getLength() == 1) {
                String text = elements.item(i).getTextContent().trim();
                if (text.startsWith("http")) addresses.add(text);
            }
        }
        return addresses;
    }
}
