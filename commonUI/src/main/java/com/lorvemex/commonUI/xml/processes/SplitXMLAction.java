package com.lorvemex.commonUI.xml.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Inputs({
    @Input(name = "lorvemex.coreUI.XML", type = String.class, required = true),
    @Input(name = SplitXMLAction.NODE_TO_FIND_DATA_NAME, type = String.class, required = true),
    @Input(name = SplitXMLAction.IGNORE_NAMESPACE_DATA_NAME, type = Boolean.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes({ "Success", "NotSplit" })
public class SplitXMLAction implements IUIAction {

	private static final Logger logger = Logger.getLogger(SplitBatchXMLAction.class.getName());

	private static final long serialVersionUID = 1L;

	private static final IApplicationProcessOutcome NOT_SPLIT_OUTCOME = new ApplicationProcessOutcome(
	    "NotSplit");

	private static final Pattern COPIED_ATTRIBUTE = Pattern.compile(" ([\\w:.-]+)=(\"[^\"]*\"|'[^']*')");

	public final static String NODE_TO_FIND_DATA_NAME = "lorvemex.commonUI.NodeToFind";
	public final static IApplicationProcessDataType NODE_TO_FIND_DATA = new ApplicationProcessDataType(
	    NODE_TO_FIND_DATA_NAME, String.class.getName());
	public final static String IGNORE_NAMESPACE_DATA_NAME = "lorvemex.commonUI.IgnoreNamespace";
	public final static IApplicationProcessDataType IGNORE_NAMESPACE_DATA = new ApplicationProcessDataType(
	    IGNORE_NAMESPACE_DATA_NAME, String.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	    throws UIProcessException, ApplicationProcessException {
		String xml = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.XML_DATA)) {
			xml = (String) (inputData.getData(CoreUIDataTypes.XML_DATA));
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.XML' is required as an input");
		}

		String nodeToFind = null;
		if (inputData.containsNotNullData(NODE_TO_FIND_DATA)) {
			nodeToFind = (String) (inputData.getData(NODE_TO_FIND_DATA));
		} else {
			throw new UIProcessException("MissingData", "The variable '" + NODE_TO_FIND_DATA_NAME
			    + "' is required as an input");
		}

		boolean ignoreNamespace = false;
		if (inputData.containsNotNullData(IGNORE_NAMESPACE_DATA)) {
			// The value is declared as Boolean but its data type is registered as a String, so
			// either form is accepted.
			Object ignoreNamespaceValue = inputData.getData(IGNORE_NAMESPACE_DATA);
			ignoreNamespace = ignoreNamespaceValue instanceof Boolean ? (Boolean) ignoreNamespaceValue
			    : Boolean.parseBoolean(String.valueOf(ignoreNamespaceValue));
		}

		StringBuilder builder = new StringBuilder(xml);
		List<String> xmlList = new ArrayList<String>();
		boolean doit = true;
		int pos = -1;
		int endPos = -1;
		CharSequence tagName = null;
		CharSequence namespaces = null;
		if (ignoreNamespace) {
			// Case-insensitive, any prefix, and the opening tag must declare at least one xmlns; a
			// matching tag without a namespace declaration is not found. The node name is inserted
			// unescaped, so regex characters in it change the pattern.
			String regex = "(?i)<([\\w]*:)?" + nodeToFind + "((\\s[^>]*?)xmlns[:=][^>]*)>";
			Matcher matcher = Pattern.compile(regex).matcher(builder);
			if (matcher.find()) {
				pos = matcher.start();
				tagName = nodeToFind;
				if (matcher.group(1) != null) {
					// Keeps the prefix, colon included, so the tag-name length used below matches
					// the text, e.g. "core:" plus "Batch" gives 10.
					tagName = matcher.group(1) + tagName;
				}

				if (matcher.group(2) != null) {
					namespaces = matcher.group(2);
				} else {
					namespaces = "";
				}
			}
		} else {
			int nodeToFindLength = nodeToFind.length();
			tagName = nodeToFind;
			// find the opening tag of the node, followed by either attributes or '>'
			while (doit && (pos = builder.indexOf("<" + nodeToFind, pos + 1)) != -1) {
				// Checks the character after the name so that "<Batch" does not match
				// "<BatchItem". An occurrence at the very end of the text throws
				// StringIndexOutOfBoundsException.
				char c = builder.charAt(pos + nodeToFindLength + 1);
				if (c == ' ') {
					endPos = builder.indexOf(">", pos);
					namespaces = builder.subSequence(pos + nodeToFindLength + 1, endPos);
					doit = false;
				} else if (c == '>') {
					namespaces = "";
					doit = false;
				}
			}
		}

		// If no node found, add the XML to the list
		if (pos == -1) {
			xmlList.add(xml);
			outputData.setData(CoreUIDataTypes.LIST_DATA, xmlList);
			return NOT_SPLIT_OUTCOME;
		}

		// find the subentities
		endPos = -1;
		// Skips past "<", the name, the attribute text and ">". For "<core:Batch
		// xmlns:core=\"u\">", that is 10 + 18 + 2 = 30 characters.
		pos = pos + tagName.length() + namespaces.length() + 2;
		while (true) {
			pos = getNextStartTag(builder, pos);
			if (pos == -1) {
				break;
			}
			// Children are taken one after another at the same level; the loop ends at the first
			// closing tag, such as the parent's, or at any tag it cannot read.
			tagName = extractTagName(builder, pos);
			if (tagName == null) {
				break;
			}
			int startTagEnd = builder.indexOf(">", pos);
			endPos = startTagEnd > 0 && builder.charAt(startTagEnd - 1) == '/' ? startTagEnd + 1
			    : getNextEndTag(builder, pos, tagName);
			if (endPos == -1) {
				break;
			}

			// The parent's attribute text may be captured with or without a leading space or
			// "xmlns"; these branches put it after the child's name with leading whitespace.
			String namespacesStr = "" + namespaces;
			String initialTag = "<" + tagName;
			if (namespacesStr.startsWith("xmlns")) {
				initialTag = initialTag + " " + namespaces;
			} else if (namespacesStr.startsWith(" xmlns")) {
				initialTag = initialTag + namespaces;
			} else if (namespacesStr.length() > 0) {
				initialTag = initialTag + (Character.isWhitespace(namespacesStr.charAt(0)) ? "" : " ") + namespaces;
			}
			// A declaration that the child's own start tag already makes is not copied again.
			String childStartTag = builder.substring(pos, builder.indexOf(">", pos));
			initialTag = COPIED_ATTRIBUTE.matcher(initialTag)
			    .replaceAll(copied -> childStartTag.contains(" " + copied.group(1) + "=") ? "" : "$0");
			xmlList.add(initialTag
			    + builder.substring(pos + 1 + tagName.length(), endPos));
			pos = endPos;
		}

		outputData.setData(CoreUIDataTypes.LIST_DATA, xmlList);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Finds the next opening tag from the given position.
	 * 
	 * @param xml
	 * @param startPos
	 * @return position of the '<', or -1 if none is found or the next tag is a closing tag
	 */
	private int getNextStartTag(StringBuilder xml, int startPos) {
		int pos = xml.indexOf("<", startPos);
		if (pos == -1) {
			return -1;
		}
		// A closing tag right after a child means the parent has ended, so it is reported as "no
		// more children" in the same way as end of text.
		if (xml.charAt(pos + 1) == '/') {
			return -1;
		}

		return pos;
	}

	/**
	 * Finds the closing tag for the given tag name from the given position.
	 * 
	 * @param xml
	 * @param startPos
	 * @param tagName
	 * @return position just after the closing tag, or -1 if not found
	 */
	private int getNextEndTag(StringBuilder xml, int startPos, CharSequence tagName) {
		String searchString = "</" + tagName + ">";
		int pos = xml.indexOf(searchString, startPos);
		if (pos == -1) {
			return -1;
		}
		return pos + searchString.length();
	}

	/**
	 * Reads the tag name that starts after the '<' at the given position.
	 * 
	 * @param xml
	 * @param startPos
	 * @return the tag name, or null if it is not terminated by whitespace, '/' or '>'
	 */
	private CharSequence extractTagName(StringBuilder xml, int startPos) {
		int pos = startPos;
		char c;
		while (pos < xml.length()) {
			c = xml.charAt(pos);
			if (Character.isWhitespace(c) || c == '/' || c == '>') {
				// The returned name excludes the '<' and stops at whitespace, a slash or '>'.
				return xml.subSequence(startPos + 1, pos);
			}
			++pos;
		}
		return null;
	}
}
