/*
 * Keeps the step list in index.xml as a DOM tree. Each public change parses the whole file, edits
 * the tree and writes it back with a default Transformer, so every call is a full read and rewrite
 * with nothing cached. init must have written the file first, since read parses an existing one.
 * Any parse or write error is rethrown as a RuntimeException.
 */
package org.vv.business;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.vv.vo.Step;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the picture list in index.xml in the cache folder, one step element per picture in list
 * order. A step is found by its imgName.
 */
public class XmlUtils {

	private static File indexFile(String packageName) {
		return new File(SDCardHelper.getCacheDir(packageName) + "index.xml");
	}

	private static Document read(String packageName) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(indexFile(packageName));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void write(Document doc, String packageName) {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(indexFile(packageName)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Element find(Document doc, Step step) {
		// getElementsByTagName returns elements in document order, which is the list order, and
		// find stops at the first imgName that matches.
		NodeList nl = doc.getDocumentElement().getElementsByTagName("step");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (e.getAttribute("imgName").equals(step.getImgName())) {
				return e;
			}
		}
		return null;
	}

	private static void append(Document doc, Step step) {
		Element e = doc.createElement("step");
		e.setAttribute("imgName", step.getImgName());
		e.setAttribute("thumbImgName", step.getThumbImgName());
		// difficult and custom are stored as text, and getAllStep parses them back with
		// Integer.parseInt and Boolean.parseBoolean.
		e.setAttribute("difficult", String.valueOf(step.getDifficult()));
		e.setAttribute("custom", String.valueOf(step.isCustom()));
		doc.getDocumentElement().appendChild(e);
	}

	/**
	 * Writes the whole list, replacing index.xml.
	 */
	public static void init(List<Step> steps, String packageName) {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		doc.appendChild(doc.createElement("steps"));
		for (Step step : steps) {
			append(doc, step);
		}
		write(doc, packageName);
	}

	public static List<Step> getAllStep(String packageName) {
		List<Step> steps = new ArrayList<Step>();
		NodeList nl = read(packageName).getDocumentElement().getElementsByTagName("step");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// A missing difficult attribute reads as an empty string, and parseInt then throws.
			steps.add(new Step(e.getAttribute("imgName"), e.getAttribute("thumbImgName"),
					Integer.parseInt(e.getAttribute("difficult")), Boolean.parseBoolean(e.getAttribute("custom"))));
		}
		return steps;
	}

	public static void updateStep(Step step, String packageName) {
		Document doc = read(packageName);
		Element e = find(doc, step);
		// An imgName that is not in the file changes nothing and skips the write.
		if (e != null) {
			// Only difficult is copied over; the other attributes keep the values first written.
			e.setAttribute("difficult", String.valueOf(step.getDifficult()));
			write(doc, packageName);
		}
	}

	public static void removeCustomStep(Step step, String packageName) {
		Document doc = read(packageName);
		Element e = find(doc, step);
		if (e != null) {
			doc.getDocumentElement().removeChild(e);
			write(doc, packageName);
		}
	}

	public static void insertNewStep(Step step, String packageName) {
		Document doc = read(packageName);
		// The new step goes last, so it keeps its place at the end of the list.
		append(doc, step);
		write(doc, packageName);
	}
}
