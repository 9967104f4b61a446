/*
 * Replaces each #{...} placeholder in a string with a value taken from process data. For each
 * match the optional data-reference map is checked first: a mapped value starting with #{ is
 * evaluated as an expression, any other mapped value is inserted as literal text, and an unmapped
 * placeholder has its own expression evaluated against the input and output data. execute reads
 * the required string, runs the static doEvaluation and writes the result back, while other
 * actions call doEvaluation directly. Placeholders that give null or fail stay in place, wrapped
 * in a red span for text/html content.
 */
package com.lorvemex.commonUI.mail.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.el.PropertyNotFoundException;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A <code>IUIAction</code> which evaluates and replaces any occurrences of:
 * <ul>
 * <li><code>#{expression}</code></li>
 * </ul>
 * in input data with evaluated value of the expression
 * 
 * 
 * @see IUIAction
 */
@Inputs({ @Input(name = "java.lang.String", type = String.class, required = true), @Input(name = "lorvemex.coreUI.DataReferences", type = java.util.Map.class) })
@Outputs({ @Output(name = "java.lang.String", type = String.class) })
@Outcomes({ "Success" })
public class EvaluateAndReplaceExpressionsAction implements IUIAction {

  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger(EvaluateAndReplaceExpressionsAction.class);

  /**
   * The name of the String data
   */
  public static final String STRING_DATA_NAME = "java.lang.String";

  /**
   * The String data
   */
  public static final IApplicationProcessDataType STRING_DATA = new ApplicationProcessDataType(STRING_DATA_NAME, String.class.getName());

  // Matches #{ then one or more characters up to the nearest closing brace, since the quantifier
  // is reluctant; for example, in "Dear #{customer.name}, see #{x}" it finds #{customer.name} and
  // #{x}. Without DOTALL a placeholder cannot span a line break.
  private static Pattern parameterPlaceholderPattern = Pattern.compile("#\\{(\\p{Alnum}|_|.)+?\\}");

  /**
   * @see IUIAction#execute(IApplicationProcessData, IApplicationProcessData)
   * @return The outcome
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

    // Both data sets are required because the output is written to and both are handed to the
    // expression evaluator.
    if (inputData != null && outputData != null) {

      String text = (String) UIActionFunctions.getRequiredDataItem(inputData, STRING_DATA);

      String outputText = text;

      outputText = EvaluateAndReplaceExpressionsAction.doEvaluation(inputData, outputData, text);

      // The result goes under the same string data type it was read from, so later actions see the
      // replaced text.
      outputData.setData(STRING_DATA, outputText);

      return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    else {
      throw new NullPointerException("Input and output data cannot be null.");
    }
  }

  /**
   * Do the evaluation of the data based on this action's parameters
   * 
   * @param inputData Input data
   * @param outputData Output data
   * @param text The text
   * @return The revised text
   */
  public static String doEvaluation(IApplicationProcessData inputData, IApplicationProcessData outputData, String text) throws UIProcessException {
    String outputText = text;
    // A null text, such as an absent optional subject or content, returns null without reading any
    // other data.
    if (text == null) {
      return null;
    }

    // Optional data references mapping placeholder expressions to replacement values or expressions
    Map<String, String> dataRefs = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.DataReferences");

    String contentType = (String) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.mail.EmailScriptContentType");
    // Only the exact value text/html turns on highlighting; a missing content type means plain
    // text.
    boolean rich = "text/html".equals(contentType);

    // One evaluator is built per call and shared by every placeholder in the text.
    IApplicationProcessELEvaluator elEvaluator = new ApplicationProcessELEvaluator(UIProcessContext.getContext().getELExpressionFactory(), inputData, outputData, new IApplicationProcessDataType[] { STRING_DATA });

    Matcher m = parameterPlaceholderPattern.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String placeHolder = text.substring(m.start(), m.end());
      // Drops the leading #{ and the trailing brace: #{a.b} has length 6, so substring(2, 5) gives
      // a.b.
      String expression = placeHolder.substring(2, placeHolder.length() - 1);
      // The placeholder may come from HTML content, so entities such as &amp; inside the braces
      // are decoded before lookup or evaluation.
      expression = StringEscapeUtils.unescapeXml(expression);
      String refExpression = null;
      // A key mapped to null leaves refExpression null, so that placeholder falls through to
      // direct evaluation.
      if (dataRefs != null && dataRefs.containsKey(expression)) {
        refExpression = dataRefs.get(expression);
      }

      try {

        // We found a data ref so just evaluate that
        if (refExpression != null && refExpression.startsWith("#{")) {

          // Only the leading #{ and the final character are removed before the referenced
          // expression is evaluated.
          refExpression = refExpression.substring(2, refExpression.length() - 1);
          try {
            Object value = elEvaluator.evaluateGet(refExpression, Object.class.getName());
            if (value != null) {
              m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
            }
            else {
              if (rich) {
                m.appendReplacement(sb, "<span style=\"background-color: red;\">" + placeHolder + "</span>");
              }
              else {
                m.appendReplacement(sb, placeHolder);
              }
            }
          }
          catch (Exception e) {
            if (rich) {
              m.appendReplacement(sb, "<span style=\"background-color: red;\">" + placeHolder + "</span>");
            }
            else {
              m.appendReplacement(sb, placeHolder);
            }
          }
        }
        else if (refExpression != null) {
          // Mapped values not starting with #{ are inserted as they are; quoteReplacement keeps $
          // and backslashes literal.
          m.appendReplacement(sb, Matcher.quoteReplacement(refExpression));
        }

        // No data ref so just evaluate the "real" location el expression
        else {
          try {
            Object value = elEvaluator.evaluateGet(expression, Object.class.getName());
            if (value != null) {
              m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
            }
            else {
              if (rich) {
                m.appendReplacement(sb, "<span style=\"background-color: red;\">" + placeHolder + "</span>");
              }
              else {
                m.appendReplacement(sb, placeHolder);
              }
            }
          }
          catch (Exception e) {
            if (rich) {
              m.appendReplacement(sb, "<span style=\"background-color: red;\">" + placeHolder + "</span>");
            }
            else {
              m.appendReplacement(sb, placeHolder);
            }
          }
        }
      }
      catch (PropertyNotFoundException pnfe) {
        // If we can't find the property then we just continue.
        logger.log(300, "Property not found in el expressions [" + placeHolder + "]", pnfe);
      }
      catch (Exception e) {
        // When a replacement throws here, appendReplacement is skipped for this match, so the
        // placeholder text is copied unchanged by the next append or by appendTail.
        logger.log(300, "Error evaluating '" + expression + "'", e);
      }

    }

    // Copies the text after the last match; with no matches the whole input passes through
    // unchanged.
    m.appendTail(sb);
    outputText = sb.toString();

    return outputText;
  }
}
