/*
 * Splits the answer into its named parts with one regular expression and keeps the three known
 * names. A null answer matches nothing, so all three stay null.
 */
package com.wellebex.scsnszxyy.activity.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}", in its parts
 * (null when the answer lacks one).
 */
public class Result {
	/**
	 * The lookahead ends a value only where ;name={ or the end of the text follows, so a brace
	 * inside a value does not cut it short: resultStatus={9000};memo={a}b} gives memo the value
	 * a}b.
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");
	public String resultStatus, memo, result;

	public Result(String answer) {
		Matcher m = PART.matcher(answer == null ? "" : answer);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}
}
