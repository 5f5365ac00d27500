/*
 * Reads SGF text in order, with one cursor pos shared by all calls. getKey moves to the next
 * upper-case property name, and getVal or getValList must then be called to read that property's
 * bracketed values. Values left unread are skipped by getKey through getVal, so brackets, ')' and
 * letters inside them are never taken as keys. Any other character is stepped over.
 */
package info.velsatec.igojoseki;

import android.graphics.Point;

import java.util.Vector;

public class IgoSgf {
	
	// 棋譜
	private String sgf;
	// 読込位置
	private int pos;
	
	public IgoSgf(String sgf) {
		this.sgf = sgf;
		pos = 0;
	}
	
	//*********************************
	// 次のキーを取得 (読まなかった値は飛ばす)
	// ")":閉じ括弧、"":終わり
	//*********************************
	public String getKey() {
		while (pos < sgf.length()) {
			char c = sgf.charAt(pos);
			if (c == '[') {
				getVal();
			} else if (c == ')') {
				++pos;
				return ")";
			} else if (c >= 'A' && c <= 'Z') {
				int start = pos;
				while (pos < sgf.length() && sgf.charAt(pos) >= 'A' && sgf.charAt(pos) <= 'Z') {
					++pos;
				}
				return sgf.substring(start, pos);
			} else {
				++pos;
			}
		}
		return "";
	}
	
	//*********************************
	// 次の値を取得 (値がなければ"")
	//*********************************
	public String getVal() {
		skipSpace();
		// When no '[' follows the whitespace, pos stays put, so a later getKey still reads what
		// follows.
		if (pos >= sgf.length() || sgf.charAt(pos) != '[') {
			return "";
		}
		++pos;
		StringBuilder val = new StringBuilder();
		while (pos < sgf.length() && sgf.charAt(pos) != ']') {
			// "\" の次の文字はそのまま
			if (sgf.charAt(pos) == '\\') {
				// A backslash is dropped and the character after it is kept, so "\]" yields "]"
				// without ending the value.
				++pos;
			}
			if (pos < sgf.length()) {
				val.append(sgf.charAt(pos++));
			}
		}
		++pos;
		return val.toString();
	}
	
	//*********************************
	// 続く値をすべて位置として取得 ('a' = 1)
	//*********************************
	public Vector getValList() {
		Vector vc = new Vector();
		for (;;) {
			skipSpace();
			if (pos >= sgf.length() || sgf.charAt(pos) != '[') {
				return vc;
			}
			byte[] bytes = getVal().getBytes();
			// The first two characters become x and y, with 'a' (97) giving 1; "bs" gives (2,19).
			vc.addElement(new Point(bytes[0] - 96, bytes[1] - 96));
		}
	}
	
	private void skipSpace() {
		while (pos < sgf.length() && Character.isWhitespace(sgf.charAt(pos))) {
			++pos;
		}
	}
}
